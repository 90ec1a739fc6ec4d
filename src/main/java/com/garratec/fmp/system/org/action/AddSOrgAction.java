/*
 * Prepares the add-organisation form using the SOrg table model, add mode and a fresh RID.
 * detailData is prefilled so the new organisation's parent is the request id, and the parent's
 * name comes from SOrg.getOrgById.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Map;

public class AddSOrgAction extends FrameAction
{
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		this.setTableModelId("SOrg");
		this.setWebData("opMode", "add");
		this.setWebData("RID",FMPContex.getNewUUID());;
		/**设置默认新增机构时的page参数--上级机构id及名称*/
		Map detailData=new HashMap();
		detailData.put("SUPORGID", this.getWebData("id"));
		Map mquery=new HashMap();
		mquery.put("ORGID", this.getWebData("id"));
		Map detailORg = (Map)this.sqlSession.selectOne("SOrg.getOrgById",
				 mquery);
		detailData.put("TRANS_SUPORGID", detailORg.get("ORGNAME"));
		this.setWebData("detailData",detailData);
		return rtStr;
	}
}
