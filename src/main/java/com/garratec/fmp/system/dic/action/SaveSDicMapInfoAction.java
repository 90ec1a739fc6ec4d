/*
 * Save action for dictionary map info records that only calls the inherited save hooks.
 */
package com.garratec.fmp.system.dic.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

public class SaveSDicMapInfoAction extends CommonSaveAction {
	
	@Override
	public void afterBiz() throws Exception {

		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

}
