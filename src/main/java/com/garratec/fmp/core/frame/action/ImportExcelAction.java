/*
 * Imports an uploaded Excel file into the table model named by the tableModelID request value. It
 * first analyses the freeze condition with ExcelDefaultConditionDel and then hands that analysis
 * to ImportExcelDel. The delegate's result text comes back in msg with result MESSAGE, as does the
 * error text for an unknown model.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.ExcelDefaultConditionDel;
import com.garratec.fmp.core.frame.delegate.ImportExcelDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.io.File;

/** 
 * @Title: ImportExcelAction.java 
 */
public class ImportExcelAction extends FrameAction {
	/**
	 * Set through setUpload before bizExecute runs. It is passed as is to the import delegate.
	 */
	private File upload; // 上传的文件

	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

	@Override
	public String bizExecute() throws Exception {

		// Looks up the model by the tableModelID request key. The error text below uses
		// getTableModelId, which reads the request key tableModelId.
		TableModel currTblMdl = FMPContex.getTableModel((String) this.getWebData("tableModelID"));
		if (currTblMdl == null) {
			this.setMsg("无法获取表模型[" + this.getTableModelId() + "]");
			return FrameAction.MESSAGE;
		}
		//删除条件
		ExcelDefaultConditionDel edc = new ExcelDefaultConditionDel(contex);
		// The condition must be analysed before import, because the delegate receives this
		// analyser through setExcelConditionDel.
		edc.analyzeCondition(currTblMdl, this.getFreezeCondition());

		ImportExcelDel ied = new ImportExcelDel(contex);
		ied.setExcelConditionDel(edc);
		String msg = ied.doImport(upload, (String) this.getWebData("tableModelID"));
		this.setMsg(msg);
		return FrameAction.MESSAGE;
	}
}
