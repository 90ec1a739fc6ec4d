/*
 * Copies the current request's raw query string and the SYS5 system parameter into fields exposed
 * by getters, so the "success" result can read them; getQueryString gives null when the URL has no
 * query.
 */
package com.garratec.fmp.freeReport.webacus.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.struts2.ServletActionContext;

public class WabacusRedirectAction extends FrameAction {
	private String rootPath = null;
	private String parameters = "";

	public String getParameters() {
		return parameters;
	}

	public String getRootPath() {
		return rootPath;
	}

	@Override
	public String bizExecute() throws Exception {
		parameters = ServletActionContext.getRequest().getQueryString();
		rootPath = FMPContex.getSystemParameter("SYS5");
		return "success";
	}
}
