/*
 * Chooses the node a workflow instance moves to next by checking each outgoing link's route
 * condition against the flow's parameters. getNextNodeId walks the link rows. It counts null or
 * TRUE conditions as passing, skips FALSE, and keeps an OTHERWISE link as the fallback. Any other
 * expression goes to checkRouteCondition, which runs it through the WfNodeLink.isPass query on the
 * delegate's sqlSession. A single clear match gives a node ID, and the lone OTHERWISE target is
 * used when nothing matches.
 */
package com.garratec.fmp.workflow.flowEditor.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程编辑器用的业务代理类
 *
 */
public class FlowEditorDel extends BaseDelegate {

	public FlowEditorDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * 获取下一个节点ID
	 * @param nextNodeInfo 下一个节点集合
	 * @param paramMap 流程参数Map
	 * @return 下一个节点ID，无法确定时返回null
	 */
	public String getNextNodeId(List nextNodeInfo,Map paramMap){
		String rtNodeId = null;

		//用来存储“其他”按钮
		String tempNodeId = null;
		
		//用来统计通过条件的数量
		int rtNodeNum = 0;
		
		//其他条件数量
		int otherwiseNum = 0;

		// Each element must be a Map holding ROUTECONDITION and TONODE entries, or the cast fails.
		Iterator it = nextNodeInfo.iterator();
		while(it.hasNext()){
			Map<String,Object> vo = (Map<String, Object>) it.next();
			String routecondition = (String)vo.get("ROUTECONDITION");
			String tonode = (String)vo.get("TONODE");
			//如果流转条件为空或者为true
			if(routecondition!=null){
				// Only the all-upper and all-lower spellings are recognised here and below, so
				// "True" or "Otherwise" falls through to the expression branch.
				if("FALSE".equals(routecondition)||"false".equals(routecondition)){
					//如果为false的话，则略过
					continue;
				}
				if("TRUE".equals(routecondition)||"true".equals(routecondition)){
					rtNodeId = tonode;
					rtNodeNum++;
				}else{
					//如果是其他
					if("OTHERWISE".equals(routecondition)||"otherwise".equals(routecondition)){
						otherwiseNum++;
						tempNodeId = tonode;
					}else{
						// With a null paramMap an expression condition cannot pass, so the link
						// counts as unmatched.
						if(paramMap!=null){
							//替换流转条件的参数：参数值作为SQL参数#{参数名}传入，不拼进条件文本
							Set<String> set = new HashSet<String>();
							set = paramMap.keySet();
							for(String key:set){
								if(routecondition.indexOf("$#")!=-1){
									// The quoted form is replaced first so its quotes go too; e.g.
									// "AMT > '$#AMOUNT#'" becomes "AMT > #{AMOUNT}". Placeholders
									// whose names are not keys of paramMap stay as $#...#, and
									// checkRouteCondition then rejects the condition.
									routecondition = routecondition.replace("'$#"+key+"#'", "#{"+key+"}").replace("$#"+key+"#", "#{"+key+"}");
								}
							}
							boolean flag = checkRouteCondition(routecondition, paramMap);
							if(flag==true){
								rtNodeId = tonode;
								rtNodeNum++;
							}
						}
					}
				}	
			}else{
				// A link with no condition always counts as a match.
				rtNodeId = tonode;
				rtNodeNum++;
			}
		}
		
		// Traced cases: TRUE→N1 plus OTHERWISE→N2 gives N1; OTHERWISE→N2 alone gives N2; two
		// OTHERWISE links and no match give null; two passing links give null.
		if(rtNodeNum==0&&otherwiseNum==1){
			//如果没有条件匹配的，且只有"其他"按钮一个条件。则设置下一步为"其他"的那个节点
			rtNodeId = tempNodeId;
		}else if(rtNodeNum>1){
			//如果有多于1个的条件通过，则先设置成不可以走
			rtNodeId = null;
		}
		
		return rtNodeId;
	}
	
	
	/**
	 * 对流转条件的流转可能进行判断
	 * @param routecondition 流转条件
	 * @param paramMap 流程参数Map（条件中#{参数名}的值）
	 * @return 可以流转返回true，否则返回false
	 */
	public boolean checkRouteCondition(String routecondition, Map paramMap){
		if("".equals(routecondition)){
			return false;
		}
		
		// These are case-sensitive substring tests, so any condition text containing "drop" or
		// "delete", even inside a longer word, is rejected without a query.
		if(routecondition.indexOf("drop")!=-1||routecondition.indexOf("delete")!=-1){
			//如果检测到带有drop或delete，则默认不能通过
			return false;
		}else if(routecondition.indexOf("$#")>-1){
			//还有未替换的参数，不能通过
			return false;
		}
		
		// The parameters are copied so adding routeCondition leaves the caller's map unchanged;
		// the #{name} placeholders made by getNextNodeId are bound from these same entries.
		Map<String, Object> nodeConditionMap = new HashMap<String, Object>(paramMap);
		nodeConditionMap.put("routeCondition", routecondition);
		String flagstr = null;	
		try{
			// A query failure counts as not passing; the link passes only when the query returns a
			// non-null string.
			flagstr = (String) sqlSession.selectOne("WfNodeLink.isPass", nodeConditionMap);
		}catch(Exception e){
			return false;
		}
		if(flagstr==null){
			return false;
		}else{
			return true;
		}
	}
}
