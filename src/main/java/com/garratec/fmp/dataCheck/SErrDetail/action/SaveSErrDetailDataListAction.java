/*
 * SErrDetail data-list save action. Its hooks only delegate to CommonSaveDataListAction's and add
 * nothing.
 */
package com.garratec.fmp.dataCheck.SErrDetail.action;

import com.garratec.fmp.core.frame.action.CommonSaveDataListAction;

public class SaveSErrDetailDataListAction extends CommonSaveDataListAction {

	public void beforeBiz() throws Exception {

		super.beforeBiz();
	}

	public void afterBiz() throws Exception {

		super.afterBiz();
	}
}
