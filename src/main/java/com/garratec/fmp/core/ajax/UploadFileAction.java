/*
 * Stores an uploaded file and records it as an attachment. The temporary file supplied by the
 * framework is moved into a dated folder under the configured attachment directory and renamed to
 * a new UUID. An SAttachment row is inserted, and its fields depend on the tag request value. When
 * a related record id is known, that case record's last upload time and user are updated. For the
 * feedbackReg tag, a delegate class is loaded by reflection to read the saved file, and its text
 * is appended to the reply.
 */
package com.garratec.fmp.core.ajax;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*说明：
 *功能简介：上传附件 
 */	
public class UploadFileAction extends FrameAction{
	/**
	 * 要上传的文件
	 */
	private File fileInput;
	/**
	 * 上传的文件名
	 * 文件上传后系统会自动保存为临时文件，2个set/get方法由系统自动赋值
	 */
	private String fileInputFileName;
	public File getFileInput() {
		return fileInput;
	}
	public void setFileInput(File fileInput) {
		this.fileInput = fileInput;
	}
	
	public String getFileInputFileName() {
		return fileInputFileName;
	}
	public void setFileInputFileName(String fileInputFileName) {
		this.fileInputFileName = fileInputFileName;
	}
	
	@Override
	public String bizExecute() throws Exception {
		FMPLog.printErr("fileInputFileName====="+fileInputFileName);
		FMPLog.printErr("fileInput====="+fileInput);
		String savePath = FMPContex.getSystemProperty("AttachmentFileDir");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		String[] dateArr = date.split("-");
		// Today's yyyy-MM-dd value is split into year, month and day folders joined by the
		// platform separator, with two separators at the end; the stored url collapses the doubled
		// one below.
		String dateNamePath = dateArr[0] + FMPContex.FileSeparator +  dateArr[1] +  FMPContex.FileSeparator +  dateArr[2] + FMPContex.FileSeparator + FMPContex.FileSeparator;
		savePath += dateNamePath;
		FMPLog.debug("已经创建目录："+savePath);
		File savefile = new File(savePath);
        if (!savefile.exists()){
            savefile.mkdirs();
        }
        String extName = "";//文件后缀名，如：.txt .jpg .exe...
        String newFileName = "";//新生成的文件名
		String oldName = "empty";//上传文件的原始文件名
        // Without a dot the extension stays empty and oldName stays "empty", so any tag that
        // stores oldName as ATTACHMENTNAME then stores that text.
        if(fileInputFileName.lastIndexOf(".")>-1){
			extName = fileInputFileName.substring(fileInputFileName.lastIndexOf("."));		
			oldName = fileInputFileName.substring(0, fileInputFileName.lastIndexOf("."));
		}
		String currTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String rid = FMPContex.getNewUUID();
		newFileName = rid + extName; 
		//保存在服务器上的路径，用于下载、修改、删除等
		String url = dateNamePath.replaceAll("\\\\", "/") + rid + extName;
		url = url.replaceAll("//", "/");
		FMPLog.printLog("==================保存在服务器上的路径及文件名称："+url);
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> sessionMap = this.contex.getSession();
		String attachmentId = FMPContex.getAutoCode(contex, "CRD_FJBM", null);
		map.put("ATTACHMENTID", attachmentId);//1.附件编码
		map.put("RID", rid);//2.附件主键
		currTime = FMPContex.getCurrentTime();
		map.put("CREATTIME", currTime);//3.创建时间
		map.put("MODIFIEDTIME", currTime);//4.修改时间
		map.put("CREATORID", sessionMap.get("CURR_USERID"));//5.创建用户RID
		map.put("MODIFIERID", sessionMap.get("CURR_USERID"));//6.修改用户RID
		map.put("LIABDEPT", sessionMap.get("CURR_DEPTID"));//7.责任部门RID
		map.put("LIABORG", sessionMap.get("CURR_ORGID"));//8.责任机构RID
		//9.关联表(就是TABLEID)
		//10.关联表记录(就是RECORDRID)
		//11.文件名(原文件名 就是ATTACHMENTNAME)
		//12.文件类型(就是ARCHIVETYPE)
		//13.文件状态(就是ATTACHMENTSTATE)
		//14.文件大小(就是FILESIZE)
		//15.文件描述(就是ATTACHMENTREMARK)
		//16.文件路径(就是FILEPATH)
		String tag = String.valueOf(this.getWebData("tag"));
		String recordrid = "";
		// Batch uploads carry their target in the file name as code+type+name, and exactly two "+"
		// are needed. For example, A01+X+report gives case code A01, type X looked up in the
		// CRD_DALX dictionary, and name report. With any other count, no table, record, name, type
		// or state is set.
		if(tag.equals("batch")){
			int len = oldName.length() - oldName.replaceAll("\\+", "").length();
			if(len == 2){
				String[] arr = oldName.split("\\+");
				String fileCode = arr[0];
				String archiveType = arr[1];
				String attachmentName = arr[2];
				recordrid = (String)this.sqlSession.selectOne("CrdCaseInfo.getRid",fileCode);
				Map mapData = new HashMap();
				mapData.put("DATAVALUE", archiveType);
				mapData.put("DATATYPE", "CRD_DALX");
				String dataKey = (String)this.sqlSession.selectOne("SDic.getDataKey",mapData);
				map.put("TABLEID", "CrdCaseInfo");
				map.put("RECORDRID", recordrid);
				map.put("ATTACHMENTNAME", attachmentName);
				map.put("ARCHIVETYPE", dataKey);
				map.put("ATTACHMENTSTATE", "1");
			}
		}else if(tag.equals("single")){
			// A single upload names the target table and record directly and keeps the original
			// file name.
			recordrid = String.valueOf(this.getWebData("recordrid"));
			map.put("TABLEID", String.valueOf(this.getWebData("tableid")));
			map.put("RECORDRID", recordrid);
			map.put("ATTACHMENTNAME", oldName);
			map.put("ATTACHMENTSTATE", "2");
		}else if(tag.equals("uploadLackAtt")){
			// Missing-attachment uploads may carry a URI-encoded display name, to which
			// CURRFILENUMBER is appended, plus an optional encoded remark and archive type.
			recordrid = String.valueOf(this.getWebData("recordrid"));
			map.put("TABLEID", String.valueOf(this.getWebData("tableid")));
			map.put("RECORDRID", recordrid);
			map.put("ATTACHMENTSTATE", "2");
			String archiveType = (String)this.getWebData("ARCHIVETYPE");
			if(archiveType != null){
				map.put("ARCHIVETYPE", archiveType);
			}
			String attachmentName = (String)this.getWebData("ATTACHMENTNAME");
			String currFileNumber = (String)this.getWebData("CURRFILENUMBER");
			if(attachmentName != null){
				attachmentName = FMPContex.fmpDecodeURI(attachmentName);
				map.put("ATTACHMENTNAME", attachmentName+currFileNumber);
			}else{
				map.put("ATTACHMENTNAME", oldName);
			}
			String attachmentRemark = (String)this.getWebData("ATTACHMENTREMARK");
			if(attachmentRemark != null){
				attachmentRemark = FMPContex.fmpDecodeURI(attachmentRemark);
				map.put("ATTACHMENTREMARK", attachmentRemark);
			}
		}else if(tag.equals("feedbackReg")){
			// Feedback uploads set no related record, so recordrid stays empty and no case record
			// is updated.
			map.put("ATTACHMENTNAME", oldName);
			map.put("ATTACHMENTSTATE", "2");
		}
		map.put("FILESIZE", fileInput.length());//17.文件大小
		
		/*转换后的文件大小，取值显示时取此字段。单位：B-字节、KB-千字节、MB-兆。
		 * 保留两位小数
		 */
		int transFileSize = Integer.parseInt(String.valueOf(fileInput.length()));
		if(transFileSize < 1024){
			map.put("TRANS_FILESIZE", transFileSize+"B");
		}else if(transFileSize >= 1024 && transFileSize < 1024*1024){
			BigDecimal bd = new BigDecimal(transFileSize/1024.0);
			bd = bd.setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
			map.put("TRANS_FILESIZE", bd+"KB");
		}else if(transFileSize >= 1024*1024){
			BigDecimal bd = new BigDecimal(transFileSize/1024.0/1024.0);
			bd = bd.setScale(2, java.math.BigDecimal.ROUND_HALF_UP);
			map.put("TRANS_FILESIZE", bd+"MB");
		}
		
		map.put("FILEPATH", url);//18.文件路径（保存在服务器上的路径，用于下载、修改、删除等）
		map.put("RECORDSTATE", "0");//19.原记录状态
		this.sqlSession.insert("SAttachment.insertSave", map);
		try{
			// Errors while updating the case record are printed and ignored, so the upload still
			// goes on to move the file.
			if(!"".equals(recordrid)){
				Map uploadMap = new HashMap();
				uploadMap.put("LASTUPLOADTIME", currTime);
				uploadMap.put("LASTUPLOADMAN", String.valueOf(sessionMap.get("CURR_USERID")));
				uploadMap.put("RID", recordrid);
				this.sqlSession.update("CrdCaseInfo.updateSave", uploadMap);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The final name is rid plus extension, which matches the end of the FILEPATH stored
		// above, so downloads can find the file.
		Files.move(fileInput.toPath(), new File(savePath+newFileName).toPath());
		
		String backMsg = "文件("+this.getFileInputFileName()+")已经成功上传至服务器";
		/*
		 * 上传的是反馈办理结果时，调用FeedBackRegDel代理类读取文件并录入反馈登记
		 */
		if(tag.equals("feedbackReg")){
			try {
				// The delegate is looked up by name at run time. If the class or its method cannot
				// be found or fails, the error is logged and the reply keeps only the upload text.
				Class cl = Class.forName("com.garratec.pcirs.feedBackReg.delegate.FeedBackRegDel");
				
				Class[] types = new Class[2];
				types[0] = String.class;
				types[1] = String.class;
				
				Object[] values = new Object[2];
				values[0] = savePath + newFileName;
				values[1] = fileInputFileName;
				
				Method backMethod = cl.getMethod("readFileWriteFeedBackReg", types);
				
				// The delegate is built with this action's context and called with the saved
				// file's full path and the original file name; its String result is appended to
				// the reply.
				Object backValue = backMethod.invoke(cl.getConstructor(ActionContext.class).newInstance(contex), values);
				backMsg += "，"+(String)backValue;
			} catch (Exception ex) {
				ex.printStackTrace();
				FMPLog.printErr("未能找到FeedBackRegDel代理类登记反馈信息");
			}
		}
		this.setMsg(backMsg);
		return "empty";
	}
	
}
