/*
 * Moves a workflow instance from node to node. getNextNodeId picks the target among the current
 * links. goNextNode replaces the instance's approver rows, records a history row through
 * creatFlowApvHis, updates the instance's current node and fires a warning message. Route
 * conditions are evaluated first as JavaScript through CalculateByScriptEngine, with parameter
 * values bound as variables, and through the WfNodeLink.isPass SQL mapping when the script path
 * throws. The caller sets the instance, node and parameter list through the setters before the
 * methods that read those fields.
 */
package com.garratec.fmp.workflow.flowEngine.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.delegate.WorkDateDel;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.system.riskwarning.delegate.TrigWarnMessageDel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 流程推进引擎类
 */
public class FlowEngineDel extends BaseDelegate {

	public FlowEngineDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * Filled by the caller through the setters; getNextNodeId and getRoutecondition read
	 * currFlowParams, and goNextNode reads currFlowInstanceDetail and, for nodes other than 999,
	 * currNodeDetail.
	 */
	private Map currFlowTempletDetail = null;//流程模板
	private Map currNodeDetail = null;//节点模板
	private List currNodeLinks = null;//节点流向模板
	private Map currFlowInstanceDetail = null;//流程实例
	private List currFlowParams = null;//流程参数

	public Map getCurrFlowTempletDetail() {
		return currFlowTempletDetail;
	}

	public void setCurrFlowTempletDetail(Map currFlowTempletDetail) {
		this.currFlowTempletDetail = currFlowTempletDetail;
	}

	public Map getCurrNodeDetail() {
		return currNodeDetail;
	}

	public void setCurrNodeDetail(Map currNodeDetail) {
		this.currNodeDetail = currNodeDetail;
	}

	public List getCurrNodeLinks() {
		return currNodeLinks;
	}

	public void setCurrNodeLinks(List currNodeLinks) {
		this.currNodeLinks = currNodeLinks;
	}

	public Map getCurrFlowInstanceDetail() {
		return currFlowInstanceDetail;
	}

	public void setCurrFlowInstanceDetail(Map currFlowInstanceDetail) {
		this.currFlowInstanceDetail = currFlowInstanceDetail;
	}

	public List getCurrFlowParams() {
		return currFlowParams;
	}

	public void setCurrFlowParams(List currFlowParams) {
		this.currFlowParams = currFlowParams;
	}

	/**
	 * 根据流程实例ID，获得下一步的节点ID
	 */
	@SuppressWarnings("rawtypes")
	public String getNextNodeId(String flowInstanceId) {
		// Counts matching link rows from WfFlowInstance.getNextNodeId: a null or true condition
		// matches, false never does, otherwise is kept as a fallback, and any other text is
		// evaluated as an expression only when the parameter list is non-empty; with no parameters
		// such links are skipped.
		String rtNodeId = null;
		String tempNodeId = null;
		int rtNodeNum = 0;
		int otherwiseNum = 0;
		List nextNodeInfo = sqlSession.selectList("WfFlowInstance.getNextNodeId", flowInstanceId);
		List paramList = this.getCurrFlowParams();
		if ((nextNodeInfo != null) && (nextNodeInfo.size() != 0)) {
			Iterator it = nextNodeInfo.iterator();
			while (it.hasNext()) {
				Map<String, Object> vo = (Map) it.next();
				String routecondition = (String) vo.get("ROUTECONDITION");
				String tonode = (String) vo.get("TONODE");
				//当routecondition为null的情况
				if (null == routecondition) {
					rtNodeId = tonode;
					rtNodeNum = rtNodeNum + 1;
					continue;
				}

				//当routecondition == "false"的情况,跳过
				if (("FALSE".equals(routecondition)) || ("false".equals(routecondition))) {
					continue;
				}

				//当routecondition == "true"的情况
				if (("TRUE".equals(routecondition)) || ("true".equals(routecondition))) {
					rtNodeId = tonode;
					rtNodeNum = rtNodeNum + 1;
					continue;
				}

				//当routecondition == "otherwise"的情况
				if (("OTHERWISE".equals(routecondition)) || ("otherwise".equals(routecondition))) {
					otherwiseNum = otherwiseNum + 1;
					tempNodeId = tonode;
					continue;
				}
				
				//当年routecondition包含表达式的情况
				if ((paramList != null) && (paramList.size() != 0)) {
					Iterator paramit = paramList.iterator();
					Map<String, Object> values = new HashMap<String, Object>();//条件中参数的值，作为绑定值传入，不拼进条件文本
					while (paramit.hasNext()) {
						Map<String, Object> paramMap = (Map) paramit.next();
						// The check repeats for every parameter, so once every placeholder is
						// rewritten the remaining parameters are neither bound nor substituted,
						// while a parameter whose name is absent from the text is still bound as
						// long as some $# remains.
						if (routecondition.indexOf("$#") != -1) {
							String name = (String) paramMap.get("PARAMETERNAME"), value = String.valueOf(paramMap.get("PARAMETERVALUE"));
							// For AMOUNT with value 150 and the condition $#AMOUNT# > 100, the
							// Double 150.0 is bound and the text becomes #{AMOUNT} > 100; if the
							// text holds the quoted form '$#AMOUNT#', the String 150 is bound and
							// the quotes are dropped. Values such as 1e3 fail the pattern and stay
							// Strings.
							values.put(name, value.matches("-?\\d+(\\.\\d+)?") && routecondition.indexOf("'$#" + name + "#'") == -1 ? Double.valueOf(value) : value);//不加引号的数字参数按数字比较
							routecondition = routecondition.replace("'$#" + name + "#'", "#{" + name + "}").replace("$#" + name + "#", "#{" + name + "}");
						}
					}

					if (this.checkRouteCondition(routecondition, values)) {
						rtNodeId = tonode;
						rtNodeNum = rtNodeNum + 1;
						continue;
					}

					continue;
				}
			}
		}

		// Exactly one match wins; with no match, a single otherwise link is used; two or more
		// matches, or no match with zero or several otherwise links, give null. Links true→A and
		// otherwise→B give A, false→A and otherwise→B give B, and null→A and true→C give null.
		if ((rtNodeNum == 0) && (otherwiseNum == 1))
			rtNodeId = tempNodeId;
		else if (rtNodeNum > 1) {
			rtNodeId = null;
		}

		return rtNodeId;
	}

	/**
	 * 判断form中rid的条线是否符合指定流程条件
	 * 
	 * @param routecondition
	 *            流程条件
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public boolean getRoutecondition(String routecondition) {
		// Returns true for a null condition; otherwise it rewrites $#name# placeholders the same
		// way getNextNodeId does and defers to checkRouteCondition, so an empty condition, or one
		// naming a parameter that is not in the list, gives false.
		List paramList = this.getCurrFlowParams();
		String condition = routecondition;
		Map<String, Object> values = new HashMap<String, Object>();//条件中参数的值，作为绑定值传入，不拼进条件文本
		if (condition != null) {
			if ((paramList != null) && (paramList.size() != 0)) {
				Iterator paramit = paramList.iterator();
				while (paramit.hasNext()) {
					Map<String, Object> paramMap = (Map) paramit.next();
					if (condition.indexOf("$#") != -1) {
						String name = (String) paramMap.get("PARAMETERNAME"), value = String.valueOf(paramMap.get("PARAMETERVALUE"));
						values.put(name, value.matches("-?\\d+(\\.\\d+)?") && condition.indexOf("'$#" + name + "#'") == -1 ? Double.valueOf(value) : value);//不加引号的数字参数按数字比较
						condition = condition.replace("'$#" + name + "#'", "#{" + name + "}").replace("$#" + name + "#", "#{" + name + "}");
					}
				}
			}
			if (this.checkRouteCondition(condition, values)) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * @param routecondition 流转条件，参数写作#{参数名}
	 * @param values 参数名及其值（JS引擎中绑定为同名变量，SQL中为#{参数名}）
	 */
	public boolean checkRouteCondition(String routecondition, Map<String, Object> values) {
		// routecondition must be non-null. Text containing the lower-case substrings drop or
		// delete is rejected before any evaluation.
		if (("".equals(routecondition)) || (routecondition.indexOf("drop") != -1) || (routecondition.indexOf("delete") != -1)) {
			return false;
		}
		// A leftover $# means a placeholder had no matching parameter, so the condition counts as
		// unmet.
		if (routecondition.indexOf("$#") > -1)
			return false;
		String jsFormual = "";
		String flagstr = null;
		try {
			jsFormual = routecondition.replaceAll(" and ", " && ");
			jsFormual = jsFormual.replaceAll(" AND ", " && ");
			jsFormual = jsFormual.replaceAll(" OR ", " || ");
			jsFormual = jsFormual.replaceAll(" or ", " || ");
			jsFormual = jsFormual.replaceAll(":=", " ::: ");
			jsFormual = jsFormual.replaceAll("=", "==");
			jsFormual = jsFormual.replaceAll(":::", "=");
			CalculateByScriptEngine calEngine = new CalculateByScriptEngine("$#", "#");
			//#{参数名}交给eval绑定为变量；(0,参数名)不可被赋值，"参数 = 值"由SQL判断
			return calEngine.eval(routecondition.replaceAll("#\\{([^}]+)\\}", "(0,\\$#$1#)"), values).equals(true);
		} catch (Exception e) {
			// The copy leaves the caller's values map unchanged while adding routeCondition; a
			// non-null result from WfNodeLink.isPass counts as passing and null as failing.
			Map<String, Object> nodeConditionMap = new HashMap<String, Object>(values);
			nodeConditionMap.put("routeCondition", routecondition);
			flagstr = (String) sqlSession.selectOne("WfNodeLink.isPass", nodeConditionMap);
			if (flagstr != null) {
				return true;
			}

			return false;
		}
	}

	/**
	 * Evaluates 1==2 with no bound values; the script yields Boolean false, so it prints false.
	 */
	public static void main(String[] s) {
		CalculateByScriptEngine calEngine = new CalculateByScriptEngine("$#", "#");
		try {
			System.err.println(calEngine.eval("1==2", null).equals(true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 流程推进方法
	 * 
	 * @param nextNodeId
	 *            默认值999代表结束
	 */
	@SuppressWarnings("unchecked")
	public String goNextNode(String nextNodeId) {
		// Returns 000 on success, 990 when no instance detail is set, 992 when a history row
		// already exists, 070 when no approver condition or approver is found, or the
		// ParseException message passed up from creatFlowApvHis. Except for 992 and 990, the
		// instance update and warning below run whatever errCode holds.
		String errCode = "000";
		String currTime = FMPContex.getCurrentTime();
		String approverSet = "";
		Map flowInstanceDetail = this.getCurrFlowInstanceDetail();
		if (flowInstanceDetail != null) {
			String flowInstanceId = (String) flowInstanceDetail.get("FLOWINSTANCEID");
			String flowtempId = (String) flowInstanceDetail.get("FLOWTEMPID");
			// nextNodeId must be non-null. For the end node 999 the instance's approver rows are
			// deleted, one row is written for the session user, and the history row is created
			// with the start/end flag so it records that user as approver.
			if (nextNodeId.equals("999")) {
				Map<String, Object> approverMap = new HashMap<String, Object>();
				approverMap.put("FLOWINSTANCEID", flowInstanceId);
				sqlSession.delete("WfNodeApprover.deleteData", approverMap);
				approverMap.put("NODEID", nextNodeId);
				approverMap.put("APPROVEFLAG", "2");
				approverMap.put("APPROVER", this.getSessionParameter("CURR_USERID"));
				sqlSession.insert("WfNodeApprover.insertSave", approverMap);

				String reStr = this.creatFlowApvHis(flowInstanceId, flowtempId, nextNodeId, true);
				
				if (reStr != null){
					if ("exist".equals(reStr)){
						errCode = "992";
						return errCode;
					}else{
						errCode = reStr;
					}
				}
			} else {
				Map flowNode = this.getCurrNodeDetail();
				String orgStr = "";
				String deptStr = "";
				String postStr = "";
				String orgdefine = (String) flowNode.get("ORGDEFINE");
				// 从表达式拼查询语句
				if ((orgdefine != null) && (!orgdefine.equals(""))) {
					// Each comma-separated ORGDEFINE id becomes one OR term, and cutting at the
					// last or drops the trailing connector, so A,B gives usr.ORGID ='A' or
					// usr.ORGID ='B' followed by a space.
					String[] orgArr = orgdefine.split(",");
					for (int i = 0; i < orgArr.length; i++) {
						orgStr += "usr.ORGID ='" + orgArr[i] + "' or ";
					}
					orgStr = orgStr.substring(0, orgStr.lastIndexOf("or"));
				}// orgdefine 解析end
				// 单据机构扩展
				String orgextset = (String) flowNode.get("ORGEXTSET");
				if ((orgextset != null) && (!orgextset.equals(""))) {
					// ORGEXTSET is tested by substring, so a value such as 12 adds both BIZORGID
					// (for 1) and STARTORGID (for 2), each ORed onto any defined org list or
					// starting it.
					if (orgextset.indexOf("1") > -1) {
						String orgId = (String) flowInstanceDetail.get("BIZORGID");
						if (orgId != null) {
							if (!"".equals(orgStr))
								orgStr += " or usr.ORGID ='" + orgId + "' ";
							else
								orgStr += " usr.ORGID ='" + orgId + "' ";
						}
					}
					if (orgextset.indexOf("2") > -1) {
						String startOrgId = (String) flowInstanceDetail.get("STARTORGID");
						if (startOrgId != null) {
							if (!"".equals(orgStr))
								orgStr += " or usr.ORGID ='" + startOrgId + "' ";
							else
								orgStr += " usr.ORGID ='" + startOrgId + "' ";
						}
					}
				}// orgextset 扩展属性end
				// 从deptdefine表达式拼查询语句
				String deptdefine = (String) flowNode.get("DEPTDEFINE");
				if ((deptdefine != null) && (!deptdefine.equals(""))) {
					String[] deptArr = deptdefine.split(",");
					for (int i = 0; i < deptArr.length; i++) {
						deptStr += "usr.DEPTID ='" + deptArr[i] + "' or ";
					}
					deptStr = deptStr.substring(0, deptStr.lastIndexOf("or"));
				}// deptdefine 解析end
				// 单据部门扩展
				String deptextset = (String) flowNode.get("DEPTEXTSET");
				// A DEPTEXTSET containing 1 adds the instance's STARTDEPTID to the department
				// terms in the same way.
				if ((deptextset != null) && (!deptextset.equals("")))
					if (deptextset.indexOf("1") > -1) {
						String startDeptId = (String) flowInstanceDetail.get("STARTDEPTID");
						if (startDeptId != null) {
							if (!"".equals(deptStr))
								deptStr += " or usr.DEPTID ='" + startDeptId + "' ";
							else
								deptStr += " usr.DEPTID ='" + startDeptId + "' ";
						}
					}

				// 从postdefine表达式中，拼查询语句
				String postdefine = (String) flowNode.get("POSTDEFINE");
				if ((postdefine != null) && (!postdefine.equals(""))) {
					String[] postArr = postdefine.split(",");
					for (int i = 0; i < postArr.length; i++) {
						postStr += "posusr.POSTID='" + postArr[i] + "' or ";
					}
					postStr = postStr.substring(0, postStr.lastIndexOf("or"));
				}// postdefine 解析end

				// The org, department and post groups are each wrapped in parentheses and ANDed
				// with the user–post join, so a user must match one entry in every defined group;
				// with none defined the condition is emptied and no approver lookup runs.
				String userCondition = " usr.USERID = posusr.USERID ";
				if (!"".equals(orgStr))
					userCondition += " and (" + orgStr + ")";
				if (!"".equals(deptStr))
					userCondition += " and (" + deptStr + ")";

				if (!"".equals(postStr)) {

					userCondition += " and (" + postStr + ")";
				}
				if (("".equals(orgStr)) && ("".equals(postStr)) && ("".equals(deptStr)))
					userCondition = "";
				FMPLog.debug("获取的节点审批人条件：========" + userCondition);
				if (!"".equals(userCondition)) {
					// The fragment reaches SUser.getUserID as the userCondition entry of the web
					// data map that the query receives.
					this.setWebData("userCondition", userCondition);
					List<?> useridlist = sqlSession.selectList("SUser.getUserID", getWebDataMap());
					FMPLog.debug("获取的节点审批人：========" + useridlist);
					// Approvers are replaced only when the lookup returns a first row that is
					// non-null; one map is reused for every insert with APPROVER overwritten per
					// user, and the USERNAME values are joined with commas.
					if ((useridlist.size() > 0) && (useridlist.get(0) != null)) {
						Map<String, Object> approverMap = new HashMap<String, Object>();
						approverMap.put("FLOWINSTANCEID", flowInstanceId);
						sqlSession.delete("WfNodeApprover.deleteData", approverMap);
						approverMap.put("NODEID", nextNodeId);
						approverMap.put("APPROVEFLAG", "2");
						Iterator<?> it = useridlist.iterator();
						while (it.hasNext()) {
							Map<String, Object> usermap = (Map) it.next();
							approverMap.put("APPROVER", usermap.get("USERID"));
							sqlSession.insert("WfNodeApprover.insertSave", approverMap);
							approverSet = approverSet + usermap.get("USERNAME") + ",";
						}
						String reStr = this.creatFlowApvHis(flowInstanceId, flowtempId, nextNodeId, false);
						
						if (reStr != null){
							if ("exist".equals(reStr)){
								errCode = "992";
								return errCode;
							}else{
								errCode = reStr;
							}
						}
					} else {
						errCode = "070";
					}
				} else {
					errCode = "070";
				}
			}

			// 更新下一个节点
			Map<String, Object> updateNextNodeMap = new HashMap<String, Object>();
			// Moves the instance to nextNodeId with APPROVESTATE 100; NODEID comes from the
			// request's web data, not from the node just reached.
			updateNextNodeMap.put("FLOWINSTANCEID", flowInstanceId);
			updateNextNodeMap.put("CURRNODEID", nextNodeId);
			updateNextNodeMap.put("APPROVESTATE", "100");
			updateNextNodeMap.put("MODIFIEDTIME", currTime);
			updateNextNodeMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
			updateNextNodeMap.put("FLOWTEMPID", flowtempId);
			updateNextNodeMap.put("NODEID", (String) this.getWebData("NODEID"));
			// Strips the trailing comma, so u1,u2, becomes u1,u2; APPROVERSET is left out of the
			// update when no names were collected, including on the end-node path.
			if (!"".equals(approverSet)) {
				approverSet = approverSet.substring(0, approverSet.lastIndexOf(","));
				updateNextNodeMap.put("APPROVERSET", approverSet);
			}
			sqlSession.update("WfFlowInstance.updateNodeAndState", updateNextNodeMap);

			// 发送预警消息
			TrigWarnMessageDel twm = new TrigWarnMessageDel(contex);
			try {
				// 添加预警信息
				String nodeBizType = (String) getWebData("NODEBIZTYPE");
				// Scene 0311 is used when the request's NODEBIZTYPE is 1 and 0310 otherwise;
				// exceptions raised while triggering are printed and swallowed, so they never
				// change errCode.
				if ("1".equals(nodeBizType)) {
					twm.trigWarnMessageBySceneId("0311", updateNextNodeMap);
				} else {
					twm.trigWarnMessageBySceneId("0310", updateNextNodeMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			errCode = "990";
		return errCode;
	}

	/**
	 * 创建流程审批历史表，并返回错误码
	 * @param flowInstanceId
	 * @param flowtempId
	 * @param nodeId
	 * @return String为Null表示成功，否则失败
	 */
	@SuppressWarnings("unchecked")
	public String creatFlowApvHis(String flowInstanceId, String flowtempId, String nodeId, boolean isStartEndNode) {
		// Node name, description, types and pass rate come from WfFlowNode.getNodeDetail, which
		// must return a row because its fields are read without a null check. Returns null on
		// success, the ParseException message on a date failure, or exist when a history row is
		// already there.
		Map<String, Object> flowApvHisMap = new HashMap<String, Object>();
		flowApvHisMap.put("FLOWINSTANCEID", flowInstanceId);
		flowApvHisMap.put("FLOWTEMPID", flowtempId);
		flowApvHisMap.put("STATE", "1");
		flowApvHisMap.put("NODEID", nodeId);
		Map currNodeDetail = (Map) sqlSession.selectOne("WfFlowNode.getNodeDetail", flowApvHisMap);
		flowApvHisMap.put("RID", FMPContex.getNewUUID());
		flowApvHisMap.put("NODENAME", currNodeDetail.get("NODENAME"));
		flowApvHisMap.put("NODEDESC", currNodeDetail.get("NODEDESC"));
		flowApvHisMap.put("NODETYPE", currNodeDetail.get("NODETYPE"));
		flowApvHisMap.put("NODEBIZTYPE", currNodeDetail.get("NODEBIZTYPE"));
		// 当前环节属性（0为开始；1为普通环节；2为会签；3为会签节点（作用于组成会签节点的其他流程） ；4为条件节点；5为子流程节点；9为结束节点）
		if (currNodeDetail.get("NODETYPE").equals("0")) {
			flowApvHisMap.put("APPROVERESULT", "0");
		} else {
			flowApvHisMap.put("APPROVERESULT", "");
		}
		Object tad = currNodeDetail.get("TRANSACTDAYS");
		int transActDays = 0;
		// TRANSACTDAYS may arrive as a number or as text; null, empty or the string null mean 0
		// days, and non-numeric text throws NumberFormatException.
		if ((null != tad) && (!tad.equals("")) && (!tad.equals("null"))) {
			transActDays = Integer.parseInt(String.valueOf(tad));
		}
		String currdate = FMPContex.getCurrentDate();
		WorkDateDel wd = new WorkDateDel(this.contex);
		try {
			// getRealDate receives today's date and the day count, and the current HH:mm:ss is
			// appended to its result to form APPFINISHTIME.
			String transActdate = wd.getRealDate(currdate, transActDays);
			transActdate = transActdate + " " + new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
			flowApvHisMap.put("APPFINISHTIME", transActdate);
		} catch (ParseException e) {
			e.printStackTrace();
			return e.getMessage();
		}
		flowApvHisMap.put("TRANSACTDAYS", transActDays);
		String currTime = FMPContex.getCurrentTime();
		// Start and end entries are stamped as approved by the session user at creation time,
		// while other nodes get only a creation time.
		if (isStartEndNode) {
			flowApvHisMap.put("CREATTIME", currTime);
			flowApvHisMap.put("APPROVETIME", currTime);
			flowApvHisMap.put("APPROVER", this.getSessionParameter("CURR_USERID"));
		} else {
			flowApvHisMap.put("CREATTIME", currTime);
		}
		flowApvHisMap.put("PASSRATE", currNodeDetail.get("PASSRATE"));
		// The duplicate check queries with the request's web data map rather than flowApvHisMap,
		// so which existing row counts depends on that data; when one is found nothing is inserted
		// and goNextNode turns exist into 992.
		Map<String, Object> flowApvHisDetail = (Map) sqlSession.selectOne("WfFlowApvHis.approveView", this.getWebDataMap());
		if (flowApvHisDetail == null) {
			sqlSession.insert("WfFlowApvHis.insertSave", flowApvHisMap);
		} else {
			return "exist";
		}
		
		return null;
	}
}
