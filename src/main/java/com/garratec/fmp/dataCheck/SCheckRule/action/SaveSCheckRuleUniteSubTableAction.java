/*
 * SCheckRule unite-sub-table save action. Its hooks only delegate to
 * CommonSaveUniteSubTableAction's and add nothing.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.CommonSaveUniteSubTableAction;

public class SaveSCheckRuleUniteSubTableAction extends CommonSaveUniteSubTableAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
