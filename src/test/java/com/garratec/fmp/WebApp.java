/*
 * Test harness that starts the exploded web application once in an embedded Jetty server on a free
 * port, with data, attachment, report and log locations redirected into a new temporary directory
 * through JVM system properties. Helpers reach the same H2 database file directly for queries and
 * setup, and turn a fetched page into the field list a form post would send. Browser instances act
 * as separate users, each keeping its own cookies, and every request is built on the base URL
 * recorded by start().
 */
package com.garratec.fmp;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The packaged application (target/fmp, exploded by the build) started once per test run on a free
 * port with a database of its own, and a browser-like client of it.
 */
public class WebApp {
	private static WebAppContext app;
	private static String base;
	public static Path dataDir;

	public static synchronized void start() throws Exception {
		// Guarded by the class lock, so tests calling start() together still get one server; later
		// calls return at once.
		if (app != null) return;
		dataDir = Files.createTempDirectory("fmp-test");
		// Set before the server starts so the application sees them during startup;
		// FMPContex.getSystemProperty checks JVM properties before its properties file, so these
		// paths replace the configured ones.
		System.setProperty("DataDir", dataDir.toString());
		System.setProperty("AttachmentFileDir", dataDir + "/attachment/");
		System.setProperty("AUTHOR_FILE_PATH", dataDir + "/author/");
		System.setProperty("REPORTSUBTEMLET_FILE_PATH", dataDir + "/report/");
		System.setProperty("LogFile", dataDir + "/fmp.log");
		// Port 0 lets the operating system pick a free port, read back from the connector once the
		// server is running.
		Server server = new Server(0);
		app = new WebAppContext("target/fmp", "/fmp");
		// JSP support
		app.setAttribute("org.eclipse.jetty.containerInitializers",
				Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		app.addBean(new ServletContainerInitializersStarter(app), true);
		server.setHandler(app);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/fmp";
	}

	/** A connection to the application's own database, through its own H2 engine. */
	public static Connection db() throws Exception {
		// Loading the driver through the web application's class loader and calling connect
		// directly uses the H2 classes the application runs on, bypassing DriverManager; app is
		// null until start() has run, so this needs start() first.
		Driver d = (Driver) app.getClassLoader().loadClass("org.h2.Driver").getDeclaredConstructor().newInstance();
		Properties p = new Properties();
		p.setProperty("user", "sa");
		p.setProperty("password", "");
		return d.connect("jdbc:h2:file:" + dataDir + "/fmp;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH", p);
	}

	/** The first column of the first row of a query, or null. */
	public static String one(String sql) throws Exception {
		// Opens and closes a fresh connection per call; the value is read with getString whatever
		// the column type.
		try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** a stored password: the 32-char lower-case MD5 of "LOGINCODE*password" */
	public static String md5(String s) throws Exception {
		// Signum 1 reads the digest as a positive number and %032x pads leading zeros, so the text
		// matches Md5Del.MD5Create even for digests starting with a zero nibble.
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	public static void exec(String sql) throws Exception {
		try (Connection c = db(); Statement s = c.createStatement()) {
			s.execute(sql);
		}
	}

	/** The named fields of a page as js/fmp.js toQuery sends its form (read-only ones too, unchecked boxes not), then kv. */
	public static String[] form(String page, String... kv) {
		Map<String, String> f = new LinkedHashMap<>();
		// Tags are found by regex, not by an HTML parser, so attributes must be double-quoted to
		// be read.
		Matcher m = Pattern.compile("<(input|select|textarea)\\b([^>]*)>").matcher(page);
		while (m.find()) {
			String tag = m.group(1), a = m.group(2), name = attr(a, "name"), v = attr(a, "value");
			// && binds tighter than ||: a tag is skipped when it has no name, or when it is a
			// checkbox or radio without the word checked in its attributes; a missing type becomes
			// "null" and never matches.
			if (name == null || String.valueOf(attr(a, "type")).matches("checkbox|radio") && !a.contains("checked")) continue;
			// For select and textarea the body is the text up to the matching closing tag; inputs
			// have none.
			String body = tag.equals("input") ? "" : page.substring(m.end(), page.indexOf("</" + tag, m.end()));
			if (tag.equals("textarea")) v = body;
			Matcher o = Pattern.compile("<option value=\"([^\"]*)\"\\s*(selected)?").matcher(body);
			while (o.find()) if (v == null || o.group(2) != null) v = o.group(1); // the selected option, else the first
			// &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
			v = (v == null ? "" : v).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			// Repeated names join with commas, so two checked boxes named f with values a and b
			// give f=a,b.
			f.merge(name, v, (x, y) -> x + "," + y);
		}
		// Explicit pairs replace scraped values in place, or are appended at the end when the name
		// is new.
		for (int i = 0; i < kv.length; i += 2) f.put(kv[i], kv[i + 1]);
		List<String> r = new ArrayList<>();
		f.forEach((k, v) -> { r.add(k); r.add(v); });
		return r.toArray(new String[0]);
	}

	private static String attr(String tag, String name) {
		// Returns the first double-quoted value of the attribute, or null when there is none.
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	/** One browser: its own cookies. */
	public static class Browser {
		/**
		 * A separate CookieManager per Browser keeps each client's session cookie apart.
		 */
		private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		/**
		 * status is overwritten by every request; headers only by bytes().
		 */
		public int status;
		public java.net.http.HttpHeaders headers;

		public String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(base + path)).GET());
		}

		/** POST name, value, name, value, ... as a form */
		public String post(String path, String... kv) throws Exception {
			StringBuilder sb = new StringBuilder();
			// Names and values are URL-encoded in pairs; an odd number of arguments throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < kv.length; i += 2) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(kv[i], StandardCharsets.UTF_8)).append('=')
						.append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
			}
			return send(HttpRequest.newBuilder(URI.create(base + path))
					.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
					.POST(HttpRequest.BodyPublishers.ofString(sb.toString())));
		}

		/** POST a form with one text field and one file, as multipart */
		public String upload(String path, String name, String value, String fileField, Path file) throws Exception {
			// A time-based boundary; the body is the text part, then the file part with its raw
			// bytes between head and tail, closed by the boundary followed by two dashes.
			String bd = "----fmp" + System.nanoTime();
			byte[] head = ("--" + bd + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n--" + bd
					+ "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getFileName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
			byte[] tail = ("\r\n--" + bd + "--\r\n").getBytes(StandardCharsets.UTF_8);
			return send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "multipart/form-data; boundary=" + bd)
					.POST(HttpRequest.BodyPublishers.ofByteArrays(java.util.List.of(head, Files.readAllBytes(file), tail))));
		}

		public byte[] bytes(String path) throws Exception {
			HttpResponse<byte[]> r = http.send(HttpRequest.newBuilder(URI.create(base + path)).build(),
					HttpResponse.BodyHandlers.ofByteArray());
			status = r.statusCode();
			headers = r.headers();
			return r.body();
		}

		private String send(HttpRequest.Builder b) throws Exception {
			// The body is decoded as UTF-8 whatever charset the response declares.
			HttpResponse<String> r = http.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			status = r.statusCode();
			return r.body();
		}

		public Browser login(String code, String password) throws Exception {
			// The response is not checked; any session cookie the server sets stays in this
			// Browser for later calls.
			post("/author/Login.action", "loginCode", code, "loginPassword", password);
			return this;
		}
	}

	/** A browser signed in as the seed admin. */
	public static Browser admin() throws Exception {
		// Starts the server first if needed, so a test can begin here.
		start();
		return new Browser().login("admin", "888888");
	}
}
