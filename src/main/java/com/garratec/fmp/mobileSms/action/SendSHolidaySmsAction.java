/*
 * Opens the holiday message form with an empty detailData map, so the page starts with no
 * prefilled values, and it always returns success.
 */
package com.garratec.fmp.mobileSms.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送节日短信
 *
 */
public class SendSHolidaySmsAction extends FrameAction {

	@Override
	public String bizExecute() {
		String rtStr = "success";
		Map<String, Object> detailData = new HashMap<String, Object>();		
		setWebData("detailData", detailData);
		return rtStr;
	}

}
