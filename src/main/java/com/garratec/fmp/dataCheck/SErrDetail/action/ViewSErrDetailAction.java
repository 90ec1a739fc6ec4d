/*
 * SErrDetail view action. Its before and after hooks only call CommonViewAction's and add nothing.
 */
package com.garratec.fmp.dataCheck.SErrDetail.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

public class ViewSErrDetailAction extends CommonViewAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
