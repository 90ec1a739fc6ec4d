/*
 * Builds the SQL condition that limits a module's data to the ranges configured for the user's
 * roles. getModuleDataRangeConditionSql loops over the comma-separated role ids, loads each role's
 * settings row for the module, and turns its organization, department and user settings into
 * alias='value' terms joined by or; the helper methods add terms for lower and upper organizations
 * and departments from queries. Parts within one role are joined by and, roles are joined by or,
 * and the whole is returned as " and (...)" or as an empty string. Role and module ids reach the
 * queries through the shared web data map, which the loop overwrites per role.
 */
package com.garratec.fmp.author.moduleDataRange.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 模块数据范围管理之调用的业务逻辑处理
 * 
 */

public class ModuleDataRangeDel extends BaseDelegate {

	public ModuleDataRangeDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * 取出穿过来组织ID得到当前的所有子机构ID语句
	 */
	public String getLowerOrgCondition(Map<String, Object> webDataMap,
			String orgFldAliasName, String orgExtSet, String orgSet) {
		// Each returned row's ORGID becomes one " or alias='id'" term, so rows A and B give " or
		// o.ORG='A' or o.ORG='B'"; a null or empty result gives "". The caller strips the first "
		// or ".
		String org = "";
		List<?> lowerOrgIdList = sqlSession.selectList(
				"SOrg.lowerOrgIdList", webDataMap);
		if (lowerOrgIdList != null) {
			Iterator<?> it = lowerOrgIdList.iterator();
			while (it.hasNext()) {
				@SuppressWarnings("unchecked")
				Map<String, Object> lowerOrgIdObj = (Map<String, Object>) it
						.next();
				String lowerOrgId = (String) lowerOrgIdObj.get("ORGID");
				FMPLog.printLog("====下级机构===" + lowerOrgId);
				org = org + " or " + orgFldAliasName + "=" + "'" + lowerOrgId
						+ "'";
			}
			return org;
		} else {

			return org;
		}

	}

	/**
	 * 取出某个ID的上级机构ID语句
	 */
	public String getSuperOrgCondition(Map<String, Object> webDataMap,
			String orgFldAliasName, String orgExtSet, String orgSet) {
		// LOCATE is split on commas and only the inner items become terms, the first and last
		// being skipped: "a,b,c,d" gives " or alias='b' or alias='c'", and two or fewer items give
		// "".
		String org = "";
		Map<String, Object> superOrgIds = (Map<String, Object>) sqlSession
				.selectOne("SOrg.superOrgIds", webDataMap);
		String orgIds = superOrgIds.get("LOCATE").toString();
		String[] orgId = orgIds.split(",");
		for (int j = 0; j < orgId.length; j++) {
			if (j > 0 && j < orgId.length - 1) {
				FMPLog.printLog("====上级机构===" + orgId[j]);
				org = org + " or " + orgFldAliasName + "=" + "'" + orgId[j]
						+ "'";
			} else {
				continue;
			}
		}
		return org;
	}

	/**
	 * 取出穿过来机构ID得到当前的所有子部门ID语句
	 */
	@SuppressWarnings("unchecked")
	public String getLowerDeptCondition(Map<String, Object> webDataMap,
			String deptFldAliasName, String orgExtSet, String orgSet) {
		// Same steps as the lower organization helper, using each row's DEPTID.
		String dept = "";
		List<?> lowerDeptIdList = sqlSession.selectList(
				"SDept.lowerDeptIdList", webDataMap);
		if (lowerDeptIdList != null) {
			Iterator<?> it = lowerDeptIdList.iterator();
			while (it.hasNext()) {
				Map<String, Object> lowerDeptIdObj = (Map<String, Object>) it
						.next();
				String lowerDeptId = (String) lowerDeptIdObj.get("DEPTID");
				FMPLog.printLog("====下级部门ID===" + lowerDeptId);
				dept = dept + " or " + deptFldAliasName + "=" + "'"
						+ lowerDeptId + "'";
			}
			return dept;
		} else {
			return dept;
		}

	}

	/**
	 * 取出上级部门语句
	 */
	public String getSuperDeptCondition(Map<String, Object> webDataMap,
			String deptFldAliasName, String orgExtSet, String orgSet) {
		String dept = "";
		Map<String, Object> superdeptId = (Map<String, Object>) sqlSession
				.selectOne("SDept.superDeptIds", webDataMap);
		// Yields one term for the DEPTID of the row the query returns, e.g. " or d.DEPT='X'".
		return " or " + deptFldAliasName + "=" + "'" + superdeptId.get("DEPTID") + "'";

	}

	/**
	 * 模块数据范围校验方法
	 * 
	 * @param moduleId
	 * @param tableModel
	 * @param roleIds 逗号分隔的岗位ID
	 * @return 数据范围条件语句
	 */
	public String getModuleDataRangeConditionSql(String moduleId,
			TableModel tableModel, String roleIds) {
		// Stays "" when moduleId is empty or no role has a settings row, so the result then adds
		// no condition.
		String rtStr = "";
		FMPLog.debug("====表模型tableModelId===" + tableModel.getId());
		FMPLog.debug("====表模型moduleId===" + moduleId);
		FMPLog.debug("====当前用户岗位集合===" + roleIds);
		// find() matches the digit anywhere in an extension setting, so a multi-choice value such
		// as "0,2" enables both the upper and the lower expansion.
		Pattern superPattern = Pattern.compile("0");// 上级
		Pattern currentPattern = Pattern.compile("1");// 当前
		Pattern lowerPattern = Pattern.compile("2");// 下级
		Pattern userCurrentPattern = Pattern.compile("1");// 当前
		if (moduleId == null || moduleId.equals("")) {
			return rtStr;
		}
		this.setWebData("MODULEID", moduleId);
		// All three current ids must be present in the web data, since toString() is called on
		// each.
		String currentOrg = this.getWebData("CURR_ORGID").toString();
		String currentDept = this.getWebData("CURR_DEPTID").toString();
		String currentUser = this.getWebData("CURR_USERID").toString();
		String[] roleId = roleIds.split(",");
		FMPLog.printLog("=roleId.length=" + roleId.length);
		for (int i = 0; i < roleId.length; i++) {
			String orgSet = "";// 机构设置:本机构
			String orgFldName = "";// 机构过滤字段
			String orgExtSet = "";// 机构扩展设置:上级\本机构\下级,支持多选
			String orgFldAliasName = "";// 机构别名字段
			String userSet = "";// 员工设置：本人
			String userFldName = "";// 员工过滤字段
			String userExtSet = "";// 员工扩展设置：本人
			String userFldAliasName = "";// 员工别名字段
			String deptSet = "";// 部门设置:本部门
			String deptFldName = "";// 部门过滤字段
			String deptExtSet = "";// 部门设置:上级\本部门\下级,支持多选
			String deptFldAliasName = "";// 部门别名字段
			String org = "";
			String dept = "";
			String user = "";
			String extCond = "";
			// Overwritten on each pass so the settings query, and the helper queries that get the
			// same web data map, see the current role.
			this.setWebData("ROLEID", roleId[i]);
			Map<String, Object> orgSetSelect = (Map<String, Object>) sqlSession
					.selectOne("SModleDataRange.orgSetSelectDate",
							this.getWebDataMap());
			// Roles without a settings row for this module add nothing to the result.
			if (orgSetSelect != null) {
				// 机构设置部分
				if (orgSetSelect.get("ORGFLDNAME") != null
						&& orgSetSelect.get("ORGFLDNAME") != "") {
					orgFldName = orgSetSelect.get("ORGFLDNAME").toString();
				}
				if (orgSetSelect.get("ORGSET") != null
						&& orgSetSelect.get("ORGSET") != "") {
					orgSet = orgSetSelect.get("ORGSET").toString();
				}
				if (orgSetSelect.get("ORGEXTSET") != null
						&& orgSetSelect.get("ORGEXTSET") != "") {
					orgExtSet = orgSetSelect.get("ORGEXTSET").toString();
				}
				// The stored field name is mapped to the column alias of the current table model;
				// without such a field the alias stays "".
				if (tableModel.fields.get(orgFldName) != null) {
					orgFldAliasName = tableModel.fields.get(orgFldName)
							.getAliasColName();
				}
				// 部门设置部分
				if (orgSetSelect.get("DEPTSET") != null
						&& orgSetSelect.get("DEPTSET") != "") {
					deptSet = orgSetSelect.get("DEPTSET").toString();
				}
				if (orgSetSelect.get("DEPTFLDNAME") != null
						&& orgSetSelect.get("DEPTFLDNAME") != "") {
					deptFldName = orgSetSelect.get("DEPTFLDNAME").toString();
				}
				if (orgSetSelect.get("DEPTEXTSET") != null
						&& orgSetSelect.get("DEPTEXTSET") != "") {
					deptExtSet = orgSetSelect.get("DEPTEXTSET").toString();
				}
				if (tableModel.fields.get(deptFldName) != null) {
					deptFldAliasName = tableModel.fields.get(deptFldName)
							.getAliasColName();
				}
				// 员工设置部分
				if (orgSetSelect.get("USERSET") != null
						&& orgSetSelect.get("USERSET") != "") {
					userSet = orgSetSelect.get("USERSET").toString();
				}
				if (orgSetSelect.get("USERFLDNAME") != null
						&& orgSetSelect.get("USERFLDNAME") != "") {
					userFldName = orgSetSelect.get("USERFLDNAME").toString();
				}
				if (orgSetSelect.get("USEREXTSET") != null
						&& orgSetSelect.get("USEREXTSET") != "") {
					userExtSet = orgSetSelect.get("USEREXTSET").toString();
				}
				if (tableModel.fields.get(userFldName) != null) {
					userFldAliasName = tableModel.fields.get(userFldName)
							.getAliasColName();
				}
				// A section is only built when its filter field name is set; an empty name leaves
				// that section out.
				if (orgFldName.equals("") || orgFldName.equals(null)) {

				} else {
					// Each explicit id in ORGSET becomes a term, so "A,B" gives " or o.ORG='A' or
					// o.ORG='B'".
					if (orgSet.length() != 0) {
						String[] orgset = orgSet.split(",");
						for (int j = 0; j < orgset.length; j++) {
							org = org + " or " + orgFldAliasName + "=" + "'"
									+ orgset[j] + "'";
						}
					}
					// 判断机构扩展
					if (lowerPattern.matcher(orgExtSet).find()) {
						org = org
								+ this.getLowerOrgCondition(
										this.getWebDataMap(), orgFldAliasName,
										orgExtSet, orgSet);

					}
					if (superPattern.matcher(orgExtSet).find()) {
						org = org
								+ this.getSuperOrgCondition(
										this.getWebDataMap(), orgFldAliasName,
										orgExtSet, orgSet);
					}
					// Adds the current organization when the extension contains "1"; the terms are
					// then wrapped, e.g. " or o.ORG='A' or o.ORG='CUR'" becomes " and (o.ORG='A'
					// or o.ORG='CUR')" once substring(4) drops the first " or ".
					if (currentPattern.matcher(orgExtSet).find()) {
						org = org + " or " + orgFldAliasName + "=" + "'"
								+ currentOrg + "'";
					}
					// 机构的各项设置之间为“或”
					if (!org.equals("")) org = " and (" + org.substring(4) + ")";
				}
				// The department section follows the same steps as the organization one, using
				// DEPTSET, DEPTEXTSET and the current department id.
				if (deptFldName.equals("") || deptFldName.equals(null)) {

				} else {
					if (deptSet.length() != 0) {
						String[] dset = deptSet.split(",");
						for (int j = 0; j < dset.length; j++) {
							dept = dept + " or " + deptFldAliasName + "="
									+ "'" + dset[j] + "'";
						}
					}
					// 判断部门扩展
					if (lowerPattern.matcher(deptExtSet).find()) {
						dept = dept
								+ this.getLowerDeptCondition(
										this.getWebDataMap(), deptFldAliasName,
										deptExtSet, deptSet);
					}
					if (superPattern.matcher(deptExtSet).find()) {
						dept = dept
								+ this.getSuperDeptCondition(
										this.getWebDataMap(), deptFldAliasName,
										deptExtSet, deptSet);
					}
					if (currentPattern.matcher(deptExtSet).find()) {
						dept = dept + " or " + deptFldAliasName + "=" + "'"
								+ currentDept + "'";
					}
					if (!dept.equals("")) dept = " and (" + dept.substring(4) + ")";
				}
				// Users have only explicit ids and the current-user option; there is no upper or
				// lower expansion.
				if (userFldName.equals("") || userFldName.equals(null)) {

				} else {
					String[] userset = userSet.split(",");
					if (userSet.length() != 0) {
						for (int j = 0; j < userset.length; j++) {
							user = user + " or " + userFldAliasName + "=" + "'"
									+ userset[j] + "'";
						}
					}

					// 判断员工扩展
					if (userCurrentPattern.matcher(userExtSet).find()) {
						user = user + " or " + userFldAliasName + "=" + "'"
								+ currentUser + "'";
					}
					if (!user.equals("")) user = " and (" + user.substring(4) + ")";
				}
				// 将过滤字段和扩展加进来
				if (orgSetSelect.get("EXTCOND") != null
						&& orgSetSelect.get("EXTCOND") != "") {
					// EXTCOND is appended as raw SQL text after the other parts of this role.
					extCond = extCond + orgSetSelect.get("EXTCOND").toString();
				}

				// Parts are joined in the order organization, user, department, extension; each
				// part built above starts with " and (".
				String condition = "";
				if (!org.equals("")) {
					condition = condition + org;
				}
				if (!user.equals("")) {
					condition = condition + user;
				}
				if (!dept.equals("")) {
					condition = condition + dept;
				}
				if (!extCond.equals("")) {
					condition = condition + " " + extCond;
				}
				// substring(5) removes the " and " before the first part: " and (o.ORG='A') and
				// (u.USER='U')" becomes "(o.ORG='A') and (u.USER='U')".
				if (condition.length() > 3) {
					condition = condition.substring(5);
				}
				// A role whose row sets no part contributes (1=1), which makes the or across roles
				// match every row.
				if (!condition.trim().equals("")) {
					rtStr += " or (" + condition + ") ";
				} else {
					rtStr += " or (1=1) ";
				}
			}

		}
		// The first role's leading " or " is dropped and all role clauses wrapped: roles giving
		// (o.ORG='A') and 1=1 produce " and (((o.ORG='A'))  or (1=1) )".
		if (rtStr.length() > 2) {
			rtStr = " and (" + (rtStr.substring(4)) + ")";
		}
		FMPLog.printLog("===条件：dataRangeCondition==" + rtStr);
		return rtStr;
	}
}
