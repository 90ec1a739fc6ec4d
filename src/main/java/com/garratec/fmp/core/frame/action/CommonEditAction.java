/*
 * Loads one record for editing or viewing. It builds the search conditions, then runs the
 * namespace's editDetail with the web data map as its parameters. The row is encoded through the
 * table model and published with the model. The result is "update", "view" or "add", depending on
 * the requested mode and on whether a row was found.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.HashMap;
import java.util.Map;

public class CommonEditAction extends FrameAction {
	protected Map<String,Object> detailData =null;
	protected String rtStr = "update";
	@Override
	public String bizExecute() throws Exception {
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		sdlDel.getSearchDataListCondition(currTblMdl,"");
		detailData = (Map<String, Object>) sqlSession.selectOne(currTblMdl.getSqlMapNamespace()+".editDetail", getWebDataMap());
		// When no row matches, the page switches to add mode. An empty map is seeded with session
		// environment values, and the result becomes "add" even if view mode was requested.
		if(detailData==null){
			detailData = new HashMap<String,Object>();
			sdlDel.putSessionEvnParamToValueMap(currTblMdl, detailData);
			rtStr="add";
			setWebData("opMode", "add");
		}
		currTblMdl.enValueMap(detailData);
		
		setWebData("tableModel", currTblMdl);
		setWebData("detailData", detailData);
		addFreezeParams();
		return rtStr;
	}

	@Override
	public void afterBiz() throws Exception {

	}

	@Override
	public void beforeBiz() throws Exception {
		// A requested "view" mode is kept and sets the result to "view". Any other mode is
		// replaced with "update".
		if("view".equals(getWebData("opMode")))
			rtStr = "view";
		else
			setWebData("opMode", "update");
		
	}

}
