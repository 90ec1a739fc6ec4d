/*
 * Runs the Struts prepare-and-execute filter, and at startup also builds application state by
 * instantiating FMPInitialization. Requests whose URI contains "services" or "fileDownLoad" skip
 * Struts and go straight down the filter chain.
 */
package com.garratec.fmp.core.base;

import com.garratec.fmp.log.FMPLog;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;

public class FMPFilter extends StrutsPrepareAndExecuteFilter{

	public void init(FilterConfig filterConfig) throws ServletException{
		super.init(filterConfig);
		try {
			// Runs after the Struts setup, and any failure inside the initialisation constructor
			// aborts filter startup as a ServletException.
			Class.forName("com.garratec.fmp.core.base.FMPInitialization").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException("初始化数据库连接错误："+e.getMessage());
		}

	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		FMPLog.printLog("FMPFilter-URL============"+request.getRequestURI());
		// This is a plain substring test anywhere in the URI, so /app/webservices/list also
		// bypasses Struts.
		if(request.getRequestURI().contains("services") 
				||request.getRequestURI().contains("fileDownLoad")){
			System.out.println("该请求不走struts！！！！");
			chain.doFilter(req, res);
		}else{
			super.doFilter(req, res, chain);
		}
	}

	
	
	
}
