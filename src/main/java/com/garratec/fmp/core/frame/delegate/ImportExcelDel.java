/*
 * Runs an Excel import. It builds a handler chain of required-field check, hidden-column removal
 * and save nodes, hands it to ImportExcelHandleDel, and returns that delegate's result text or a
 * failure message. Before reading the workbook, it lets the optional ExcelConditionDel build its
 * condition, or else sets an empty whereCondition web value.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.io.File;

import jxl.Workbook;

/**
 * 导入Excel文件的处理主代理，默认提供必填列检查、去除隐藏列与执行保存的处理节点<br />
 * 此外，还设置了ExcelConditionDel，用于访问传入的信息及处理信息<br />
 * 
 *
 */
public class ImportExcelDel extends BaseDelegate {

	public ImportExcelDel(ActionContext contex) {
		super(contex);
	}

	private ExcelConditionDel excelConditionDel = null;

	public ExcelConditionDel getExcelConditionDel() {
		return excelConditionDel;
	}

	public void setExcelConditionDel(ExcelConditionDel excelConditionDel) {
		this.excelConditionDel = excelConditionDel;
	}

	public String doImport(File file, String tableModelStr) {
		String rtStr = "";
		// Each node is built with the one before it as preNode: updateChain holds
		// ignoreHiddenField, which holds requiredCheck.
		ImportExcelHandleChainNode requiredCheck = new ImportExcelCommonRequiredFieldCheckNode();
		ImportExcelHandleChainNode ignoreHiddenField = new ImportExcelCommonIgnoreHiddenFieldNode(requiredCheck);
		ImportExcelHandleChainNode updateChain = new ImportExcelCommonSaveNode(ignoreHiddenField);
		ImportExcelHandleDel handleDel = new ImportExcelHandleDel(contex);
		handleDel.setUpdateChain(updateChain);

		// 构造前置条件
		if (excelConditionDel != null) {
			excelConditionDel.constructCondition();
		} else {
			this.setWebData("whereCondition", "");
		}

		try {
			// jxl reads the file here. Any exception from reading or from handleDel.doImport rolls
			// back the session and replaces the result with a fixed failure message.
			Workbook workbook = Workbook.getWorkbook(file);
			rtStr = handleDel.doImport(tableModelStr, workbook);

		} catch (Exception e) {
			rtStr = "导入过程中出现异常，操作失败";
			// rollback数据库
			sqlSession.rollback();
			e.printStackTrace();
		}
		return rtStr;
	}
}
