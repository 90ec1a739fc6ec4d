package com.garratec.fmp.core.frame.action;

public class CommonPrintViewAction extends CommonViewAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = super.bizExecute();
		return rtStr;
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
