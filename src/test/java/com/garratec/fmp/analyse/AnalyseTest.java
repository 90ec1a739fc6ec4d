/*
 * Defines an analysis over the dictionary table through the admin browser, maps two of its SQL's
 * columns, and then runs it as a list screen whose search, column order and text export follow
 * those mappings. A second test runs the prebuilt ANA_DIC analysis and breaks one field's length
 * to see the run stop. The list and export actions take the analysis RID as their tableModelId, so
 * they rest on the save and mapping posts that come before them.
 */
package com.garratec.fmp.analyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.Test;

/** Analyses, their field mappings, and running one as a list of its SQL's rows. */
public class AnalyseTest {

	/**
	 * Puts the six fixed add-mode arguments in front of the caller's key/value pairs, so kv must
	 * hold an even number of strings; for example, two pairs give a 10-element array with
	 * MAINRID's value at index 5.
	 */
	private static String field(Browser b, String main, String... kv) throws Exception {
		String[] all = new String[kv.length + 6];
		System.arraycopy(new String[] { "opMode", "add", "tableModelId", "SAnaFieldMapping", "MAINRID", main }, 0, all, 0, 6);
		System.arraycopy(kv, 0, all, 6, kv.length);
		return b.post("/analyse/SaveSAnaFieldMapping.action", all);
	}

	@Test
	public void defineRunSearchAndExport() throws Exception {
		Browser b = WebApp.admin();
		// substring(4) keeps what follows the first four characters of the reply, which is the
		// RID= prefix also seen on the dictionary save, leaving the new analysis RID.
		String rid = b.post("/analyse/SaveSAnaMain.action", "opMode", "add", "tableModelId", "SAnaMain", "ANALYSE_NAME", "字典类型分析",
				"CONN_TYPE", "01", "ANALYSE_SQL", "SELECT RID, DATATYPE, DATATYPEDESC FROM S_DIC WHERE RECORDSTATE = '0'").substring(4);
		// The sequence-2 field is saved before the sequence-1 field, so the column-order check at
		// the end cannot pass just by insertion order.
		field(b, rid, "FLD_SEQ", "2", "FLD_ID", "DATATYPEDESC", "FLD_NAME", "DATATYPEDESC", "FLD_DESC", "类型描述", "FLD_DATATYPE", "VARCHAR",
				"FLD_LENGTH", "200", "CREATEIN_LIST", "T");
		// Only DATATYPE is marked searchable and ordered, and the run page and the
		// search_hiddenfld_id_DATATYPE parameter below rely on it.
		field(b, rid, "FLD_SEQ", "1", "FLD_ID", "DATATYPE", "FLD_NAME", "DATATYPE", "FLD_DESC", "字典类型", "FLD_DATATYPE", "VARCHAR",
				"FLD_LENGTH", "50", "CREATEIN_LIST", "T", "FLD_ISSEARCH", "T", "FLD_ORDERINLIST", "T", "FLD_ORDER", "ASC");
		// Both mappings must be live rows, RECORDSTATE '0', under the new analysis.
		assertEquals("2", WebApp.one("SELECT COUNT(*) FROM S_ANAFIELDMAPPING WHERE MAINRID = '" + rid + "' AND RECORDSTATE = '0'"));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SAnaFieldMapping", "keyLimit", "MAINRID:" + rid)
				.contains(">类型描述<"));

		// The RID is passed both as RID and as tableModelId; the page must carry the analysis
		// name, a search box for the searchable field and the Excel button.
		String page = b.get("/analyse/ExecuteSAnaMain.action?RID=" + rid + "&tableModelId=" + rid);
		assertTrue(page, page.contains("字典类型分析") && page.contains("id=\"detailId_DATATYPE\"") && page.contains("onclick=\"doToExcel()\""));
		// Searching YESNO over the analysis SQL leaves a single dictionary row, shown with its
		// description.
		String rows = b.post("/core/frame/SearchDataList.action", "tableModelId", rid, "search_hiddenfld_id_DATATYPE", "YESNO");
		assertTrue(rows, rows.contains("id=\"pq_recordCount\">1<") && rows.contains(">是否<"));
		// The DATATYPE header comes before DATATYPEDESC, following their sequence numbers.
		assertTrue(rows.indexOf("datalist_DATATYPE\"") < rows.indexOf("datalist_DATATYPEDESC\""));
		// Text export writes each mapped column followed by the separator, hence the trailing
		// comma; the unmapped RID of the SQL is not written.
		assertEquals("YESNO,是否,", b.get("/core/frame/ExportTxt.action?tableModelId=" + rid + "&search_hiddenfld_id_DATATYPE=YESNO&spFlag=,").trim());
	}

	@Test
	public void modelFromTheMappings() throws Exception {
		Browser b = WebApp.admin();
		b.get("/analyse/ExecuteSAnaMain.action?RID=ANA_DIC&tableModelId=ANA_DIC");
		// hidden key, dictionary text, fuzzy search
		String rows = b.post("/core/frame/SearchDataList.action", "tableModelId", "ANA_DIC", "search_hiddenfld_id_DATAVALUE", "复合");
		// A DATAVALUE fragment matches one row, whose row id comes from the hidden RID, and a flag
		// is shown as dictionary text, not its stored code.
		assertTrue(rows, rows.contains("id=\"pq_recordCount\">1<") && rows.contains("rowid_DIC_RPT_OBJTYPE_3") && rows.contains(">是<"));
		// RID stays in the list markup but its column is hidden.
		assertTrue(rows.contains("id=\"datalist_RID\"style=\"display:none\""));
		// a field whose length is not a number stops the run with its name
		WebApp.exec("UPDATE S_ANAFIELDMAPPING SET FLD_LENGTH = 'x' WHERE RID = 'ANAF_DIC_5'");
		try {
			// The message names the field as analysis id, a dot, then the field id.
			assertTrue(b.get("/analyse/ExecuteSAnaMain.action?RID=ANA_DIC&tableModelId=ANA_DIC").contains("字段[ANA_DIC.DATAVALUE]的length值配置不正确"));
		} finally {
			WebApp.exec("UPDATE S_ANAFIELDMAPPING SET FLD_LENGTH = '200' WHERE RID = 'ANAF_DIC_5'");
		}
		// With the length restored, the run no longer shows the failure message.
		assertFalse(b.get("/analyse/ExecuteSAnaMain.action?RID=ANA_DIC&tableModelId=ANA_DIC").contains("操作失败"));
	}
}
