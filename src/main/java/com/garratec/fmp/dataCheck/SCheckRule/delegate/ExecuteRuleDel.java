/*
 * Turns SCheckRule rows into SErrDetail error rows. executeAllRule feeds each row from
 * SCheckRule.listData, in list order, to executeRuleByMap. That method checks the rule's code,
 * state, content and template, then deletes the rule's earlier errors. It gets offending rows by
 * running the content as SQL or as an ExecuteRuleInterface class, and inserts one error per row.
 */
package com.garratec.fmp.dataCheck.SCheckRule.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行数据校验规则，生成错误数据
 */
public class ExecuteRuleDel extends BaseDelegate {

	public ExecuteRuleDel(ActionContext contex) {
		super(contex);

	}

	/**
	 * 执行所有规则
	 */
	public void executeAllRule() {
		List list = sqlSession.selectList("SCheckRule.listData");
		if (list == null || list.isEmpty()) {
			return;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			executeRuleByMap((Map) list.get(i));
		}
	}

	/**
	 * 根据规则执行,生产错误数据
	 * 
	 * @param sourceMap
	 */
	public void executeRuleByMap(Map<String, String> sourceMap) {

		String ruleCode = sourceMap.get("RULE_CODE");
		if (ruleCode == null || ruleCode.isEmpty()) {
			// 规则编码为空
			return;
		}
		String ruleState = sourceMap.get("RULE_STATE");
		// Only state "1" passes; a missing state is null and is skipped too.
		if (!"1".equals(ruleState)) {
			System.err.println("规则编号[" + ruleCode + "]的规则状态不为已生效，不做处理");
			return;
		}
		// 获取规则内容
		String ruleContent = sourceMap.get("RULE_CONTENT");
		if (ruleContent == null || ruleContent.isEmpty()) {
			// 规则内容为空
			System.err.println("校验规则为空,设置有误，不作处理");
			return;
		}
		ruleContent = ruleContent.trim();
		// 生成的描述
		String errDescMdl = sourceMap.get("ERR_DESC_MDL");
		if (errDescMdl == null || errDescMdl.isEmpty()) {
			// 描述为空
			System.err.println("模板为空，不处理");
			return;
		}

		// 先删除规则相关的错误数据
		sqlSession.delete("SErrDetail.deleteErrByRuleCode", sourceMap);

		// 执行规则
		List list = null;
		Map<String, String> mapData = new HashMap<String, String>();
		String checkWay = sourceMap.get("CHECK_WAY");
		if ("1".equals(checkWay)) {
			// ruleContent为SQL
			mapData.put("SQL", ruleContent);
			list = sqlSession.selectList("SCheckRule.executeSql", mapData);
		} else if ("2".equals(checkWay)) {
			// ruleContent为类名
			try {
				// The class needs an accessible no-argument constructor. Load or construction
				// failures are only printed, which leaves list null, so the method returns right
				// after the deletion.
				Class ruleClass = Class.forName(ruleContent);
				ExecuteRuleInterface executeRule = (ExecuteRuleInterface) ruleClass.newInstance();
				list = executeRule.excuteRule();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} else {
			// 未知方式
			System.err.println("未知校验方式");
		}

		if (list == null || list.isEmpty()) {
			// 没有找到相应的错误数据，不处理
			System.out.println("没有找到相应的错误数据，不处理");
			return;
		}
		// Clearing removes the SQL key so it is not sent to the insert; the same map is then
		// refilled for every row.
		mapData.clear();

		int len = list.size();
		for (int i = 0; i < len; i++) {
			// Each row's ERR_TBLNAME, ERR_FLDNAME and ERR_VALUE are cast to String, and a missing
			// one becomes the text "null" in the description. For example, template
			// "${ERR_TBLNAME}.${ERR_FLDNAME}=${ERR_VALUE}" with row values T, F and 5 gives
			// "T.F=5".
			Map checkMap = (Map) list.get(i);
			mapData.put("RID", FMPContex.getNewUUID());

			// 保存规则编码
			mapData.put("RULE_CODE", ruleCode);
			// 获取表名
			String errTblName = (String) checkMap.get("ERR_TBLNAME");
			// 获取字段名
			String errFldName = (String) checkMap.get("ERR_FLDNAME");
			// 获取错误值
			String errValue = (String) checkMap.get("ERR_VALUE");
			// 生成错误描述
			String errDesc = errDescMdl.replace("${ERR_TBLNAME}", String.valueOf(errTblName)).replace("${ERR_FLDNAME}", String.valueOf(errFldName))
					.replace("${ERR_VALUE}", String.valueOf(errValue));
			// 保存错误描述
			mapData.put("ERR_DESC", errDesc);
			mapData.put("ERR_TBLNAME", errTblName);
			mapData.put("ERR_FLDNAME", errFldName);
			mapData.put("ERR_VALUE", errValue);
			// 创建时间
			mapData.put("CREATTIME", FMPContex.getCurrentTime());
			// 设置[负责人]
			String currUserId = (String) getSessionParameter("CURR_USERID");
			String currDeptId = (String) getSessionParameter("CURR_DEPTID");
			String currOrgId = (String) getSessionParameter("CURR_ORGID");
			// With no session user, the fixed default user, department and org ids replace all
			// three; otherwise the session's department and org are kept.
			if (currUserId == null || currUserId.isEmpty()) {
				currUserId = "admin";
				currDeptId = "000069DEPTID";
				currOrgId = "001";
			}
			mapData.put("LIABMAN", currUserId);
			mapData.put("LIABDEPT", currDeptId);
			mapData.put("LIABORG", currOrgId);
			mapData.put("RECORDSTATE", "0");
			// 保存
			sqlSession.insert("SErrDetail.insertSave", mapData);
		}
	}

	public static void main(String[] args) {

		System.out.println("${ERR_TBLNAME}fgfd".replaceAll("\\$\\{ERR_TBLNAME}", "yyb"));
	}
}
