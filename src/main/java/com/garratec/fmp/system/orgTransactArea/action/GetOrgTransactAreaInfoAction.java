/*
 * Looks up the service halls of the organisation named in the request through the
 * SOrgTransactArea.getAreaByORGID query and packs them into one string sent back with setMsg. Each
 * kept row adds id#=#name#;#, so rows A1/Hall and A2/Annex give A1#=#Hall#;#A2#=#Annex#;#.
 */
package com.garratec.fmp.system.orgTransactArea.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetOrgTransactAreaInfoAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String areaDataStr = "";
		//查询出该组织机构下的所有办事大厅
		List detailData = sqlSession.selectList("SOrgTransactArea.getAreaByORGID",getWebDataMap());
		if(detailData==null){
			return areaDataStr;
		}
		String areaId = "", areaName = "";
		Map<String,Object> vo = null;
		for (Iterator it = detailData.iterator(); it.hasNext();) {
			vo = (Map<String, Object>) it.next();
			areaId = (String) vo.get("AREAID");
			areaName = (String) vo.get("AREANAME");
			//解码
			areaName = FMPContex.fmpDecodeURI(areaName);
			// Rows with an empty id or a name that decodes to null are left out of the string.
			if(!"".equals(areaId) && areaName!=null){
				areaDataStr += areaId+"#=#"+areaName+"#;#";
			}			
		}
		setMsg(areaDataStr);
		// The data travels through setMsg; the returned value only selects the result.
		return "empty";
	}
 
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
