package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

/**
 * 功能描述 :添加模块按钮
 */

public class AddSOpperationAction extends FrameAction {

	public void afterBiz() throws Exception {
		super.afterBiz();
		// Set after super.afterBiz(), so this fresh RID overrides any RID set earlier.
		setWebData("RID", FMPContex.getNewUUID());
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
