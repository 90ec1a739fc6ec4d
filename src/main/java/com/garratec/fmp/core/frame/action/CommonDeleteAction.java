/*
 * Deletes a record logically rather than removing the row. It sets RECORDSTATE to "1" and runs the
 * namespace's deleteUpdate. It then sets approve state "999" on workflow instances that match this
 * table id and the record's RID. When the table model names a unite table, that table's delete
 * update runs as well. afterBiz writes an operation log for the table.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameCommonDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Map;

public class CommonDeleteAction extends FrameAction {

	
	@Override
	public String bizExecute() throws Exception {
		//将记录状态更新为删除，同时将WORKFLOW表数据更新为废弃状态
		setWebData("RECORDSTATE", "1");
		sqlSession.update(getSqlMapNamespace() + ".deleteUpdate", getWebDataMap());
		//将工作流中此业务的工作流实例状态更改为废弃状态

		Map<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("APPROVESTATE", "999");
		pMap.put("TBLID", this.getTableModelId());
		pMap.put("BIZRID", getWebData("RID"));
		sqlSession.update("WfFlowInstance.updateStateByBizInfo", pMap);
		//更新联合主表数据的删除状态
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		// An empty unite table id means there is no unite table, and the extra update is skipped.
		if(!"".equals(currTblMdl.getUniteTableModelId())){
			// The statement tailored to this namespace is tried first, then the unite table's
			// plain deleteUpdate. If neither is mapped, the action sets "error" and throws. For
			// example, unite namespace A and this namespace B try "A.deleteUpdateForB" first, then
			// "A.deleteUpdate".
			String mpid = currTblMdl.uniteTableModel.getSqlMapNamespace() + ".deleteUpdate";
			String uniteMpid  = mpid + "For" + this.getSqlMapNamespace();
			FrameCommonDel fcd = new FrameCommonDel(this.contex);
			if (fcd.isMappedStatementNameExists(uniteMpid)) {
				sqlSession.update(uniteMpid, this.getWebDataMap());
			}else if(fcd.isMappedStatementNameExists(mpid)){
				sqlSession.update(mpid,this.getWebDataMap());
			}else{
				this.setMsg("error");
				FMPLog.printErr(this.getTableModelId()+":联合主表处理失败！");
				throw new Exception(this.getTableModelId()+":联合主表处理失败！");
			}			
		}
		
		setMsg("success");
		return "empty";
			
	}

	@Override
	public void afterBiz() throws Exception {
		FMPContex.writeOperationLog(getTableModelId(), contex);
	}

	@Override
	public void beforeBiz() throws Exception {
		setWebData("opMode", "delete");
	}
}
