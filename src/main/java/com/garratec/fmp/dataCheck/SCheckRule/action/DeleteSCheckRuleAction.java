/*
 * SCheckRule delete action. Its before and after hooks only delegate to CommonDeleteAction's and
 * add nothing.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

public class DeleteSCheckRuleAction extends CommonDeleteAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
