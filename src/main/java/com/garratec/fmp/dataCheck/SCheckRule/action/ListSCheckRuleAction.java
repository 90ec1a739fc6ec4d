/*
 * SCheckRule list action. Its before and after hooks only call CommonListAction's and add nothing.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

public class ListSCheckRuleAction extends CommonListAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
