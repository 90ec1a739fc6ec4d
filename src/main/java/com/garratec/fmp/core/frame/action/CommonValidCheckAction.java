/*
 * Runs a validation query for the front end, but only statements on a fixed server-side allow
 * list. The query's string result becomes the message.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.log.FMPLog;

import java.util.Arrays;
import java.util.List;

/**
 * 前端页面验证查询Action
 */
public class CommonValidCheckAction extends FrameAction {

	/** 可执行的验证语句（服务端决定，请求不能指定其他语句） */
	private static final List<String> SQL_MAP_IDS = Arrays.asList("SDic.isExistDataType");

	/** (非 Javadoc)
	 * 
	 * @see com.garratec.fmp.core.frame.action.FrameAction#beforeBiz()
	 */
	public void beforeBiz() throws Exception {
		
		
	}

	/** (非 Javadoc)
	 * 
	 * 前端页面验证查询
	 * 
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {
		
		String sqlMapId = (String)this.getWebData("sqlMapId");
		
		// A null or unlisted sqlMapId skips the query and leaves the message unset; both paths
		// return "empty".
		if (sqlMapId != null && SQL_MAP_IDS.contains(sqlMapId)) {
			// The statement must return a single String value, because the result is cast.
			String msg = (String) this.sqlSession.selectOne(sqlMapId, this.getWebDataMap());
			FMPLog.debug("msg==" + msg);
			this.setMsg(msg);
			return "empty";
		} else {
			return "empty";
		}
	}

	/** (非 Javadoc)
	 * 
	 * @see com.garratec.fmp.core.frame.action.FrameAction#afterBiz()
	 */
	public void afterBiz() throws Exception {

	}

}
