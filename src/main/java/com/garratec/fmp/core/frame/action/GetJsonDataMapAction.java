/*
 * Runs the single allowed statement chosen by sqlId, with the web data map as parameters. It
 * converts the one result map to JSON in msg and returns EMPTY. Any other sqlId returns EMPTY
 * without a query.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 
 * @Title: GetJsonDataMapAction.java 
 */
public class GetJsonDataMapAction extends FrameAction {

	/** 可执行的查询语句（服务端决定，请求不能指定其他语句） */
	private static final List<String> SQL_IDS = Arrays.asList("SDic.dataTypeDescDetail");

	@Override
	public String bizExecute() throws Exception {
		if (!SQL_IDS.contains(this.getWebData("sqlId"))) {
			return FrameAction.EMPTY;
		}
		// The single result is cast to Map, so the statement must return a map-shaped row.
		Map map = (Map) sqlSession.selectOne((String) this.getWebData("sqlId"), this.getWebDataMap());
		String jsonText = JsonUtil.dataMapToJson(map);
		FMPLog.debug(jsonText);
		this.setMsg(jsonText);
		return FrameAction.EMPTY;
	}
}
