/*
 * Stores an uploaded sub-template file under a new UUID name in the directory given by system
 * property REPORTSUBTEMLET_FILE_PATH, then inserts a row through SReportSubTemplet.insertSave.
 * Struts must call setUpload and setUploadFileName before bizExecute runs. The same UUID becomes
 * the row's RID and the stem of the stored file name, so a row finds its file as RID plus suffix.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.ServletContext;

import org.apache.struts2.util.ServletContextAware;

/**
 * Struts fills upload and uploadFileName from the multipart request; a row is inserted whether or
 * not a file came, but not when the file cannot be written.
 */
public class SaveSReportSubTemletDataAction extends FrameAction implements ServletContextAware{
	/**
	 * Temporary file holding the uploaded bytes; read only when uploadFileName is non-empty.
	 */
	private File upload;
	/**
	 * Client-side name of the upload; only its last dot and what follows are kept.
	 */
	private String uploadFileName;

	private ServletContext context; 
	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

	public String getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}

	public void setServletContext(ServletContext context) {
		this.context = context;
		
	}
   
	@Override
	public String bizExecute() throws Exception {
		
		String reStr = "msg";
		String targetFileName= this.uploadFileName;
		// Taken once so CREATTIME and MODIFIEDTIME get the same value.
		String currTime = FMPContex.getCurrentTime();
		String RID = FMPContex.getNewUUID();
		if(targetFileName!=null&&!"".equals(targetFileName)){//存在文件
			// The suffix keeps the dot: report.xls gives .xls, and archive.tar.gz gives .gz.
			String suffixStr = targetFileName.substring(targetFileName.lastIndexOf("."));//文件类型后缀
			// Apart from the suffix, the client name is dropped, so two uploads with the same name
			// do not share a stored name.
			String newFileName = RID + suffixStr; //文件名称
			// A name like a/b.x/y yields suffix .x/y, which would carry a separator into the path;
			// such names are refused before any file or row is written.
			if(!isPlainFileName(newFileName)){
				throw new IllegalArgumentException("文件名称不合法: " + newFileName);
			}
			// FILEPATH holds the bare stored name, not the directory.
			setWebData("FILEPATH", newFileName);
			
			String newFilePath = FMPContex.getSystemProperty("REPORTSUBTEMLET_FILE_PATH");   
	        File fileDirPath = new File(newFilePath);  
	        // Creates the target directory and any missing parents on the first upload.
	        if(!fileDirPath.exists()) fileDirPath.mkdirs();
	        File newFile = new File(newFilePath+FMPContex.FileSeparator+newFileName);
	        FileInputStream readFile = null;
			FileOutputStream output = null;
         try
		{
			readFile = new FileInputStream(this.getUpload());
			output = new FileOutputStream(newFile.getPath());
			// Copies in 1 KB chunks; read returns -1 at end of stream, which ends the loop.
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = readFile.read(b)) > 0)
			{
				output.write(b, 0, len);
			}
			output.flush();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// The exception leaves bizExecute after the finally block closes whichever streams
			// were opened.
			throw e;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// A stream is still null if its constructor threw, hence each check.
			if (readFile != null)
			{
				readFile.close();
			}
			if (output != null)
			{
				output.close();
			}
		}
		}
		// RID is set whether or not a file came, so each row gets a fresh UUID key.
		setWebData("RID", RID);
		setWebData("REPORTTEMPLETID", getWebData("REPORTTEMPLETID"));
		setWebData("SERIALNUM", getWebData("SERIALNUM"));
		setWebData("SUBTEMPLETNAME", getWebData("SUBTEMPLETNAME"));
		setWebData("DATAOBJTYPE", getWebData("DATAOBJTYPE"));
		setWebData("DATAOBJNAME", getWebData("DATAOBJNAME"));
		// New rows start with RECORDSTATE 0 and the current user as both creator and modifier.
		setWebData("RECORDSTATE", "0");
		setWebData("CREATTIME", currTime);
		setWebData("MODIFIEDTIME", currTime);
		setWebData("CREATORID", getSessionParameter("CURR_USERID"));
		setWebData("MODIFIERID", getSessionParameter("CURR_USERID"));
		sqlSession.insert("SReportSubTemplet.insertSave", getWebDataMap());
		setMsg("新增数据成功!");
		return reStr;
	}

	/**
	 * Rejects names holding either path separator or equal to . or .., so the stored name cannot
	 * point outside the configured directory.
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
  
	
}
