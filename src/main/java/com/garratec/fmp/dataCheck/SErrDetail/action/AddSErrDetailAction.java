/*
 * SErrDetail add action. Its before and after hooks only call CommonAddAction's and add nothing.
 */
package com.garratec.fmp.dataCheck.SErrDetail.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

public class AddSErrDetailAction extends CommonAddAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
