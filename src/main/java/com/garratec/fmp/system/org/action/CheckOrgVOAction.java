/*
 * Reports whether an organisation id is already taken by looking it up by ORGID and answering
 * through the message with the "empty" result. It answers "oldExist" for RECORDSTATE "1",
 * "newExist" for "0", and "Success" when no row is found.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

public class CheckOrgVOAction extends FrameAction
{
	

	@Override
	public String bizExecute() throws Exception {
		FMPLog.printLog("=========机构检查唯一性页面参数id========"+this.getWebData("id"));
		/**设置查询参数ORGID*/
		this.setWebData("ORGID", this.getWebData("id")+"");

				
		Map<String, Object> detailData=(Map<String, Object>)this.sqlSession.selectOne("SOrg.viewDetailByORGID",
												this.getWebDataMap());	
		if(detailData!=null&&detailData.get("ORGID")!=null){
				// Any other RECORDSTATE leaves the message unset.
				if("1".equals(detailData.get("RECORDSTATE"))){
					setMsg("oldExist");
				}else if("0".equals(detailData.get("RECORDSTATE"))){
					setMsg("newExist");
				}
					 
		}else{
				setMsg("Success");
		}
		return "empty";
	}

}
