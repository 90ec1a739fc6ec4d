/*
 * Fetches one module row through SModule.viewDetail and hands it to the view as detailData, with
 * opMode fixed to "view".
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * <p>Title: </p>
 * <p>Description:模块详细信息显示 </p>
 */
public class ViewSModuleAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		Map<String,Object> detailData;
		//设置操作表ID
		this.setTableModelId("SModule");
		//设置操作模式
		this.setWebData("opMode", "view");
		// No whereCondition is set here, so the mapped statement takes its keys straight from the
		// request data map. A missing row leaves detailData null.
		detailData = (Map<String,Object>)sqlSession.selectOne(this.getTableModelId()+".viewDetail", this.getWebDataMap());
		this.setWebData("detailData", detailData);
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
