/*
 * Copies one selected auto-code configuration, loaded by its record id, into a new row for each
 * organization returned by a query keyed on its code type. CODETYPE is put into the shared web
 * data map first, so the delete, update and organization lookup statements all receive it as their
 * parameter. Each insert then reuses and overwrites that same map with a new UUID, the copied
 * fields, a counter of "1" and record state "0". The method returns "success" when at least one
 * row was inserted, otherwise "hasset".
 */
package com.garratec.fmp.system.autocode.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddAllOrgAutoCodeDel extends BaseDelegate {

	public AddAllOrgAutoCodeDel(ActionContext contex) {
		super(contex);
	}
	/**
	 * 
	 * <p>Title: addAllOrgAutoCode</p>
	 * @param rid 当前选中待复制分组的流水号
	 * @return "success" 或 "hasset"
	 */
	@SuppressWarnings("unchecked")
	public String addAllOrgAutoCode(String rid){
		String errCode = "";
		// The source row is read once and its fields are kept in locals, because the web data map
		// they would otherwise be read from is overwritten inside the loop.
		Map<String, Object> antoCodeSelected = (Map<String, Object>)sqlSession.selectOne("SAutoCode.viewDetail", rid);
		String antoCodeSelected_CODETYPE = (String)antoCodeSelected.get("CODETYPE");
		String antoCodeSelected_CODEDESC = (String)antoCodeSelected.get("CODEDESC");
		String antoCodeSelected_CODERULE = (String)antoCodeSelected.get("CODERULE");
		// NUMLENGTH goes through String.valueOf, so a numeric column value such as 6 is stored as
		// the text "6".
		String antoCodeSelected_NUMLENGTH = String.valueOf(antoCodeSelected.get("NUMLENGTH"));
		String antoCodeSelected_NUMRESETRULE = (String)antoCodeSelected.get("NUMRESETRULE");
		String antoCodeSelected_NUMRESETVALUE = (String)antoCodeSelected.get("NUMRESETVALUE");
		// CODETYPE must be in the map before the three statements below, since each takes the
		// whole map as its parameter.
		setWebData("CODETYPE", antoCodeSelected_CODETYPE);
		//删除已经存在的
		sqlSession.delete("SAutoCode.deleteAutoCodeData", getWebDataMap());
		//根据编码code_type更新所有机构单独设置的编码配置信息
		sqlSession.update("SAutoCode.updateAutoCodeData", getWebDataMap());
		//获取机构信息
		List<Map<String, Object>> orgList = (List<Map<String, Object>>)sqlSession.selectList("SAutoCode.selectOrgIdByCodeType",getWebDataMap());
		if(!orgList.isEmpty()){
			for(Iterator<?> it=orgList.iterator();it.hasNext();){
				Map<String,Object> orgIdMap = (Map<String, Object>) it.next();
				String orgId = (String)orgIdMap.get("ORGID");
				// A fresh UUID on every pass gives each inserted organization row its own RID,
				// even though the same map object is reused.
				setWebData("RID",FMPContex.getNewUUID());
				setWebData("CODETYPE", antoCodeSelected_CODETYPE);
				setWebData("CODEDESC", antoCodeSelected_CODEDESC);
				setWebData("CODERULE", antoCodeSelected_CODERULE);
				// Copies always restart numbering at 1; the source row's current number is never
				// read.
				setWebData("CURRNUM", "1");
				setWebData("NUMLENGTH", antoCodeSelected_NUMLENGTH);
				setWebData("NUMRESETRULE", antoCodeSelected_NUMRESETRULE);
				setWebData("NUMRESETVALUE", antoCodeSelected_NUMRESETVALUE);
				setWebData("ORGID",orgId);
				setWebData("RECORDSTATE","0");
				sqlSession.insert("SAutoCode.insertSave", getWebDataMap());
				// Set on every pass, so three organizations give three inserts and the result
				// "success".
				errCode = "success";
			}
		}else{
			// Reached only when the organization query returns an empty list, so nothing is
			// inserted.
			errCode = "hasset";
		}
		return errCode;
	}

}
