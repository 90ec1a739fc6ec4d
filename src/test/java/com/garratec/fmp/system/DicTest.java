/*
 * Checks the dictionary actions over HTTP as an admin. It reads a type's entries and its
 * description, and shows that the entry dropdown on the add-entry form changes only after the type
 * itself is saved or deleted. The shared YESNO type is changed and then restored with SQL and a
 * re-save, so the cache holds its usual entries again afterwards. It also saves a type and a
 * sub-table entry in one combined post, then checks the entry's columns and the log.
 */
package com.garratec.fmp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.Test;

/** The dictionary screens and FMPContex's dictionary cache. */
public class DicTest {
	/**
	 * The option list of this add-entry page is read as the visible state of the dictionary cache.
	 */
	private static final String FORM = "/system/dic/AddSDicMapInfo.action?tableModelId=SDicMapInfo";
	/**
	 * Edit page of the YESNO type; its fields, posted back unchanged, re-save the type, and that
	 * save is what reloads the cache.
	 */
	private static final String YESNO = "/system/dic/UpdateSDic.action?tableModelId=SDic&moduleId=0101&RID=DIC_YESNO";

	@Test
	public void entriesAndDescriptionOfAType() throws Exception {
		Browser b = WebApp.admin();
		// Entries come as key#=#value pairs, each ended by #;#, with key 1 before key 0.
		assertEquals("1#=#是#;#0#=#否#;#", b.get("/system/dic/GetDicByType.action?tableModelId=SDic&DATATYPE=YESNO"));
		assertEquals("是否", b.get("/system/dic/GetDicTypeDesc.action?tableModelId=SDic&DATATYPE=YESNO"));
	}

	@Test
	public void savingOrDeletingATypeRefreshesTheCache() throws Exception {
		Browser b = WebApp.admin();
		// The reply after its first four characters is the new record's RID.
		String rid = b.post("/system/dic/SaveSDic.action", "opMode", "add", "tableModelId", "SDic", "DATATYPE", "FLAG",
				"DATATYPEDESC", "标记").substring(4);
		// keyLimit ties the row to YESNO; each field of new row YN9 is posted as column name,
		// _rid_, row id.
		b.post("/system/dic/SaveSDicMapInfoDataList.action", "tableModelId", "SDicMapInfo", "keyLimit", "DATATYPE:YESNO",
				"addRids", "YN9", "DATAKEY_rid_YN9", "9", "DATAVALUE_rid_YN9", "未知", "ORDERID_rid_YN9", "3");
		assertFalse("entries alone do not refresh", b.get(FORM).contains(">未知</option>"));
		// Re-saving the type, not the entry, brings 9 into the dropdown.
		b.post("/system/dic/SaveSDic.action", WebApp.form(b.get(YESNO)));
		assertTrue(b.get(FORM).contains("<option value=\"9\" >未知</option>"));
		// deleting the type empties its dictionary
		assertEquals("success", b.post("/system/dic/DeleteSDic.action", "tableModelId", "SDic", "RID", "DIC_YESNO"));
		// Once the type is deleted, none of its options are offered.
		assertFalse(b.get(FORM).contains(">是</option>"));
		// Restoring: RECORDSTATE back to '0' brings the type row back, the added entry is removed,
		// and the re-save below reloads the original entries for later tests.
		WebApp.exec("UPDATE S_DIC SET RECORDSTATE = '0' WHERE RID = 'DIC_YESNO'");
		WebApp.exec("DELETE FROM S_DICMAPINFO WHERE RID = 'YN9'");
		b.post("/system/dic/SaveSDic.action", WebApp.form(b.get(YESNO)));
		assertTrue(b.get(FORM).contains(">是</option>"));
		// The FLAG type saved first is untouched by the YESNO changes.
		assertEquals("FLAG", WebApp.one("SELECT DATATYPE FROM S_DIC WHERE RID = '" + rid + "'"));
	}

	@Test
	public void anEntryAddedOnTheFormOfItsTypeBelongsToTheType() throws Exception {
		Browser b = WebApp.admin();
		String rid = b.post("/system/dic/SaveSDic.action", "opMode", "add", "tableModelId", "SDic", "DATATYPE", "UNI2", "DATATYPEDESC", "联存").substring(4);
		// Edit form of the new type; its fields are posted again with REMARK changed and one added
		// sub-row UN1.
		String page = b.get("/core/frame/CommonUpdate.action?tableModelId=SDic&RID=" + rid);
		b.post("/core/frame/CommonSaveUniteSubTable.action", WebApp.form(page, "REMARK", "类型的备注", "addRids", "UN1", "updateRids", "",
				"deleteRids", "", "DATAKEY_rid_UN1", "u", "DATAVALUE_rid_UN1", "联", "REMARK_rid_UN1", ""));
		// The entry takes DATATYPE from its type and gets an empty REMARK rather than the type's
		// remark.
		assertEquals("UNI2|", WebApp.one("SELECT DATATYPE || '|' || REMARK FROM S_DICMAPINFO WHERE RID = 'UN1'"));
		// the type's own log row names the type
		assertEquals("2" + rid, WebApp.one("SELECT MAX(OPERATIONTYPE || RECORDRID) FROM S_OPERATIONLOG WHERE TABLEMODELID = 'SDic'"
				+ " AND RECORDRID IN ('UN1', '" + rid + "')"));
	}
}
