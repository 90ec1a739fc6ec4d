/*
 * Loads one module row for display on its edit page and then writes an operation-log entry. The
 * request "id" is quoted into a whereCondition, and SModule.viewDetailCondition is run with the
 * page data map as its parameter object. The table model, the row and the sub-table model IDs are
 * published back into the same map. whereCondition must be set before the select, because the
 * query reads it from that map.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * <p>Title: 修改模块详细信息</p>
 * <p>Description:修改模块详细信息 </p>
 */
public class UpdateSModuleAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		TableModel currTblMdl;
		Map<String,Object> detailData;
		//设置操作模式
		this.setWebData("opMode", "view");
		//设置操作表ID
		this.setTableModelId("SModule");
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(this.contex);
		//获取模块对应ID
		FMPLog.printLog("=========模块页面参数id========"+this.getWebData("id"));
		//单引号转义，防止拼接的条件被篡改
		this.setWebData("whereCondition", " MODULEID='"+String.valueOf(this.getWebData("id")).replace("'", "''")+"'");
		//获取表模型中表结构
		currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		// MyBatis selectOne returns null when no row matches and throws when several match. A null
		// result is passed to the view unchecked.
		detailData = (Map<String,Object>)sqlSession.selectOne(this.getTableModelId()+".viewDetailCondition", this.getWebDataMap());
		this.setWebData("tableModel", currTblMdl);
		this.setWebData("detailData", detailData);
		this.setWebData("subTableModelIds", fofDel.getSubTableModelId());
		if(this.getWebData("opMode") == null) {
			this.setWebData("opMode", "view");
		}

		OperationLogDel operationLog = new OperationLogDel(this.contex);
		//在操作表中增加操作记录
		operationLog.AddLog("SModule");
		return rtStr;
	}

	@Override
	public void afterBiz() throws Exception{
		super.afterBiz();
	}
	
	@Override
	public void beforeBiz() throws Exception{
		super.beforeBiz();
	}

}
