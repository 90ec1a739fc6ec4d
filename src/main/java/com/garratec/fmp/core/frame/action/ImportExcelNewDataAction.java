/*
 * Passes the uploaded file to ImportExcelNewDataDel, which performs the whole import. The returned
 * text is put in msg with result MESSAGE.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.frame.delegate.ImportExcelNewDataDel;

import java.io.File;

/**
 * Excel导入Action，完成用户导入EXCEL文件
 * 
 */

public class ImportExcelNewDataAction extends FrameAction {

	private File upload; // 上传的文件

	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

	@Override
	public String bizExecute() throws Exception {

		ImportExcelNewDataDel ied = new ImportExcelNewDataDel(contex);
		System.err.println("=======1====="+getWebData("tableModelId"));
		// No table model or condition is passed; the delegate works only from the file and the
		// shared contex.
		String msg = ied.doImport(upload);
		this.setMsg(msg);
		return FrameAction.MESSAGE;
	}

}
