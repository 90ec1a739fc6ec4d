/*
 * Prepares a master and sub-table update page. It runs the namespace's updateDetail to get the
 * master rows and stores them in a MixDataContainer. It then loads the sub-table links and
 * publishes the model, the encoded detail row and the links. If either lookup of the master data
 * comes back empty, it logs the parameters and returns "msg" with an error message.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.MixDataContainer;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;
import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonMixUpdateAction extends FrameAction {

	protected Map<String,Object> detailData =null;

	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(contex);
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		List mainList = sqlSession.selectList(currTblMdl.getSqlMapNamespace()+".updateDetail", getWebDataMap());
		if(mainList==null||mainList.size()==0){
			FMPLog.printLog("this.getWebDataMap()="+this.getWebDataMap());
			setMsg("无法获取业务数据，请检查业务数据是否完整！");
			return "msg";
		}
		//容器封装主表数据
		MixDataContainer mdc = new MixDataContainer();
		// The container key is "TBL01" followed by the table model id; for example, id "X01" gives
		// "TBL01X01".
		mdc.addDataList(new StringBuilder("TBL01").append(this.getTableModelId()).toString(), mainList);
		LinkedHashMap<String,SubTableModelLink> subTableModels =  fofDel.getSubTableModels();
		// updateDetail runs a second time with the same parameters, this time through selectOne.
		// MyBatis selectOne throws if more than one row comes back.
		detailData =(Map<String, Object>) sqlSession.selectOne(currTblMdl.getSqlMapNamespace()+".updateDetail", getWebDataMap());
		if(detailData==null){
			FMPLog.printLog("this.getWebDataMap()="+this.getWebDataMap());
			setMsg("无法获取业务数据，请检查业务数据是否完整！");
			return "msg";
		}
		currTblMdl.enValueMap(detailData);
		setWebData("tableModel", currTblMdl);
		setWebData("detailData", detailData);
		setWebData("subTableModels",subTableModels);
		Iterator<SubTableModelLink> it = subTableModels.values().iterator();
		while(it.hasNext()){
			SubTableModelLink subTbl = it.next();
			// Only the first sub-table in update-list mode gets its operation list loaded, because
			// the break ends the loop.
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
		setWebData("opMode", "update");		
	}


}
