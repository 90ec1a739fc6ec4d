/*
 * Sends one stored attachment to the client. The rowid request value is copied into RID, and the
 * record is read through the viewDetail statement of the mapper named by tableModelId. The stored
 * relative path is then resolved under the configured attachment directory. A missing file gives
 * the "msg" result with an error text. Otherwise headers are set, the bytes are streamed to the
 * response, and null is returned.
 */
package com.garratec.fmp.core.ajax;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/*说明：
 *功能简介：附件下载 
 */	
public class DownLoadAttachmentAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		HttpServletResponse response = (HttpServletResponse)contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		String rowid = (String)getWebData("rowid");
		FMPLog.printLog("=========得到要下载的附件RID:"+rowid);
		// RID has to be in the web data map, because that whole map is the parameter of the detail
		// query below.
		setWebData("RID", rowid);
		Map<String, Object> detailMap = (Map<String, Object>) this.sqlSession.selectOne(this.getWebData("tableModelId")+".viewDetail",this.getWebDataMap());  
		String sfileName = (String)detailMap.get("FILEPATH");
		if(sfileName == null || sfileName == "" || sfileName.length() <= 0){
			return null;
		}
		sfileName = sfileName.replace("/", FMPContex.FileSeparator);
		String attachmentName = (String)detailMap.get("ATTACHMENTNAME");
		if(sfileName != null && sfileName.length() > 0){		
			try {					
				sfileName = FMPContex.getSystemProperty("AttachmentFileDir") + sfileName ;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			File downfile = new File(sfileName);
			if(!downfile.exists()){
				FMPLog.printErr("未找到文件："+sfileName);
				setMsg("未找到文件："+sfileName);
				return "msg";
			}
			String suffixName = "";
			// The suffix is taken from the last dot, so a/b/x.tar.gz gives .gz. A path with no dot
			// gets no suffix and is sent as octet-stream.
			if(sfileName.indexOf(".")>0){
				suffixName = sfileName.substring(sfileName.lastIndexOf("."), sfileName.length());
				FMPLog.printLog("后缀名："+suffixName);
			}
			response.reset();  
			response.setContentLength((int)downfile.length());
			if(suffixName.equalsIgnoreCase(".txt")){
				response.setContentType("text/plain");
				FMPLog.printLog("ContentType====text/plain");
			}else{
				response.setContentType("application/octet-stream");
				FMPLog.printLog("ContentType====application/octet-stream");
			}
			// The download name is the URL-encoded ATTACHMENTNAME followed by the suffix from the
			// stored path.
			response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(attachmentName, "UTF-8")+suffixName);
			OutputStream out = null; 
			FileInputStream fis = null; 
			try { 
				fis = new FileInputStream(downfile);//这2个都是io包里的
				out = response.getOutputStream();
				byte[] b = new byte[1024*100];//缓存容器
				int i = 0;//因为是边读边写，所以要判断是否读到了文件的尾部
				while ((i = fis.read(b)) > 0) {
					out.write(b, 0, i);//写数据到客户端，读多少，写多少
				}   
				fis.close();
				out.flush();
				out.close(); 	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed again here whether or not copying failed, and errors
				// while closing are ignored.
				try {
					if (null != fis) {
						fis.close();
						fis = null;
					}
					if (null != out) {
						out.close();
						out = null;
					}
				} catch (Exception e) {

				}
			}
		}
		return null;
	}
}
