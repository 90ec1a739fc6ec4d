/*
 * Defines the default rendering hooks that web components inherit; every method here writes an
 * error line through FMPLog.printErr and then returns that same message text as its result. A
 * subclass overrides only the operations it supports. A caller that reaches a method which was not
 * overridden gets the message text where markup was expected, not an exception. No overload calls
 * another, so each overload is a separate default.
 */
package com.garratec.fmp.web.component;

import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.Page;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Web表现组件
 */
public abstract class WebComponent {
	/**
	 * List rendering from a table model, a page of rows and a check display flag; this default
	 * never reads its arguments, so nulls pass through without failing.
	 */
	public String getWebDataListCode(TableModel tableModel,List<?> dataList,Page showPage,String checkDisplay) {
		FMPLog.printErr("本实例没实现此方法[getWebDataListCode]！");
		return "本实例没实现此方法[getWebDataListCode]！";
	}
	/**
	 * Overriding the four-argument form does not cover this opMode form, since neither forwards to
	 * the other; a subclass must override each form its callers use.
	 */
	public String getWebDataListCode(TableModel tableModel,List<?> dataList,Page showPage,String checkDisplay,String opMode) {
		FMPLog.printErr("本实例没实现此方法[getWebDataListCode]！");
		return "本实例没实现此方法[getWebDataListCode]！";
	}
	public String getListFieldSet(List<?> dataList,String fldName,String splitFlag){
		FMPLog.printErr("本实例没实现此方法[getListFieldSet]！");
		return "本实例没实现此方法[getListFieldSet]！";
	}

	/**
	 * The three getWebFieldCode overloads fall back separately: overriding the TableField form
	 * leaves the table-model-id form and the opMode form still returning their messages.
	 */
	public String getWebFieldCode(TableField tf,HttpServletRequest request) {
		FMPLog.printErr("本实例没实现此方法[getWebFieldCode(TableField tf,HttpServletRequest request)]！");
		return "本实例没实现此方法[getWebFieldCode(TableField tf,HttpServletRequest request)]！";
	}
	
	public String getWebFieldCode(String tableModelId,String fieldName,String mode,HttpServletRequest request){
		FMPLog.printErr("本实例没实现此方法[getWebFieldCode(String tableModelId,String fieldName,String mode)]！");
		return "本实例没实现此方法[getWebFieldCode(String tableModelId,String fieldName,String mode)]！";
	}
	public String getWebFieldCode(TableField tf,String opMode,HttpServletRequest request) {
		FMPLog.printErr("本实例没实现此方法[getWebFieldCode(TableField tf,String opMode,HttpServletRequest request)]！");
		return "本实例没实现此方法[getWebFieldCode(TableField tf,String opMode,HttpServletRequest request)]！";
	}
	public String getWebFieldSampleCode(TableField tf,HttpServletRequest request){
		FMPLog.printErr("本实例没实现此方法[getWebFieldSampleCode(TableField tf,HttpServletRequest request)]！");
		return "本实例没实现此方法[getWebFieldSampleCode(TableField tf,HttpServletRequest request)]！";
	}
	public String getWebFieldSampleCode(String tableModelId,String fieldName,String mode,HttpServletRequest request){
		FMPLog.printErr("本实例没实现此方法[getWebFieldSampleCode(String tableModelId,String fieldName,String mode)]！");
		return "本实例没实现此方法[getWebFieldSampleCode(String tableModelId,String fieldName,String mode)]！";
	}
	/**
	 * Callers receive this message text where field markup was expected, so it ends up in the
	 * generated output unless a subclass overrides this form.
	 */
	public String getWebFieldSampleCode(String tableModelId,String recordRid,TableField tf,String mode,Map<String, Object> detailDataMap) {
		FMPLog.printErr("本实例没实现此方法[getWebFieldSampleCode(TableField tf,String mode,Map<String,Object> detailDataMap)]！");
		return "本实例没实现此方法[getWebFieldSampleCode(TableField tf,String mode,Map<String,Object> detailDataMap)]！";
	}
	
	/**
	 * getWebFieldSampleCodeWithoutScript and getWebFieldScript are independent defaults;
	 * overriding one leaves the other returning its message.
	 */
	public String getWebFieldSampleCodeWithoutScript(String tableModelId,String recordRid,TableField tf,String mode,Map<String, Object> detailDataMap){
		FMPLog.printErr("本实例没实现此方法[getWebFieldSampleCodeWithoutScript(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap)]！");
		return "本实例没实现此方法[getWebFieldSampleCodeWithoutScript(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap)]！";
	}
	public String getWebFieldScript(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap) {
		FMPLog.printErr("本实例没实现此方法[getWebFieldScript(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap)]！");
		return "本实例没实现此方法[getWebFieldScript(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap)]！";
	}
	public String getFieldDescCode(TableField tf,String mode) {
		FMPLog.printErr("本实例没实现此方法[getFieldDescCode(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap)]！");
		return "本实例没实现此方法[getFieldDescCode(String tableModelId,String recordRid,TableField tf,String mode,Map<String,Object> detailDataMap)]！";
	}
}
