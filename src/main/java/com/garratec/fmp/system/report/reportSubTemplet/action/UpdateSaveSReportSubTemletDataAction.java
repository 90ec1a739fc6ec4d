/*
 * Replaces the file of an existing sub-template and updates its row through
 * SReportSubTemplet.updateSave. The stored name is the request's RID plus the new upload's suffix,
 * the same scheme the insert uses, so a new file lands on the old path when the suffix is
 * unchanged. Struts fills upload and uploadFileName first; with no file name, only the row fields
 * are updated.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.ServletContext;

import org.apache.struts2.util.ServletContextAware;

public class UpdateSaveSReportSubTemletDataAction extends FrameAction implements ServletContextAware{
	private File upload;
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
		
		if(targetFileName!=null&&!"".equals(targetFileName)){//存在文件
			String suffixStr = targetFileName.substring(targetFileName.lastIndexOf("."));//文件类型后缀
			// RID A1 with upload plan.xls gives A1.xls; if the suffix changes, the file under the
			// old suffix is left as it is.
			String existFileName = getWebData("RID") + suffixStr; //文件名称
			if(!isPlainFileName(existFileName)){
				throw new IllegalArgumentException("文件名称不合法: " + existFileName);
			}
			setWebData("FILEPATH", existFileName);
			String existFilePath = FMPContex.getSystemProperty("REPORTSUBTEMLET_FILE_PATH");   
	        File fileDirPath = new File(existFilePath);  
	        // When the directory already exists, mkdirs returns false without throwing.
	        fileDirPath.mkdirs();
	        File existFile = new File(existFilePath+FMPContex.FileSeparator+existFileName);
	        // 已有文件先移入备份目录
	        if(existFile.exists()){
	        	// The backup directory sits under backup/ inside the file directory, and a backup
	        	// keeps the stored name, so a later replace of the same name moves onto that same
	        	// backup path.
	        	String newFilePathBackup = FMPContex.getSystemProperty("REPORTSUBTEMLET_FILE_PATH")+FMPContex.FileSeparator+"backup/";
	        	File backupDirPath = new File(newFilePathBackup);  
                if(!backupDirPath.exists())backupDirPath.mkdirs();	
                File backFile = new File(newFilePathBackup+existFileName);
	        	// If renameTo returns false the old file stays in place, and the copy below then
	        	// overwrites it.
	        	existFile.renameTo(backFile);
	        }
	        // Names the same path as existFile, where the new bytes are written after any move.
	        File newFile = new File(existFilePath+FMPContex.FileSeparator+existFileName);
	        FileInputStream readFile = null;
			FileOutputStream output = null;
			FMPLog.printLog("服务器路径============="+existFilePath);
         try
		{
			// Copies in 1 KB chunks until read returns -1 at end of stream.
			readFile = new FileInputStream(this.getUpload());
			output = new FileOutputStream(newFile.getPath());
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
			// On failure the update below is never reached, so the row keeps its old values.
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
		
		// Taken only after the copy, so the times reflect when the update ran.
		String currTime = FMPContex.getCurrentTime();
		setWebData("RID", getWebData("RID"));
		setWebData("REPORTTEMPLETID", getWebData("REPORTTEMPLETID"));
		setWebData("SERIALNUM", getWebData("SERIALNUM"));
		setWebData("SUBTEMPLETNAME", getWebData("SUBTEMPLETNAME"));
		setWebData("DATAOBJTYPE", getWebData("DATAOBJTYPE"));
		setWebData("DATAOBJNAME", getWebData("DATAOBJNAME"));
		setWebData("RECORDSTATE", "0");
		// CREATTIME and CREATORID are also set here, to the current time and user, the same as the
		// modified fields.
		setWebData("CREATTIME", currTime);
		setWebData("MODIFIEDTIME", currTime);
		setWebData("CREATORID", getSessionParameter("CURR_USERID"));
		setWebData("MODIFIERID", getSessionParameter("CURR_USERID"));
		sqlSession.update("SReportSubTemplet.updateSave", getWebDataMap());
		setMsg("修改数据成功!");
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
