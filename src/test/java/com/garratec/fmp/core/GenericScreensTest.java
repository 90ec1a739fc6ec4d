/*
 * Exercises the generic table-model screens and actions through the dictionary models SDic and
 * SDicMapInfo: list search, sorting, paging and printing, form rendering, add, view, update and
 * delete with their operation-log rows, list-mode editing, combined master and sub-table saves,
 * and Excel and text export and import. One admin Browser is shared by every test, and the class
 * seeds 25 dictionary types, PG01 to PG25, before them; most tests then work on their own PG type
 * or on freshly inserted rows. list posts searches for SDic, while sheet, edit and upload build or
 * change .xls workbooks with jxl and send them as file uploads.
 */
package com.garratec.fmp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import jxl.Cell;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.BeforeClass;
import org.junit.Test;

/** The generic table-model screens, on the dictionary models SDic and SDicMapInfo. */
public class GenericScreensTest {
	/**
	 * The shared query string for the SDic screens: the dictionary model under module 0101.
	 */
	private static final String DIC = "tableModelId=SDic&moduleId=0101";
	/**
	 * Signed in once in signIn and used by every test and helper, so all of them share one
	 * session.
	 */
	private static Browser b;

	@BeforeClass
	public static void signIn() throws Exception {
		// %02d zero-pads the ids, so PG01 to PG25 sort as text in number order; row i gets
		// description 分页i and a creation time at 08:00 on day i of one month.
		b = WebApp.admin();
		for (int i = 1; i <= 25; i++)
			WebApp.exec(String.format("INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, CREATTIME, RECORDSTATE)"
					+ " VALUES ('PG%02d', 'PG%02d', '分页%d', '2026-01-%02d 08:00:00', '0')", i, i, i, i));
	}

	/**
	 * Posts a list search for SDic under module 0101, with the caller's key/value pairs appended
	 * after those four fixed strings.
	 */
	private static String list(String... kv) throws Exception {
		String[] all = new String[kv.length + 4];
		System.arraycopy(new String[] { "tableModelId", "SDic", "moduleId", "0101" }, 0, all, 0, 4);
		System.arraycopy(kv, 0, all, 4, kv.length);
		return b.post("/core/frame/SearchDataList.action", all);
	}

	@Test
	public void listPageSearchSortAndPaging() throws Exception {
		String page = b.get("/system/dic/ListSDic.action?" + DIC);
		assertTrue(page, page.contains("id=\"detailId_DATATYPE\"") && page.contains("onclick=\"addData()\"") && page.contains("id=\"importForm\""));
		// page 2 of the fuzzy search shows rows 11 to 20
		String p2 = list("search_hiddenfld_id_DATATYPE", "PG", "order_DATATYPE", "ASC", "pq_currentPage", "2", "pq_maxLine", "10");
		// Zero-padding makes ascending text order equal number order, so PG11 to PG20 form the
		// second page of ten.
		assertTrue(p2.contains("rowid_PG11") && p2.contains("rowid_PG20"));
		// The rows just before and after that page must be missing.
		assertFalse(p2.contains("rowid_PG10") || p2.contains("rowid_PG21"));
		// The record count covers the whole search, 25, not just the 10 rows shown.
		assertTrue(p2.contains("id=\"pq_recordCount\">25<"));
		// sorting by a column header, and a range search
		String desc = list("search_hiddenfld_id_DATATYPE", "PG", "order_DATATYPE", "DESC", "pq_currentPage", "1", "pq_maxLine", "10");
		// In descending order PG25 comes first on page 1.
		assertTrue(desc.indexOf("rowid_PG25") < desc.indexOf("rowid_PG24"));
		// $B$ and $E$ give the start and end of a range on CREATTIME; the end value's trailing
		// "99" reaches past the 08:00 row of day 5, so days 3 to 5 match, 3 rows.
		String range = list("search_hiddenfld_id_$B$CREATTIME", "2026-01-03", "search_hiddenfld_id_$E$CREATTIME", "2026-01-05 99");
		assertTrue(range.contains("id=\"pq_recordCount\">3<"));
		// With getRecordCountOnly, both the list page and the search action return just the count
		// instead of markup.
		assertEquals("25", b.get("/system/dic/ListSDic.action?" + DIC + "&getRecordCountOnly=true&search_hiddenfld_id_DATATYPE=PG"));
		assertEquals("25", list("getRecordCountOnly", "true", "search_hiddenfld_id_DATATYPE", "PG"));
		assertTrue(b.get("/system/dic/ListSDic.action?" + DIC + "&isPrintView=true").contains("window.print()"));
		// The search-condition fragment renders the start field of the range.
		assertTrue(b.get("/core/frame/SearchCondi.action?" + DIC).contains("id=\"detailId_$B$CREATTIME\""));
		// The operation bar offers delete.
		assertTrue(b.get("/core/frame/SearchOpperation.action?" + DIC).contains("onclick=\"deleteData()\""));
		// non-ASCII URL parameters arrive as sent
		String printed = b.get("/print/PrintListDataIframe.action?" + DIC + "&searchParamStr="
				+ URLEncoder.encode("?search_hiddenfld_id_DATATYPEDESC=分页1", StandardCharsets.UTF_8));
		// searchParamStr is itself a query string, URL-encoded once; the print header echoes the
		// description condition and PG02 is left out.
		assertTrue(printed, printed.contains("类型描述：分页1") && printed.contains("rowid_PG01") && !printed.contains("rowid_PG02"));
		// Here two parameters run together with '?' between them and the first is empty, and the
		// description condition must still come through.
		printed = b.get("/print/PrintListDataIframe.action?" + DIC + "&searchParamStr="
				+ URLEncoder.encode("?search_hiddenfld_id_DATATYPE=?search_hiddenfld_id_DATATYPEDESC=分页2", StandardCharsets.UTF_8));
		assertTrue(printed, printed.contains("类型描述：分页2") && printed.contains("rowid_PG02"));
	}

	@Test
	public void formLabelsAndCheckedBoxes() throws Exception {
		// The key 12 and a flow node that stores 12 check that boxes match whole values: 12 is
		// checked, but 1 is not, although it is a prefix of 12.
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES"
				+ " ('CBX12', 'WF_ORGEXTSET', '12', '两者', '1', 3, '0')");
		WebApp.exec("INSERT INTO WF_FLOWNODE (RID, FLOWTEMPID, NODEID, NODENAME, ORGEXTSET) VALUES ('CBXN', 'CBX', '001', '勾选', '12')");
		String[] refresh = { "opMode", "update", "tableModelId", "SDic", "RID", "DIC_WF_ORGEXTSET", "DATATYPE", "WF_ORGEXTSET" };
		// An update save of DIC_WF_ORGEXTSET comes before the form and is repeated after cleanup;
		// the form check relies on this save taking in the new entry.
		b.post("/system/dic/SaveSDic.action", refresh);
		try {
			String form = b.get("/core/frame/CommonUpdate.action?tableModelId=WfFlowNode&RID=CBXN");
			// The form's label table must also sit inside the label-format div.
			assertTrue(form, form.contains("value=\"12\" checked") && !form.contains("value=\"1\" checked")
					&& form.contains("<div class=\"detail_labelFormatDiv\"><table class=\"table_detail_label\">"));
		} finally {
			WebApp.exec("DELETE FROM S_DICMAPINFO WHERE RID = 'CBX12'");
			WebApp.exec("DELETE FROM WF_FLOWNODE WHERE RID = 'CBXN'");
			b.post("/system/dic/SaveSDic.action", refresh);
		}
	}

	@Test
	public void searchAndKeyLimitValuesWithApostrophe() throws Exception {
		// The SQL doubles the quote to store O'Neil, but requests send it raw, so both the search
		// and the keyLimit value must cope with a single quote.
		WebApp.exec("INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('AP1', 'O''NEIL', 'O''Neil', '0')");
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES ('AP2', 'O''NEIL', 'o', 'O', '0')");
		assertTrue(list("search_hiddenfld_id_DATATYPEDESC", "O'Neil").contains("rowid_AP1"));
		// keyLimit takes FIELD:value, and here the value holds the apostrophe.
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SDicMapInfo", "keyLimit", "DATATYPE:O'NEIL").contains("rowid_AP2"));
	}

	@Test
	public void addSaveViewUpdateDelete() throws Exception {
		String form = b.get("/system/dic/AddSDic.action?" + DIC);
		// The add form sets opMode to add and marks required fields.
		assertTrue(form.contains("name=\"opMode\" value=\"add\"") && form.contains("fieldRequired=true"));
		String saved = b.post("/system/dic/SaveSDic.action", "opMode", "add", "tableModelId", "SDic", "DATATYPE", "CRUD1", "DATATYPEDESC", "增");
		// Add replies with RID= followed by a 32-character upper-case hex id.
		assertTrue(saved, saved.matches("RID=[0-9A-F]{32}"));
		String rid = saved.substring(4);
		// Add fills in the creator, the live state '0' and the liable org from the admin session:
		// user 00000001, org 000001.
		assertEquals("00000001|0|000001", WebApp.one("SELECT CREATORID || '|' || RECORDSTATE || '|' || LIABORG FROM S_DIC WHERE RID = '" + rid + "'"));
		assertTrue(b.get("/system/dic/ViewSDic.action?" + DIC + "&RID=" + rid).contains("value=\"CRUD1\""));
		// The print view shows the description as cell text, not as an input.
		assertTrue(b.get("/system/dic/ViewSDic.action?" + DIC + "&RID=" + rid + "&isPrintView=true").contains(">增</td>"));
		// The update page embeds the SDicMapInfo list editor for the entries of this dictionary.
		assertTrue(b.get("/system/dic/UpdateSDic.action?" + DIC + "&RID=" + rid).contains("CommonListUpdate.action?tableModelId=SDicMapInfo"));
		// pre#DATATYPEDESC carries the old value for the log; DATATYPE is not sent and keeps its
		// value.
		b.post("/system/dic/SaveSDic.action", "opMode", "update", "tableModelId", "SDic", "RID", rid, "DATATYPEDESC", "改",
				"pre#DATATYPEDESC", "增");
		assertEquals("CRUD1|改", WebApp.one("SELECT DATATYPE || '|' || DATATYPEDESC FROM S_DIC WHERE RID = '" + rid + "'"));
		assertEquals("success", b.post("/system/dic/DeleteSDic.action", "tableModelId", "SDic", "RID", rid));
		// Delete is logical: the row stays, with RECORDSTATE set to '1'.
		assertEquals("1", WebApp.one("SELECT RECORDSTATE FROM S_DIC WHERE RID = '" + rid + "'"));
		// the save, view, update and delete each wrote an operation-log row; the update names the changed field
		assertEquals("0,1,2,3", WebApp.one("SELECT LISTAGG(DISTINCT OPERATIONTYPE, ',') WITHIN GROUP (ORDER BY OPERATIONTYPE)"
				+ " FROM S_OPERATIONLOG WHERE RECORDRID = '" + rid + "'"));
		// The log text gives the field name, then the old and new values, each in brackets.
		assertTrue(WebApp.one("SELECT OPERATIONDESC FROM S_OPERATIONLOG WHERE RECORDRID = '" + rid + "' AND OPERATIONTYPE = '2'")
				.contains("DATATYPEDESC=[增] [改]"));
	}

	@Test
	public void editMixUpdateAndAddToList() throws Exception {
		// CommonEdit opens in add mode when the keyLimit finds no row.
		String add = b.get("/core/frame/CommonEdit.action?" + DIC + "&keyLimit=DATATYPE:NONE");
		assertTrue(add.contains("name=\"opMode\" value=\"add\""));
		// It opens in update mode, filled from the row, when the keyLimit finds PG03.
		String upd = b.get("/core/frame/CommonEdit.action?" + DIC + "&keyLimit=DATATYPE:PG03");
		assertTrue(upd.contains("name=\"opMode\" value=\"update\"") && upd.contains("value=\"分页3\""));
		// The mix-update form loads its row by RID.
		assertTrue(b.get("/core/frame/CommonMixUpdate.action?" + DIC + "&RID=PG04").contains("value=\"分页4\""));
		// DATATYPE comes from the keyLimit, so only the key and value are posted.
		assertEquals("新增数据成功。", b.post("/core/frame/CommonAddToList.action", "tableModelId", "SDicMapInfo", "opMode", "add",
				"keyLimit", "DATATYPE:PG05", "DATAKEY", "q", "DATAVALUE", "快"));
		assertEquals("快", WebApp.one("SELECT DATAVALUE FROM S_DICMAPINFO WHERE DATATYPE = 'PG05' AND DATAKEY = 'q'"));
	}

	@Test
	public void listEditingSavesNewChangedAndDeletedRows() throws Exception {
		// PG06 gets one entry to change and one to delete, and a new row, NEW1, joins them in the
		// same save.
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES"
				+ " ('LE1', 'PG06', 'a', 'A', '0'), ('LE2', 'PG06', 'b', 'B', '0')");
		String page = b.get("/core/frame/CommonListUpdate.action?tableModelId=SDicMapInfo&keyLimit=DATATYPE:PG06");
		// Inputs are named FIELD_rid_RID, and a hidden row template is there for new rows.
		assertTrue(page.contains("name=\"DATAVALUE_rid_LE1\"") && page.contains("id=\"rowTemplate\""));
		// addRids, updateRids and deleteRids list the row ids, each field of those rows is posted
		// as FIELD_rid_id, and DATATYPE comes from the keyLimit.
		assertEquals("保存成功！", b.post("/system/dic/SaveSDicMapInfoDataList.action", "tableModelId", "SDicMapInfo",
				"keyLimit", "DATATYPE:PG06", "addRids", "NEW1", "updateRids", "LE1", "deleteRids", "LE2",
				"DATAKEY_rid_NEW1", "c", "DATAVALUE_rid_NEW1", "C", "DATAKEY_rid_LE1", "a", "DATAVALUE_rid_LE1", "A2"));
		// LE2 is no longer live, LE1 now reads A2 and NEW1 was added as C, ordered by key: a, then
		// c.
		assertEquals("A2,C", WebApp.one("SELECT LISTAGG(DATAVALUE, ',') WITHIN GROUP (ORDER BY DATAKEY) FROM S_DICMAPINFO"
				+ " WHERE DATATYPE = 'PG06' AND RECORDSTATE = '0'"));
		// The update stamps modifier 00000001 and a 19-character time, the length of yyyy-MM-dd
		// HH:mm:ss.
		assertEquals("00000001|19", WebApp.one("SELECT MODIFIERID || '|' || LENGTH(MODIFIEDTIME) FROM S_DICMAPINFO WHERE RID = 'LE1'"));
		// the master and its list-mode sub-table in one save
		String rid = b.post("/core/frame/CommonSaveUniteSubTable.action", "tableModelId", "SDic", "opMode", "add",
				"DATATYPE", "UNITE", "DATATYPEDESC", "合", "keyLimit", "DATATYPE:UNITE", "addRids", "U1",
				"DATAKEY_rid_U1", "u", "DATAVALUE_rid_U1", "U").substring(4);
		// The master reply is trimmed of RID= like the other saves, and the master row holds the
		// posted DATATYPE.
		assertEquals("UNITE", WebApp.one("SELECT DATATYPE FROM S_DIC WHERE RID = '" + rid + "'"));
		// The sub-row keeps its posted id U1 and takes DATATYPE from the keyLimit.
		assertEquals("U", WebApp.one("SELECT DATAVALUE FROM S_DICMAPINFO WHERE RID = 'U1' AND DATATYPE = 'UNITE'"));
	}

	@Test
	public void exportAndImportRoundTrip() throws Exception {
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES"
				+ " ('EX1', 'PG07', 'x', '导出', '0'), ('EX2', 'PG07', 'y', '导入', '0')");
		// Both PG07 entries are exported into the workbook that is edited later.
		byte[] xls = b.bytes("/core/frame/ExportExcel.action?tableModelId=SDicMapInfo&keyLimit=DATATYPE:PG07");
		assertEquals(200, b.status);
		// A second export adds a value search, so the sheet holds only the matching value.
		Workbook found = Workbook.getWorkbook(new ByteArrayInputStream(b.bytes("/core/frame/ExportExcel.action?tableModelId=SDicMapInfo"
				+ "&keyLimit=DATATYPE:PG07&search_hiddenfld_id_DATAVALUE=" + URLEncoder.encode("导出", StandardCharsets.UTF_8))));
		assertTrue(found.getSheet(0).findCell("导出") != null && found.getSheet(0).findCell("导入") == null);
		// spFlag is a URL-encoded pipe, written after each column: DATATYPE, DATAKEY, DATAVALUE.
		String txt = b.get("/core/frame/ExportTxt.action?tableModelId=SDicMapInfo&keyLimit=DATATYPE:PG07&spFlag=%7C");
		assertTrue(txt, txt.contains("PG07|x|导出|"));
		// the sheet edited: one value changed, one row added; the new-data import takes the new row
		byte[] edited = edit(xls, "导出", "已改", "z", "新");
		// Both imports get the same edited bytes; after this one, x still has its exported value.
		String n = upload("/core/frame/ImportExcelNewData.action", "tableModelId", "SDicMapInfo", edited);
		assertTrue(n, n.contains("成功导入"));
		assertEquals("x=导出,y=导入,z=新", WebApp.one("SELECT LISTAGG(DATAKEY || '=' || DATAVALUE, ',') WITHIN GROUP (ORDER BY DATAKEY)"
				+ " FROM S_DICMAPINFO WHERE DATATYPE = 'PG07' AND RECORDSTATE = '0'"));
		// the older import updates the rows that the sheet names
		String m = upload("/core/frame/ImportExcel.action", "tableModelID", "SDicMapInfo", edited);
		// The older import takes its model id as tableModelID, with a capital D.
		assertTrue(m, m.contains("成功导入"));
		assertEquals("已改", WebApp.one("SELECT DATAVALUE FROM S_DICMAPINFO WHERE RID = 'EX1'"));
	}

	@Test
	public void importRefusesRowWithoutRequiredField() throws Exception {
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES ('RQ1', 'PG08', 'r', 'R', '0')");
		byte[] xls = b.bytes("/core/frame/ExportExcel.action?tableModelId=SDicMapInfo&keyLimit=DATATYPE:PG08");
		// The sheet's R cell is rewritten unchanged, and the added row has an empty DATAVALUE.
		String msg = upload("/core/frame/ImportExcelNewData.action", "tableModelId", "SDicMapInfo", edit(xls, "R", "R", "s", ""));
		// The import must not report success.
		assertFalse(msg, msg.contains("成功导入"));
		// Nothing is written: PG08 still counts only RQ1.
		assertEquals("1", WebApp.one("SELECT COUNT(*) FROM S_DICMAPINFO WHERE DATATYPE = 'PG08'"));
	}

	@Test
	public void importLooksUpAColumnByANameWithAQuote() throws Exception {
		// DATATYPE is read from S_DIC by its description
		WebApp.exec("INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('QN1', 'QN1', 'O''Brien', '0')");
		// The data row has no cell under the DATATYPE header; it can land under QN1 only through
		// the lookup of O'Brien in S_DIC.
		String m = upload("/core/frame/ImportExcelNewData.action", "tableModelId", "SDicMapInfo", sheet(new String[][] {
				{ "fieldName:", "DATAKEY", "DATAVALUE", "!CD=D.S_DIC.DATATYPEDESC", "!RS=D.S_DIC.DATATYPE" }, { "", "a", "甲", "O'Brien" } }));
		assertTrue(m, m.contains("成功导入1条"));
		assertEquals("a", WebApp.one("SELECT DATAKEY FROM S_DICMAPINFO WHERE DATATYPE = 'QN1'"));
	}

	@Test
	public void importSkipsABlankRowAboveTheTotalRow() throws Exception {
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES"
				+ " ('BL1', 'PG09', 'a', 'A', '0'), ('BL2', 'PG09', 'b', 'B', '0')");
		// The empty inner array leaves a blank sheet row between the two data rows, and the last
		// row holds only the total: marker; both are skipped, so 2 rows count.
		String m = upload("/core/frame/ImportExcel.action", "tableModelID", "SDicMapInfo", sheet(new String[][] {
				{ "fieldName:", "RID", "DATATYPE", "DATAKEY", "DATAVALUE" }, { "", "BL1", "PG09", "a", "A2" }, {},
				{ "", "BL2", "PG09", "b", "B2" }, { "total:" } }));
		assertTrue(m, m.contains("成功导入2条"));
		assertEquals("A2,B2", WebApp.one("SELECT LISTAGG(DATAVALUE, ',') WITHIN GROUP (ORDER BY RID) FROM S_DICMAPINFO WHERE DATATYPE = 'PG09'"));
	}

	/** a sheet of text cells, row by row */
	private static byte[] sheet(String[][] cells) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook w = Workbook.createWorkbook(out);
		WritableSheet s = w.createSheet("S", 0);
		// Each string becomes a text Label at column c, row r; an empty inner array still uses up
		// a row index, so it leaves a blank row.
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < cells[r].length; c++) s.addCell(new Label(c, r, cells[r][c]));
		// write comes before close, and the bytes are read only after close.
		w.write();
		w.close();
		return out.toByteArray();
	}

	/** the exported sheet with one cell's text replaced and a row (DATAKEY, DATAVALUE) added */
	private static byte[] edit(byte[] xls, String from, String to, String key, String value) throws Exception {
		// Reads the exported bytes and copies them into a writable workbook backed by out.
		Workbook wb = Workbook.getWorkbook(new ByteArrayInputStream(xls));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WorkbookSettings ws = new WorkbookSettings();
		ws.setWriteAccess("fmp");
		WritableWorkbook w = Workbook.createWorkbook(out, wb, ws);
		WritableSheet s = w.getSheet(0);
		Map<String, Integer> col = new HashMap<>();
		// Maps each header in the fieldName: row to its column, with '*' and any bracketed text
		// removed, so a header such as DATAVALUE* still keys as DATAVALUE.
		for (Cell c : s.getRow(s.findCell("fieldName:").getRow()))
			col.put(c.getContents().replace("*", "").replaceAll("\\(.*\\)", ""), c.getColumn());
		// The first cell holding from gets the new text, and its row also gives the DATATYPE
		// copied into the new row.
		Cell c = s.findCell(from);
		s.addCell(new Label(c.getColumn(), c.getRow(), to));
		// getRows is one past the last used row, so the new row goes just below the data.
		int row = s.getRows();
		// If the sheet lacks a DATATYPE, DATAKEY or DATAVALUE header, col.get returns null and
		// unboxing it throws.
		s.addCell(new Label(col.get("DATATYPE"), row, s.getCell(col.get("DATATYPE"), c.getRow()).getContents()));
		s.addCell(new Label(col.get("DATAKEY"), row, key));
		s.addCell(new Label(col.get("DATAVALUE"), row, value));
		w.write();
		w.close();
		return out.toByteArray();
	}

	private static String upload(String path, String idName, String id, byte[] xls) throws Exception {
		// The bytes go to a temp file because Browser.upload takes a path; idName lets callers
		// send either tableModelId or tableModelID.
		Path f = Files.createTempFile("import", ".xls");
		Files.write(f, xls);
		// The file goes in the part named upload.
		return b.upload(path, idName, id, "upload", f);
	}

	@Test
	public void helpers() throws Exception {
		// The named SQL returns the YESNO entries as a JSON list, 1 before 0.
		assertEquals("[{\"DATAKEY\":\"1\",\"DATAVALUE\":\"是\",\"ISPARENTDIC\":\"1\"},{\"DATAKEY\":\"0\",\"DATAVALUE\":\"否\",\"ISPARENTDIC\":\"1\"}]",
				b.get("/core/frame/GetJsonDataList.action?sqlId=SDic.getDicByType&DATATYPE=YESNO"));
		// A one-row query comes back as a single JSON object.
		assertEquals("{\"DATATYPEDESC\":\"是否\"}", b.get("/core/frame/GetJsonDataMap.action?sqlId=SDic.dataTypeDescDetail&DATATYPE=YESNO"));
		assertEquals("数据清理完成。", b.get("/core/frame/GetMsg.action?msgId=MSG0069"));
		// msgArgs fills the message's placeholder with the decoded name.
		assertEquals("短信已发送给：张三", b.get("/core/frame/GetMsg.action?msgId=MSG1299&msgArgs=" + URLEncoder.encode("张三", StandardCharsets.UTF_8)));
		assertTrue(b.get("/core/frame/ShowMsg.action").contains("测试连接"));
		assertEquals("提交成功！", b.get("/core/ajax/AjaxSubmit.action"));
		// Only the 302 status of the redirect is checked.
		b.get("/core/frame/Redirect.action");
		assertEquals(302, b.status);
		// Transcoding returns the decoded searchParamStr unchanged.
		assertEquals("a=分", b.get("/print/SearchParamStrTranscoding.action?searchParamStr=" + URLEncoder.encode("a=分", StandardCharsets.UTF_8)));
		// The check answers 1 because YESNO already exists.
		assertEquals("1", b.get("/core/frame/CommonValidCheck.action?sqlMapId=SDic.isExistDataType&DATATYPE=YESNO"));
	}
}
