/*
 * Reads the searchParamStr request value, logs it twice, writes the same string back as web data
 * and returns "success".
 */
package com.garratec.fmp.print;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

public class SearchParamStrTranscodingAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		
		FMPLog.printLog("转码前1：searchParamStr======" + getWebData("searchParamStr").toString());
		String searchParamStr = getWebData("searchParamStr").toString();
		FMPLog.printLog("转码后1：searchParamStr======" + searchParamStr);
		this.setWebData("searchParamStr", searchParamStr);
		return "success";
	}

}
