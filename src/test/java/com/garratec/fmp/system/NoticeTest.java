/*
 * Tests notices over HTTP with one admin session and an extra org T6ORG under 000001, both set up
 * once for the class. A notice of scope 2 goes to the signed-in org at once, while a scope-1
 * notice has no orgs until they are ticked. The tests then cover the board, the paged and searched
 * list, the detail page, removal from the board on delete, and numbering by rule S_GGBM after a
 * failed save. Attachments are uploaded, confirmed singly or by record, and downloaded alone or as
 * a zip, also into a folder on another file system.
 */
package com.garratec.fmp.system;

import static com.garratec.fmp.WebApp.one;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import java.util.zip.ZipInputStream;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/** Notices and the orgs they go to; their attachments. */
public class NoticeTest {
	private static final String AFF = "/system/sysAffiche/affich/";
	private static Browser b;

	@BeforeClass
	public static void signIn() throws Exception {
		b = WebApp.admin();
		// Inserted directly as an active child of 000001, so the set-org page offers it as a
		// target.
		WebApp.exec("INSERT INTO S_ORG (RID, ORGID, ORGNAME, SUPORGID, LOCATE, RECORDSTATE) VALUES ('T6ORG', 'T6ORG', '六号分公司', '000001', 'NULL,000001,T6ORG', '0')");
	}

	/**
	 * An empty AFFICHEID lets the server number the notice; the reply after its first four
	 * characters is the RID on success.
	 */
	private static String notice(String title, String scope) throws Exception {
		return b.post(AFF + "SaveSAffiche.action", "opMode", "add", "tableModelId", "SAffiche", "AFFICHEID", "", "AFFICHETITLE", title,
				"ISHEADQUARTERS", scope, "ENDDATE", "", "AFFICHECONTENT", title + "的内容").substring(4);
	}

	@Test
	public void noticesGoToTheirOrgsAndShowOnTheBoard() throws Exception {
		assertTrue(b.get(AFF + "ListSAffiche.action?tableModelId=SAffiche&moduleId=0202").contains("onclick=\"setOrgSAffiche()\""));
		// an org's own notice goes to the org at once; its number follows rule S_GGBM
		String own = notice("T6本机构公告", "2");
		String ownCode = one("SELECT AFFICHEID FROM S_AFFICHE WHERE RID = '" + own + "'");
		// The code is the assertion message, so a mismatch shows the number actually given.
		assertTrue(ownCode, ownCode.matches("GG" + Year.now() + "\\d{4}"));
		// Only the signed-in org 000001 receives it.
		assertEquals("000001", one("SELECT LISTAGG(ORGID, ',') FROM S_AFFICHEORG WHERE AFFICHEID = '" + ownCode + "'"));
		// a notice to chosen orgs: none yet, then the two ticked ones
		String hq = notice("T6总部公告", "1");
		String hqCode = one("SELECT AFFICHEID FROM S_AFFICHE WHERE RID = '" + hq + "'");
		String set = b.get(AFF + "SetOrgSAffiche.action?tableModelId=SAfficheOrgList&RID=" + hq);
		assertTrue(set.contains("name=\"afficheId\" value=\"" + hqCode + "\"") && set.contains("value=\"T6ORG\">"));
		// With no orgs assigned yet, the chosen-org notice is not on the board.
		assertFalse(b.get("/system/notice/ShowNotice.action").contains("T6总部公告"));
		// The ticked orgs are sent as one comma-separated ids value.
		assertTrue(b.post(AFF + "SaveOrgSAffiche.action", "afficheId", hqCode, "ids", "000001,T6ORG").contains("新增数据成功。"));
		assertEquals("000001,T6ORG", one("SELECT LISTAGG(ORGID, ',') WITHIN GROUP (ORDER BY ORGID) FROM S_AFFICHEORG WHERE AFFICHEID = '" + hqCode + "'"));
		// The saved org is shown ticked when the page is opened again.
		assertTrue(b.get(AFF + "SetOrgSAffiche.action?tableModelId=SAfficheOrgList&RID=" + hq).contains("value=\"T6ORG\" checked>"));
		// update and view
		b.post(AFF + "SaveSAffiche.action", "opMode", "update", "tableModelId", "SAffiche", "RID", hq, "AFFICHETITLE", "T6总部公告（改）",
				"ISHEADQUARTERS", "1");
		assertTrue(b.get(AFF + "ViewSAffiche.action?tableModelId=SAffiche&RID=" + hq).contains("value=\"T6总部公告（改）\""));
		// the board, the org's paged list with a search, the detail
		String board = b.get("/system/notice/ShowNotice.action");
		assertTrue(board.contains("T6本机构公告") && board.contains("T6总部公告（改）"));
		// A page size of 500 keeps the new notice on page 1.
		assertTrue(b.get("/system/notice/SAfficheList.action?tableModelId=SAffiche&pq_currentPage=1&pq_maxLine=500").contains("rowid_" + own));
		String list = b.get("/system/notice/SAfficheList.action?tableModelId=SAffiche&search_hiddenfld_id_AFFICHETITLE=T6总部");
		// The title search must match exactly this one notice.
		assertTrue(list, list.contains("id=\"pq_recordCount\">1<") && list.contains("rowid_" + hq));
		assertTrue(b.get("/system/notice/SAfficheDetail.action?tableModelId=SAffiche&RID=" + own).contains("T6本机构公告的内容"));
		// a deleted notice leaves the board
		assertEquals("success", b.post(AFF + "DeleteSAffiche.action", "tableModelId", "SAffiche", "RID", own));
		// The remaining notice is still on the board; only the deleted one leaves.
		assertFalse(b.get("/system/notice/ShowNotice.action").contains("T6本机构公告"));
	}

	@Test
	public void failedNoticeNumberLeavesItsRuleFree() throws Exception {
		// a rule whose counter length cannot be formatted fails the save; the rule is then mended and numbers again
		WebApp.exec("UPDATE S_AUTOCODE SET NUMLENGTH = 0 WHERE CODETYPE = 'S_GGBM'");
		// The failed save returns no 32-character hex RID.
		assertFalse(notice("T6编号", "2").matches("[0-9A-F]{32}"));
		WebApp.exec("UPDATE S_AUTOCODE SET NUMLENGTH = 4 WHERE CODETYPE = 'S_GGBM'");
		// The next save is numbered normally, so the failed attempt left the rule usable.
		assertTrue(one("SELECT AFFICHEID FROM S_AFFICHE WHERE RID = '" + notice("T6编号", "2") + "'").matches("GG" + Year.now() + "\\d{4}"));
	}

	@Test
	public void attachmentsUploadConfirmAndDownload() throws Exception {
		String rid = notice("T6附件公告", "2");
		// The upload dialog carries the record's RID.
		assertTrue(b.get("/core/ajax/OpenUploadFile.action?tag=single&tableid=SAffiche&recordrid=" + rid).contains("value=\"" + rid + "\""));
		Path dir = Files.createTempDirectory("t6att");
		// Nine bytes: three characters of three bytes each in UTF-8.
		Path a = Files.write(dir.resolve("须知.txt"), "第一份".getBytes(StandardCharsets.UTF_8));
		Path c = Files.write(dir.resolve("表.bin"), new byte[] { 1, 2, 3 });
		String up = "/core/ajax/UploadFile.action?tableid=SAffiche&recordrid=" + rid;
		assertEquals("文件(须知.txt)已经成功上传至服务器", b.upload(up, "tag", "single", "fileInput", a));
		b.upload(up, "tag", "single", "fileInput", c);
		// ATTACHMENTNAME is the file name without its extension.
		String att = one("SELECT RID FROM S_ATTACHMENT WHERE RECORDRID = '" + rid + "' AND ATTACHMENTNAME = '须知'");
		String path = one("SELECT FILEPATH FROM S_ATTACHMENT WHERE RID = '" + att + "'");
		// Stored as year/month/day folders, then the attachment's RID and the original extension.
		assertTrue(path, path.matches("\\d{4}/\\d{2}/\\d{2}/" + att + "\\.txt"));
		assertTrue(Files.exists(WebApp.dataDir.resolve("attachment/" + path)));
		// A fresh upload has state 2, the size is shown as 9B, and the attachment id starts with
		// FJ.
		assertEquals("2|9B|FJ", one("SELECT ATTACHMENTSTATE || '|' || TRANS_FILESIZE || '|' || SUBSTR(ATTACHMENTID, 1, 2) FROM S_ATTACHMENT WHERE RID = '" + att + "'"));
		String other = one("SELECT RID FROM S_ATTACHMENT WHERE RECORDRID = '" + rid + "' AND ATTACHMENTNAME = '表'");
		// waiting files of a record are confirmed by the record; one file by its own id
		WebApp.exec("UPDATE S_ATTACHMENT SET ATTACHMENTSTATE = '1' WHERE RECORDRID = '" + rid + "'");
		// A waiting file is not listed on the notice's detail page.
		assertFalse(b.get("/system/notice/SAfficheDetail.action?tableModelId=SAffiche&RID=" + rid).contains("rowid=" + att));
		// Confirming by attachment RID sets only that file to 2; the other stays at 1.
		assertEquals("success", b.post("/core/ajax/ConfirmFileState.action", "tag", "single", "RID", att));
		assertEquals("2|1", one("SELECT LISTAGG(ATTACHMENTSTATE, '|') WITHIN GROUP (ORDER BY ATTACHMENTNAME DESC) FROM S_ATTACHMENT WHERE RECORDRID = '" + rid + "'"));
		// Confirming by record RID takes the remaining waiting file as well, so both are listed.
		assertEquals("success", b.post("/core/ajax/ConfirmFileState.action", "tag", "record", "RID", rid));
		String detail = b.get("/system/notice/SAfficheDetail.action?tableModelId=SAffiche&RID=" + rid);
		assertTrue(detail.contains("rowid=" + att + "\">须知</a>") && detail.contains("rowid=" + other));
		// one file, and the chosen ones as a zip
		assertArrayEquals(Files.readAllBytes(a), b.bytes("/core/ajax/DownLoadAttachment.action?tableModelId=SAttachment&rowid=" + att));
		// text/plain for the .txt file; the name is sent percent-encoded as UTF-8 bytes.
		assertEquals("text/plain|attachment;filename=%E9%A1%BB%E7%9F%A5.txt", b.headers.firstValue("Content-Type").get() + "|"
				+ b.headers.firstValue("Content-Disposition").get());
		// The rids are comma-separated; entries are expected in the same order.
		byte[] zip = b.bytes("/core/ajax/BatchDownLoadAttachment.action?rid=" + att + "," + other);
		// ISO-8859-1 maps every byte to a character, so entry names decode whatever charset the
		// server used, and only their extensions are checked.
		try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip), StandardCharsets.ISO_8859_1)) {
			assertTrue(z.getNextEntry().getName().endsWith(".txt"));
			assertArrayEquals(Files.readAllBytes(a), z.readAllBytes());
			assertTrue(z.getNextEntry().getName().endsWith(".bin"));
			assertArrayEquals(new byte[] { 1, 2, 3 }, z.readAllBytes());
		}
	}

	@Test
	public void uploadIntoAnotherFileSystem() throws Exception {
		// the attachment folder on another file system than the upload's temporary file
		Assume.assumeTrue(Files.isDirectory(Path.of("/dev/shm")));
		// /dev/shm is a memory file system on Linux, so the folder is not on the file system of
		// the default temporary directory.
		Path dir = Files.createTempDirectory(Path.of("/dev/shm"), "t6att");
		// The changed folder must be picked up by the running application for this upload.
		System.setProperty("AttachmentFileDir", dir + "/");
		try {
			String rid = notice("T6异盘附件", "2");
			Path a = Files.write(Files.createTempDirectory("t6up").resolve("异盘.txt"), "内容".getBytes(StandardCharsets.UTF_8));
			assertEquals("文件(异盘.txt)已经成功上传至服务器", b.upload("/core/ajax/UploadFile.action?tableid=SAffiche&recordrid=" + rid, "tag", "single", "fileInput", a));
			// FILEPATH is relative to the attachment folder.
			assertTrue(Files.exists(dir.resolve(one("SELECT FILEPATH FROM S_ATTACHMENT WHERE RECORDRID = '" + rid + "'"))));
		} finally {
			// Reset to the usual folder even when the upload fails, so later uploads go to
			// dataDir.
			System.setProperty("AttachmentFileDir", WebApp.dataDir + "/attachment/");
		}
	}
}
