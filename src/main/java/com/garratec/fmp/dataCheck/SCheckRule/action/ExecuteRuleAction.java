/*
 * Action that looks up one SCheckRule row with SCheckRule.viewDetail, using the request's web
 * data, and runs it through ExecuteRuleDel.
 */
package com.garratec.fmp.dataCheck.SCheckRule.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.dataCheck.SCheckRule.delegate.ExecuteRuleDel;

import java.util.Map;

/**
 * 执行单个校验规则
 */
public class ExecuteRuleAction extends FrameAction {

	public void beforeBiz() throws Exception {

	}

	public String bizExecute() throws Exception {
		// 根据传入的参数,获取规则的详情
		Map map = sqlSession.selectOne("SCheckRule.viewDetail", getWebDataMap());
		// When no rule row matches, nothing runs, but the same success message is still set.
		if (map != null && !map.isEmpty()) {
			new ExecuteRuleDel(contex).executeRuleByMap(map);
		}

		setMsg("执行成功");
		return "empty";
	}

	public void afterBiz() throws Exception {

	}
}
