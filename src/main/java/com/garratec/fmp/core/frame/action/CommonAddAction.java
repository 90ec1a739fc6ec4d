/*
 * Prepares the page for adding a record. It looks up the table model for the current id and fills
 * a fresh detailData map with the master table's key-limit values and the session environment
 * values. It then publishes the model, that map and the sub-table links to the page. beforeBiz
 * sets the page mode to "add".
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonAddAction extends FrameAction {

	protected Map<String,Object> detailData =null;
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		detailData = new HashMap<String,Object>();
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		//获得关键字主表条件值
		sdlDel.putKeyLimitDataToValueMap(currTblMdl, detailData);
		//获得会话环境变量条件值
		sdlDel.putSessionEvnParamToValueMap(currTblMdl, detailData);
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(contex);
		Map<String,SubTableModelLink> subTableModels =  fofDel.getSubTableModels();
		setWebData("tableModel", currTblMdl);
		setWebData("detailData", detailData);
		setWebData("subTableModels",subTableModels);
		
		
		// Only the first sub-table link in update-list mode gets its operation list loaded. The
		// break stops the loop there, so later links in that mode are not touched.
		Iterator<SubTableModelLink> it = subTableModels.values().iterator();
		while(it.hasNext()){
			SubTableModelLink subTbl = it.next();
			if(subTbl.isUpdateListMode()){
				List<TableOpperation> opList = fofDel.getTableOpperation(subTbl.getSubModuleId());
				subTbl.setOpperationList(opList);
				break;
			}
		}
		addFreezeParams();
		return rtStr;
	}

	@Override
	public void afterBiz() throws Exception {

	}

	@Override
	public void beforeBiz() throws Exception {
		setWebData("opMode", "add");
	}

}
