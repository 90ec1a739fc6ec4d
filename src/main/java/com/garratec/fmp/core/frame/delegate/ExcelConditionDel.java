/*
 * Abstract base for Excel export condition builders; subclasses publish a where condition and sort
 * order through constructCondition.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

/**
 * Excel 查询条件处理基类
 */
public abstract class ExcelConditionDel extends BaseDelegate {

	public ExcelConditionDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * 构造查询条件及排序字段
	 */
	public abstract void constructCondition();
}
