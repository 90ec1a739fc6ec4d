/*
 * Runs the all-organisation auto-code generation for each code type in turn. Every code type is
 * read, its rule RIDs are queried, and the delegate is called with one of them. The message is
 * "success" when any code type exists, otherwise "noData".
 */
package com.garratec.fmp.system.autocode.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.system.autocode.delegate.AddAllOrgAutoCodeDel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IntelligentMaintenanceAction
 */
public class IntelligentMaintenanceAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception
	{
		List<Map<String,Object>> allCodeTypeList = (List<Map<String, Object>>)this.sqlSession.selectList("SAutoCode.selectAllCodeType");
		if(allCodeTypeList!=null && allCodeTypeList.size()>0){
			Iterator<Map<String,Object>> it = allCodeTypeList.iterator();
			while(it.hasNext()){
				Map<String,Object> allCodeTypeMap = it.next();
				// A null CODETYPE becomes the string "null" through String.valueOf.
				String codeType = String.valueOf(allCodeTypeMap.get("CODETYPE"));
				List<Map<String,Object>> codeTypeAllRidList = (List<Map<String, Object>>)this.sqlSession.selectList("SAutoCode.selectCodeTypeAllRid",codeType);
				if(codeTypeAllRidList!=null && codeTypeAllRidList.size()>0){
					Iterator<Map<String,Object>> its = codeTypeAllRidList.iterator();
					// This is an if rather than a loop, so only the first RID of each code type is
					// passed to the delegate.
					if(its.hasNext()){
						Map<String,Object> codeTypeAllRidMap = its.next();
						String rid = String.valueOf(codeTypeAllRidMap.get("RID"));
						AddAllOrgAutoCodeDel addAllOrgAutoCode = new AddAllOrgAutoCodeDel(this.contex);
						// The delegate's returned message is discarded here.
						addAllOrgAutoCode.addAllOrgAutoCode(rid);
					}
				}
			}
			this.setMsg("success");
			return "empty";
		}else{
			this.setMsg("noData");
			return "empty";
		}
	}
	@Override
	public void afterBiz() throws Exception
	{
		super.afterBiz();
	}
	@Override
	public void beforeBiz() throws Exception
	{
		super.beforeBiz();
	}
}
