/*
 * Sends several stored attachments to the client as one zip archive. The comma-separated rid
 * request value is split into ids, and each id's record supplies a display name and a relative
 * path. Every file found under the configured attachment directory is copied into its own zip
 * entry, and missing files are only logged. The bytes go straight to the servlet response and null
 * is returned, so no view is rendered.
 */
package com.garratec.fmp.core.ajax;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/*说明：
 *功能简介：批量下载附件压缩包 
 */	
public class BatchDownLoadAttachmentAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		HttpServletResponse response = (HttpServletResponse)contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		// Reset clears any headers or buffered output already on the response before the zip
		// attachment header is added.
		response.reset();  
        response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode("批量文件", "UTF-8")+".zip");   
        OutputStream os = response.getOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(os);
        ZipOutputStream zos = new ZipOutputStream(bos);
        String rid = String.valueOf(getWebData("rid"));
        String[] ridArr = rid.split(",");
        for(int i=0; i<ridArr.length; i++){
        	// Each id is looked up separately; a single id with no comma still gives a one-element
        	// array.
        	Map<String, String> details = (Map<String, String>) this.sqlSession.selectOne("SAttachment.viewDetail",ridArr[i]);  
    		String attachmentName = details.get("ATTACHMENTNAME");
    		String filePath = details.get("FILEPATH");
    		// Records with no stored path add no entry to the archive.
    		if(filePath == null || filePath == "" || filePath.length() <= 0){
    			continue;
    		}
    		// Stored paths use forward slashes; they are switched to the platform separator and
    		// then prefixed with the configured attachment directory.
    		filePath = filePath.replace("/", FMPContex.FileSeparator);
            try {					
    			filePath = FMPContex.getSystemProperty("AttachmentFileDir") + filePath ;
    		} catch (Exception e1) {
    			e1.printStackTrace();
    		}
            File downfile = new File(filePath);
            if (downfile.exists()) {
                byte[] buf = new byte[1024*100];
                int length = 0;
                InputStream is = new FileInputStream(downfile);
                // The entry name is ATTACHMENTNAME plus the extension after the last dot of the
                // stored path, so name report with path a/b/abc.pdf gives report.pdf.
                zos.putNextEntry(new ZipEntry(attachmentName+filePath.substring(filePath.lastIndexOf("."))));
                while ((length = is.read(buf)) > 0) {
                    zos.write(buf, 0, length);
                }
                is.close();
            }else{
            	FMPLog.printLog("未找到文件："+filePath);
            }
        }
        zos.closeEntry();
        zos.close();
		return null;
	}
	

}
