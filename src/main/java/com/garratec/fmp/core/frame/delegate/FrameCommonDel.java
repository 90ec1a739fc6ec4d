/*
 * Reports whether a SQL statement id is among the mapped statement names in the delegate's SQL
 * session configuration.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

public class FrameCommonDel extends BaseDelegate {
	public FrameCommonDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * 判断sql语句id是否存在
	 * @param id
	 * @return
	 */
	public boolean isMappedStatementNameExists(String id) {
		// Uses a collection contains check, so the id must match a registered name exactly.
		return this.sqlSession.getConfiguration().getMappedStatementNames().contains(id);
	}
}
