/*
 * SErrDetail delete action. Its before and after hooks only delegate to CommonDeleteAction's and
 * add nothing.
 */
package com.garratec.fmp.dataCheck.SErrDetail.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

public class DeleteSErrDetailAction extends CommonDeleteAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
