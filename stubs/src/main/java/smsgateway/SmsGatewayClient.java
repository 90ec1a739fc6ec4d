/*
 * Stand-in for the SMS gateway's client (the client that mobileSms/SingletonClient's serial number, key and
 * password belong to; no package registry serves it). It talks to no gateway: each
 * message becomes one line "time<TAB>mobile<TAB>content" appended to the outbox file that the setting
 * SmsOutboxFile names, and it answers with the codes that TrigSendSmsMeeageDel handles:
 *   0   sent;
 *   -1  no number or no content;
 *   -2  the client is not registered (registEx);
 *   307 a number is not an 11-digit mobile number (nothing of the group is sent);
 *   17  the balance does not cover the group;
 *   303 another writer holds the outbox: try again later;
 *   101 the outbox cannot be written.
 * The account starts at 1000.00 yuan and each message costs 0.10; the messages sent are the lines of the
 * outbox, so removing the file resets the account.
 */
package smsgateway;

import com.garratec.fmp.core.base.FMPContex;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

public class SmsGatewayClient {
	private static final BigDecimal START_BALANCE = new BigDecimal("1000.00");
	private static final BigDecimal EACH_FEE = new BigDecimal("0.10");
	private final String serialNo;
	private final String key;
	private boolean registered = false;

	public SmsGatewayClient(String serialNo, String key) {
		this.serialNo = serialNo;
		this.key = key;
	}

	/** registers the serial number and key with the password; 0 on success */
	public int registEx(String password) {
		registered = serialNo != null && key != null && password != null;
		return registered ? 0 : -2;
	}

	/** sends one content to every number in one call */
	public synchronized int sendSMS(String[] mobiles, String content) {
		if (!registered) return -2;
		if (mobiles == null || mobiles.length == 0 || content == null || content.trim().isEmpty()) return -1;
		for (String m : mobiles)
			if (m == null || !m.matches("1\\d{10}")) return 307;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		StringBuilder lines = new StringBuilder();
		for (String m : mobiles)
			lines.append(time).append('\t').append(m).append('\t').append(content.replaceAll("[\r\n]+", " ")).append('\n');
		try {
			Path outbox = outbox();
			if (outbox.getParent() != null) Files.createDirectories(outbox.getParent());
			try (FileChannel ch = FileChannel.open(outbox, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.APPEND);
					FileLock lock = ch.tryLock()) {
				if (lock == null) return 303;
				if (balance().compareTo(EACH_FEE.multiply(new BigDecimal(mobiles.length))) < 0) return 17;
				ch.write(ByteBuffer.wrap(lines.toString().getBytes(StandardCharsets.UTF_8)));
				return 0;
			}
		} catch (OverlappingFileLockException e) {
			return 303;
		} catch (IOException e) {
			return 101;
		}
	}

	/** the balance in yuan, or null when the outbox cannot be read */
	public String getBalance() {
		try {
			return balance().toPlainString();
		} catch (IOException e) {
			return null;
		}
	}

	/** the price of one message in yuan */
	public String getEachFee() {
		return EACH_FEE.toPlainString();
	}

	/** the messages sent so far, or null when the outbox cannot be read */
	public String getSentCount() {
		try {
			return String.valueOf(sent());
		} catch (IOException e) {
			return null;
		}
	}

	private BigDecimal balance() throws IOException {
		return START_BALANCE.subtract(EACH_FEE.multiply(new BigDecimal(sent())));
	}

	private long sent() throws IOException {
		Path outbox = outbox();
		if (!Files.exists(outbox)) return 0;
		try (Stream<String> s = Files.lines(outbox, StandardCharsets.UTF_8)) {
			return s.count();
		}
	}

	private static Path outbox() throws IOException {
		String f = FMPContex.getSystemProperty("SmsOutboxFile");
		if (f == null || f.isEmpty()) throw new IOException("SmsOutboxFile is not set");
		return Paths.get(f);
	}
}
