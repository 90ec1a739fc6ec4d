/*
 * The print view reuses CommonViewAction unchanged. Each override only calls the parent method.
 */
package com.garratec.fmp.core.frame.action;

public class CommonPrintViewAction extends CommonViewAction {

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
