/*
 * SErrDetail unite-sub-table save action. Its hooks only delegate to
 * CommonSaveUniteSubTableAction's and add nothing.
 */
package com.garratec.fmp.dataCheck.SErrDetail.action;

import com.garratec.fmp.core.frame.action.CommonSaveUniteSubTableAction;

public class SaveSErrDetailUniteSubTableAction extends CommonSaveUniteSubTableAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
