/*
 * Keeps CommonViewAction's behaviour unchanged. Each override calls the super method, so printing
 * runs the same before, biz and after steps and gets the same result name.
 */
package com.garratec.fmp.core.frame.action;

/** 
 * @Title: PrintViewAction.java 
 */
public class PrintViewAction extends CommonViewAction {

	@Override
	public String bizExecute() throws Exception {
		return super.bizExecute();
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
