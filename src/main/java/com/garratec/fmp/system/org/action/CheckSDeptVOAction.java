/*
 * Reports whether a department id is already taken, using the same RECORDSTATE answers as the
 * organisation check, but querying through a built where condition.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

public class CheckSDeptVOAction extends FrameAction
{
	

	@Override
	public String bizExecute() throws Exception {
		FMPLog.printLog("=========部门检查唯一的页面参数id========"+this.getWebData("id"));
		/**获取条件，查询的where_condition*/
		this.setWebData("whereCondition"," DEPTID='"+(this.getWebData("id")+"").replace("'", "''")+"'");

				
		Map<String, Object> detailData=(Map<String, Object>)this.sqlSession.selectOne("SDept.viewDetailByCondition",
												this.getWebDataMap());	
		if(detailData!=null&&detailData.get("DEPTID")!=null){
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
