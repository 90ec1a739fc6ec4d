package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.List;

/** 
 * @Title: GetJsonDataListAction.java 
 */
public class GetJsonDataListAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		List list = sqlSession.selectList((String) this.getWebData("sqlId"), this.getWebDataMap());
		String jsonText = JsonUtil.dataListToJson(list);
		FMPLog.debug(jsonText);
		this.setMsg(jsonText);
		return FrameAction.EMPTY;
	}

}
