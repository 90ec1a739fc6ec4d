/*
 * SCheckRule add action. Its before and after hooks only call CommonAddAction's and add nothing of
 * their own.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

public class AddSCheckRuleAction extends CommonAddAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
