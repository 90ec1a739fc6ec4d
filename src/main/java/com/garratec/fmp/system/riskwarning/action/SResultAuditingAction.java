/*
 * Update action whose after-hook fills SUPERINTEND and TRANS_SUPERINTEND in the detail data with
 * the session user's id and name, but only when no superintend is set yet.
 */
package com.garratec.fmp.system.riskwarning.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

public class SResultAuditingAction extends CommonUpdateAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	    //首次查看处理业务时保存当前用户操作记录
		if (detailData.get("SUPERINTEND")==null) {
		  detailData.put("SUPERINTEND", this.getSessionParameter("CURR_USERID"));
		  detailData.put("TRANS_SUPERINTEND", this.getSessionParameter("CURR_USERNAME"));
		}

	}
}
