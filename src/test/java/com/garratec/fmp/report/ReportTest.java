/*
 * Tests report templates and their sub-template files through the web application. A class-level
 * setup copies the seeded template files into the data directory's report folder and adds a small
 * dictionary, DICRT, with entries A/甲 and B/乙. Reports are then generated for that record as temp
 * files, pages and Office output. The tests check the uploaded files, the backups kept on replace,
 * the failures when the target folder cannot be written, and the attached text.
 */
package com.garratec.fmp.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** Report templates, their sub-template files, and reports filled with one record. */
public class ReportTest {
	/**
	 * Path prefix of the sub-template actions.
	 */
	private static final String SUB = "/system/report/reportSubTemplet/";
	private static Browser b;
	/**
	 * Folder that REPORTSUBTEMLET_FILE_PATH points to. Sub-templates and their backup/ folder live
	 * here.
	 */
	private static Path dir;

	@BeforeClass
	public static void install() throws Exception {
		b = WebApp.admin();
		// the seeded templates' files, put where REPORTSUBTEMLET_FILE_PATH points
		dir = Files.createDirectories(WebApp.dataDir.resolve("report"));
		for (String f : new String[] { "RST_DICXLS1.xls", "RST_DICXLS2.xls", "RST_DICXLS3.xls", "RST_DICDOC1.doc" })
			Files.copy(Paths.get("reports", f), dir.resolve(f));
		WebApp.exec("INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('DICRT', 'DICRT', '报表测试', '0')");
		// The two entries carry ORDERID 1 and 2, which fix the A-then-B row order the reports are
		// checked against.
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES"
				+ " ('RPTT1', 'DICRT', 'A', '甲', '1', 1, '0'), ('RPTT2', 'DICRT', 'B', '乙', '1', 2, '0')");
	}

	private static String file(String genResult) throws Exception {
		// The reply is "1:" or "2:" and then a relative path of three date folders and a
		// 32-hex-digit name with .xls or .doc. substring(2) drops the prefix before the file is
		// read from target/fmp/tempFiles.
		assertTrue(genResult, genResult.matches("[12]:\\d{4}/\\d\\d/\\d\\d/[0-9A-F]{32}\\.(xls|doc)"));
		return new String(Files.readAllBytes(Paths.get("target/fmp/tempFiles", genResult.substring(2))), StandardCharsets.UTF_8);
	}

	@Test
	public void templateWithUploadedAndReplacedSubTemplet() throws Exception {
		String saved = b.post("/system/report/reportTemplet/SaveSReportTemplet.action", "opMode", "add", "tableModelId", "SReportTemplet",
				"REPORTTEMPLETID", "RTT1", "REPORTTEMPLETNAME", "上传测试", "REPORTTEMPLETTYPE", "1",
				"REPORTDATACLASS", "com.garratec.fmp.report.delegate.DicReportDataDel");
		// A successful save replies "RID=" followed by the new row id.
		assertTrue(saved, saved.startsWith("RID="));
		assertTrue(b.get(SUB + "AddSReportSubTemletData.action?REPORTTEMPLETID=RTT1").contains("value=\"RTT1\""));
		// The sub-template is plain HTML text with one placeholder, so the generated file can be
		// compared as a string.
		Path f = Files.write(Files.createTempFile("sub", ".xls"), "<p>${DATATYPEDESC}</p>".getBytes(StandardCharsets.UTF_8));
		assertTrue(b.upload(SUB + "SaveSReportSubTemletData.action?REPORTTEMPLETID=RTT1&SERIALNUM=1&DATAOBJTYPE=1&DATAOBJNAME=MainMap",
				"SUBTEMPLETNAME", "正文", "upload", f).contains("新增数据成功"));
		String rid = WebApp.one("SELECT RID FROM S_REPORTSUBTEMPLET WHERE REPORTTEMPLETID = 'RTT1'");
		// The stored file is named after the row's RID, with the extension of the upload.
		assertEquals(rid + ".xls", WebApp.one("SELECT FILEPATH FROM S_REPORTSUBTEMPLET WHERE RID = '" + rid + "'"));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SReportSubTemplet", "keyLimit", "REPORTTEMPLETID:RTT1")
				.contains("rowid_" + rid));
		assertTrue(b.get(SUB + "UpdateSReportSubTemletData.action?RID=" + rid).contains("value=\"正文\""));
		// a new file replaces it; the old one is kept in backup/
		Files.write(f, "<p>${DATATYPE}</p>".getBytes(StandardCharsets.UTF_8));
		assertTrue(b.upload(SUB + "UpdateSaveSReportSubTemletData.action?RID=" + rid + "&REPORTTEMPLETID=RTT1&SERIALNUM=1&DATAOBJTYPE=1"
				+ "&DATAOBJNAME=MainMap", "SUBTEMPLETNAME", "正文2", "upload", f).contains("修改数据成功"));
		// backup/ holds the previous content, and OpenSReportTemplet serves the new one.
		assertEquals("<p>${DATATYPEDESC}</p>", new String(Files.readAllBytes(dir.resolve("backup/" + rid + ".xls")), StandardCharsets.UTF_8));
		assertEquals("<p>${DATATYPE}</p>", new String(b.bytes("/system/report/reportTemplet/OpenSReportTemplet.action?REPORTTEMPLETID=RTT1"),
				StandardCharsets.UTF_8));
		// ${DATATYPE} is filled from record DICRT, and a newline is added at the end.
		assertEquals("<p>DICRT</p>\n", file(b.get("/report/GenReportTempFile.action?REPORTTEMPLETID=RTT1&REPORTDATARID=DICRT")));
	}

	@Test
	public void subTempletFileInAFolderSetWithoutEndSeparatorOrNotWritten() throws Exception {
		// The row is inserted directly, with no RTT2 template row, so only the file handling is
		// exercised.
		WebApp.exec("INSERT INTO S_REPORTSUBTEMPLET (RID, REPORTTEMPLETID, SERIALNUM, SUBTEMPLETNAME, FILEPATH, RECORDSTATE)"
				+ " VALUES ('RST44', 'RTT2', 1, '甲', 'RST44.xls', '0')");
		Path f = Files.write(Files.createTempFile("sub", ".xls"), "<p>x</p>".getBytes(StandardCharsets.UTF_8));
		String upd = SUB + "UpdateSaveSReportSubTemletData.action?RID=RST44&REPORTTEMPLETID=RTT2&SERIALNUM=1";
		try {
			// the folder set without its last separator: the file goes into it, the old file into its backup/
			System.setProperty("REPORTSUBTEMLET_FILE_PATH", dir.resolve("sub").toString());
			// The first upload writes sub/RST44.xls. The second finds it there and moves it to
			// sub/backup.
			b.upload(upd, "SUBTEMPLETNAME", "甲", "upload", f);
			assertTrue(b.upload(upd, "SUBTEMPLETNAME", "甲", "upload", f).contains("修改数据成功"));
			assertTrue(Files.exists(dir.resolve("sub/RST44.xls")) && Files.exists(dir.resolve("sub/backup/RST44.xls")));
			// a file that cannot be written (the folder is a file) fails, and no row is added or changed
			System.setProperty("REPORTSUBTEMLET_FILE_PATH", Files.write(dir.resolve("plain"), new byte[0]) + "/");
			assertTrue(b.upload(SUB + "SaveSReportSubTemletData.action?REPORTTEMPLETID=RTT2&SERIALNUM=2", "SUBTEMPLETNAME", "乙", "upload", f)
					.contains("操作失败"));
			assertTrue(b.upload(upd, "SUBTEMPLETNAME", "丙", "upload", f).contains("操作失败"));
			// Only 甲 remains: the add left no row, and the failed update kept the old name.
			assertEquals("甲", WebApp.one("SELECT LISTAGG(SUBTEMPLETNAME, ',') WITHIN GROUP (ORDER BY SERIALNUM) FROM S_REPORTSUBTEMPLET"
					+ " WHERE REPORTTEMPLETID = 'RTT2'"));
		} finally {
			// Restored with its trailing separator, as the other tests expect.
			System.setProperty("REPORTSUBTEMLET_FILE_PATH", dir + "/");
		}
	}

	@Test
	public void reportFilledWithARecordAndItsList() throws Exception {
		String xls = file(b.get("/report/GenReportTempFile.action?REPORTTEMPLETID=DICXLS&REPORTDATARID=DICRT"));
		assertTrue(xls, xls.contains("数据字典清单：报表测试（DICRT）") && xls.contains("<tr><td>A</td><td>甲</td></tr>\n<tr><td>B</td><td>乙</td></tr>"));
		// No "${" placeholder and no REPORTDATAID may survive in the output; the list is counted
		// (共2项) and joined with "；".
		assertTrue(xls, xls.contains("共2项") && xls.contains("代码一览：A；B；") && !xls.contains("${") && !xls.contains("REPORTDATAID"));
		String page = b.get("/report/ShowReportTempFile.action?REPORTTEMPLETID=DICDOC&REPORTDATARID=DICRT");
		// The page embeds the document as HTML-escaped text.
		assertTrue(page, page.contains("用Word打开") && page.contains("&lt;td&gt;B&lt;/td&gt;&lt;td&gt;乙&lt;/td&gt;"));
		String doc = new String(b.bytes("/report/OpenReportByOffice.action?REPORTTEMPLETID=DICDOC&REPORTDATARID=DICRT"), StandardCharsets.UTF_8);
		assertTrue(doc, doc.contains("<tr><td>A</td><td>甲</td></tr>") && doc.contains("page-break-before:always"));
		assertTrue(b.get("/workflow/flowEngine/LoadWordReport.action?REPORTTEMPID=DICDOC&REPORTDATARID=DICRT").contains("<td>乙</td>"));
	}

	@Test
	public void reportOfAValueWithADollarSign() throws Exception {
		// The "$" in the description must come out as is in the title line.
		WebApp.exec("INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('DICUSD', 'DICUSD', '价格US$1', '0')");
		String xls = file(b.get("/report/GenReportTempFile.action?REPORTTEMPLETID=DICXLS&REPORTDATARID=DICUSD"));
		assertTrue(xls, xls.contains("数据字典清单：价格US$1（DICUSD）"));
	}

	@Test
	public void attachedTextOfTheRecordAndUnknownTemplates() throws Exception {
		Path note = WebApp.dataDir.resolve("attachment/rpt/note.txt");
		Files.createDirectories(note.getParent());
		Files.write(note, "封面\n<REPORT_EXT_CONTENT/>附加说明<REPORT_EXT_CONTENT/>\n".getBytes(StandardCharsets.UTF_8));
		// Attachment of type RPTNOTE on record DICRT. Only the text between the two
		// REPORT_EXT_CONTENT markers is put into the report, so "封面" must not appear.
		WebApp.exec("INSERT INTO S_ATTACHMENT (RID, RECORDRID, ARCHIVETYPE, FILEPATH, RECORDSTATE) VALUES ('RPTATT', 'DICRT', 'RPTNOTE', 'rpt/note.txt', '0')");
		try {
			String xls = file(b.get("/report/GenReportTempFile.action?REPORTTEMPLETID=DICXLS&REPORTDATARID=DICRT"));
			assertTrue(xls, xls.contains("<td colspan=\"2\">附加说明</td>") && !xls.contains("封面"));
		} finally {
			WebApp.exec("DELETE FROM S_ATTACHMENT WHERE RID = 'RPTATT'");
		}
		assertTrue(b.get("/report/ShowReportTempFile.action?REPORTTEMPLETID=NOPE").contains("报表模板[NOPE]不存在"));
		// a template without sub-templates gives no file
		WebApp.exec("INSERT INTO S_REPORTTEMPLET (RID, REPORTTEMPLETID, REPORTTEMPLETNAME, REPORTTEMPLETTYPE, REPORTDATACLASS, RECORDSTATE)"
				+ " VALUES ('RTT0', 'RTT0', '空模板', '1', 'com.garratec.fmp.report.delegate.DicReportDataDel', '0')");
		// With no sub-template there is no file, so the page holds no iframe.
		assertFalse(b.get("/report/ShowReportTempFile.action?REPORTTEMPLETID=RTT0&REPORTDATARID=DICRT").contains("<iframe"));
	}
}
