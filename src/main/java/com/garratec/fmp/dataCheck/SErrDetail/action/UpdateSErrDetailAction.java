/*
 * SErrDetail update action. Its before and after hooks only delegate to CommonUpdateAction's and
 * add nothing.
 */
package com.garratec.fmp.dataCheck.SErrDetail.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

public class UpdateSErrDetailAction extends CommonUpdateAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
