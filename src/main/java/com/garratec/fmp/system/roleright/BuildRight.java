/*
 * Prepares a page by publishing an empty detailData map and returning the success result; the
 * before and after hooks do nothing.
 */
package com.garratec.fmp.system.roleright;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class BuildRight extends FrameAction{

	@Override
	public void afterBiz() throws Exception {

	}

	@Override
	public void beforeBiz() throws Exception {

	}

	@Override
	public String bizExecute() {
		String rtStr = "success";
		Map<String,Object> detailData = new HashMap<>();
		setWebData("detailData", detailData);
		return rtStr;
	}

}
