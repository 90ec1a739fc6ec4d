package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.Map;

/** 
 * @Title: GetJsonDataMapAction.java 
 */
public class GetJsonDataMapAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		Map map = (Map) sqlSession.selectOne((String) this.getWebData("sqlId"), this.getWebDataMap());
		String jsonText = JsonUtil.dataMapToJson(map);
		FMPLog.debug(jsonText);
		this.setMsg(jsonText);
		return FrameAction.EMPTY;
	}
}
