/*
 * SCheckRule save action. Its before and after hooks only call CommonSaveAction's and add nothing.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

public class SaveSCheckRuleAction extends CommonSaveAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
