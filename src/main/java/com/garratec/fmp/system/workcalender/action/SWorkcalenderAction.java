/*
 * Prepares the work calendar page. It builds a WORKDATE year-month key, defaults the organisation
 * to the session's, and loads that month's record into detailData.
 */
package com.garratec.fmp.system.workcalender.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class SWorkcalenderAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String result = "success";
		
		// Both tbSelYear and tbSelMonth must be present, otherwise the current month is used.
		if(this.getWebData("tbSelYear") != null && this.getWebData("tbSelMonth") != null)
		{
			this.setWebData("WORKDATE", this.getWebData("tbSelYear") + "-" + this.getWebData("tbSelMonth"));
		}
		else
		{
			// The "M" pattern gives the month without a leading zero, so March is written as -3,
			// not -03. Selected values are joined as given.
			SimpleDateFormat s = new SimpleDateFormat("yyyy-M");
			Calendar c = Calendar.getInstance();
			String currTime = s.format(c.getTime());
			this.setWebData("WORKDATE", currTime);
		}
		
		// An empty ORGID counts as missing, just like null.
		if(this.getWebData("ORGID") == null || "".equals(this.getWebData("ORGID")))
		{
			this.setWebData("ORGID", this.getSessionParameter("CURR_ORGID"));
		}
		
		Map<String,Object> detailData = (Map<String, Object>) sqlSession.selectOne("SWorkCalender.viewDetail", this.getWebDataMap());
		this.setWebData("detailData", detailData);
		
		return result;
	}
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
