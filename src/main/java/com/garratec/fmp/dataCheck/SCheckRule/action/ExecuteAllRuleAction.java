/*
 * Action that runs every SCheckRule row through ExecuteRuleDel. It then sets a fixed success
 * message and returns the "empty" result name.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.dataCheck.SCheckRule.delegate.ExecuteRuleDel;

/**
 * 执行所有校验规则
 */
public class ExecuteAllRuleAction extends FrameAction {

	public void beforeBiz() throws Exception {

	}

	public String bizExecute() throws Exception {
		new ExecuteRuleDel(contex).executeAllRule();
		setMsg("执行成功");
		return "empty";
	}

	public void afterBiz() throws Exception {

	}
}
