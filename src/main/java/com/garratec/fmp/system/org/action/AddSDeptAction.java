/*
 * Prepares the add-department form by switching to the SDept table model and setting add mode and
 * a fresh RID. It also prefills detailData with the parent and the owning organisation. When
 * sourceComeFrom is "org", the request id is the organisation and there is no parent department.
 * Otherwise id is the parent department and orgValue is the organisation, and both display names
 * are read from the database.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Map;

public class AddSDeptAction extends FrameAction
{
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		this.setTableModelId("SDept");
		this.setWebData("opMode", "add");
		this.setWebData("RID",FMPContex.getNewUUID());;
		// Appending "" turns a missing value into the text "null", so the comparison cannot throw,
		// and any value other than "org" takes the department branch.
		String type=this.getWebData("sourceComeFrom")+"";
		if("org".equals(type)){
			/**设置默认新增部门时的page参数--上级为机构，部门所属机构id及名称*/
			Map detailData=new HashMap();
			// The literal "NULL" marks a department placed directly under its organisation, which
			// is the value the tree actions test for.
			detailData.put("SUPDEPTID", "NULL");
			detailData.put("TRANS_SUPDEPTID", "");
			detailData.put("ORGID", this.getWebData("id"));
			Map mquery=new HashMap();
			mquery.put("ORGID", this.getWebData("id"));
			Map detailORg = (Map)this.sqlSession.selectOne("SOrg.getOrgById",
					 mquery);
			detailData.put("TRANS_ORGID", detailORg.get("ORGNAME"));
			this.setWebData("detailData",detailData);
			FMPLog.printLog("部门的上级是机构=========="+this.getWebData("id"));
		}else
		{
			/**设置默认新增部门时的page参数--上级部门id及名称、部门所属机构id及名称*/
			Map detailData=new HashMap();
			detailData.put("SUPDEPTID",this.getWebData("id"));
			detailData.put("ORGID", this.getWebData("orgValue"));
			Map mquery=new HashMap();
			mquery.put("ORGID", this.getWebData("orgValue"));
			Map detailORg = (Map)this.sqlSession.selectOne("SOrg.getOrgById",
					 mquery);
			detailData.put("TRANS_ORGID", detailORg.get("ORGNAME"));
			
			// The same query map is reused, so the department lookup receives both ORGID and
			// DEPTID.
			mquery.put("DEPTID", this.getWebData("id"));
			Map detailDept = (Map)this.sqlSession.selectOne("SDept.getDeptById",
					 mquery);
			detailData.put("TRANS_SUPDEPTID", detailDept.get("DEPTNAME"));
			this.setWebData("detailData",detailData);
			FMPLog.printLog("部门的上级是部门=========="+this.getWebData("id"));
		}
		
		return rtStr;
	}
	@Override
	public void afterBiz() throws Exception
	{
		super.afterBiz();
	}
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		
	}


}
