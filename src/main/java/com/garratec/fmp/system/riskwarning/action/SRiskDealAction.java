/*
 * Update action for risk handling. Before the parent runs, it checks for an existing feedback row
 * and, if none is found, inserts one with creator and modifier fields, RECORDSTATE "0" and
 * RESULTTYPE "00". After the parent runs, it fills OWNER and TRANS_OWNER in the detail data with
 * the session user when no owner is set.
 */
package com.garratec.fmp.system.riskwarning.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonUpdateAction;

import java.util.Map;

public class SRiskDealAction extends CommonUpdateAction {

	@SuppressWarnings("unchecked")
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		//消息反馈表中是否已有本条记录的数据
		Map<String, Object> riskMsgInfo=(Map<String, Object>) sqlSession.selectOne("SMsgFeedback.updateDetail", this.getWebDataMap());
		//已有数据不需要添加
		if (riskMsgInfo==null) {
			// One timestamp is reused so the creation and modification times match exactly.
			String currTime = FMPContex.getCurrentTime();
			this.setWebData("CREATORID",this.getSessionParameter("CURR_USERID"));
			this.setWebData("CREATTIME",currTime);
			this.setWebData("MODIFIERID",this.getSessionParameter("CURR_USERID"));
			this.setWebData("MODIFIEDTIME",currTime);
			this.setWebData("RECORDSTATE","0");
			this.setWebData("RESULTTYPE","00");
			//用于执行默认插入
			sqlSession.insert("SMsgFeedback.insertSave", this.getWebDataMap());
		}
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	    //首次查看处理业务时保存当前用户操作记录
		if (detailData.get("OWNER")==null) {
		  detailData.put("OWNER", this.getSessionParameter("CURR_USERID"));
		  detailData.put("TRANS_OWNER", this.getSessionParameter("CURR_USERNAME"));
		}

	}
}
