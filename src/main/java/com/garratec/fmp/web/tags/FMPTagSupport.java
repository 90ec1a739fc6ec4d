/*
 * Base JSP tag that holds common presentation attributes for its subclasses and builds URLs from
 * the current request's context path. It also offers XML entity encoding and decoding for the four
 * characters <, >, " and &. Decoding is built on a literal, non-regex replaceAll.
 */
package com.garratec.fmp.web.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 自定义Tag:FMPTagSupport <br>
 * 自定义Tag 基类
 */
public class FMPTagSupport extends TagSupport {
	protected String align;
	protected String valign;
	protected String customAttr;
	protected String CSSClass;
	protected String name;
	protected String cltType;
	public FMPTagSupport(){
	}
	public  void setCSSClass(String value){	
		this.CSSClass=value;
	}
	public  String getCSSClass(){  
		return this.CSSClass;
	}
	public  void setName(String value){	
		this.name=value;
	}
	public  String getName(){  
		return this.name;
	}
	/**
	 * The trailing slash lets callers append a relative path directly; with context path "/app"
	 * the result is "/app/".
	 */
	public String getContextPath(){
		HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
		return request.getContextPath()+"/";
	}
	/**
	 * srcURL is appended after a slash with no check of its own, so "js/a.js" under context path
	 * "/app" gives "/app/js/a.js".
	 */
	public String getFileURL(String srcURL){
		HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
		return request.getContextPath()+"/"+srcURL;
	}
	/**
	 * Returns srcURL unchanged; the method argument is not used.
	 */
	public String getURL(String srcURL,String method){
		return srcURL;
	}
	/**
	 * Returns null both when the parameter is absent and when reading the request throws.
	 */
	public String getRequestValue(String requestName){
		try{
			HttpServletRequest request = (HttpServletRequest)this.pageContext.getRequest();
			return request.getParameter(requestName);
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * 字符串中的XML 反向编码，将常用的XML编码 转换为 ASCII 字符。
	 */
	protected String XMLDecode(String src) {
	    // Text with no '&' can hold no entity, so it is returned as is without any replacement
	    // passes.
	    if (src.indexOf('&') == -1)
	            return src;
	    String dst;
	    dst = replaceAll(src, "&gt;", ">");
	    dst = replaceAll(dst, "&lt;", "<");
	    dst = replaceAll(dst, "&quot;", "\"");
	    // &amp; is decoded last. Decoding it first would turn "&amp;lt;" into "<" instead of
	    // "&lt;".
	    dst = replaceAll(dst, "&amp;", "&");
	    return dst;
	}
	protected String XMLencode(String src) {
	    StringBuffer dst = new StringBuffer();
	    for (int i = 0; i < src.length(); i++) {
	            char ch = src.charAt(i);
	            // '&' is escaped too, so XMLDecode restores the input: "a<&b" becomes
	            // "a&lt;&amp;b" and decodes back to "a<&b".
	            if (ch == '<')
	                    dst.append("&lt;");
	            else
	            if (ch == '>')
	                    dst.append("&gt;");
	            else
	            if (ch == '\"')
	                    dst.append("&quot;");
	            else
	            if (ch == '&')
	                    dst.append("&amp;");
	            else
	                    dst.append(ch);
	    }
	    return dst.toString();
	}

	/**
	 * Literal replacement, not a regex. "a&gt;b" with "&gt;"→">" gives "a>b". If nothing matches,
	 * the whole src is copied.
	 */
	protected String replaceAll(String src, String target, String replacement) {
	    int len = target.length();
	    String dst = "";
	    int idx = 0;
	    do {
	            int matchIdx = src.indexOf(target, idx);
	            if (matchIdx == -1)
	                    break;
	            dst = dst + src.substring(idx, matchIdx);
	            dst = dst + replacement;
	            idx = matchIdx + len;
	    } while (idx < src.length());
	
	    // Copies whatever follows the last match; when a match ends the string, as in "x&gt;", idx
	    // equals the length and nothing is added, giving "x>".
	    if (idx < src.length()) {
	            dst = dst + src.substring(idx);
	    }
	    return dst;
	}
}
