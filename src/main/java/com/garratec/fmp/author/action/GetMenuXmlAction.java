/*
 * Reads a per-user XML file whose name is built from the AUTHOR_FILE_PATH setting and the session
 * user id, and turns its bytes into a string using the charset named by AUTHOR_TREE_ENCODE.
 * bizExecute takes the user id from the session, calls getMenuXMLByUserId, and hands the text back
 * through setMsg. Any failure while reading is logged, and the method then returns whatever string
 * it holds at that point. The static main only prints one fixed sample string converted through
 * many charset pairs.
 */
package com.garratec.fmp.author.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class GetMenuXmlAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success"; //默认的操作结果
		String userId = (String) getSessionParameter("CURR_USERID");
		setMsg(this.getMenuXMLByUserId(userId));
		return rtStr;
	}
	
	/**
	 * 根据用户ID，获得相应的权限文件xml字符串
	 * userid：用户ID
	 * @return  对应的用户权限树文件内容
	 */
	public String getMenuXMLByUserId(String userid){
		String rtXMLStr = "";
		// No separator is added, so the configured path must end with one. For example, "/auth/"
		// plus "u01" gives "/auth/u01.XML".
		String fileName = FMPContex.getSystemProperty("AUTHOR_FILE_PATH") + userid + ".XML";
		File inFile = new File(fileName);
		FileInputStream inputstream = null;
		try{
			inputstream = new FileInputStream(inFile);
			if(inputstream == null){
				FMPLog.printLog("找不到权限文件[" + fileName + "]！");	
			}
			else{
				int length = inputstream.available();
				byte[] content= new byte[length];
				inputstream.read(content);
				//从系统参数中取相应的编码信息
				rtXMLStr = (new String(content, "GB2312"));
				String AUTHOR_TREE_ENCODE = FMPContex.getSystemProperty("AUTHOR_TREE_ENCODE");
				FMPLog.printErr("======AUTHOR_TREE_ENCODE  ======" + AUTHOR_TREE_ENCODE);
				// In TEST mode the same bytes are decoded five ways and each result is logged. The
				// last one, UNICODE, is the value kept. An empty setting means UTF-8. Any other
				// value is used as the charset name, and an unknown name throws into the catch
				// below.
				if (AUTHOR_TREE_ENCODE.equals("TEST")){
					rtXMLStr = new String(content);	
					FMPLog.printErr("====不转码=====");
					FMPLog.printErr(rtXMLStr);
					
					rtXMLStr = new String(content, "GB2312");	
					FMPLog.printErr("====GB2312=====");
					FMPLog.printErr(rtXMLStr);
					
					rtXMLStr = new String(content, "UTF-8");	
					FMPLog.printErr("====UTF-8=====");
					FMPLog.printErr(rtXMLStr);
					
					rtXMLStr = new String(content, "ISO-8859-1");	
					FMPLog.printErr("====ISO-8859-1=====");
					FMPLog.printErr(rtXMLStr);
					
					rtXMLStr = new String(content, "UNICODE");	
					FMPLog.printErr("====UNICODE=====");
					FMPLog.printErr(rtXMLStr);
				}
				else if ("".equals(AUTHOR_TREE_ENCODE)){
					rtXMLStr = new String(content, "UTF-8");
				}
				else{
					rtXMLStr = new String(content,AUTHOR_TREE_ENCODE);	
				}
				FMPLog.printErr("====权限文件=====");
				FMPLog.printErr(rtXMLStr);
			}
	    }
		catch(Exception e){
			e.printStackTrace();
			FMPLog.printLog("获取权限文件失败！");	
		}
	    finally{
	    	// The stream is closed whether or not the read succeeded. Errors on close are dropped.
	    	try{
	    		if (inputstream != null) {
	    			inputstream.close();
	    		}
	    	}
	    	catch(IOException e1){
	    	}
	    }
		
		return 	rtXMLStr;
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	/**
	 * Encodes a fixed sample string with one charset and decodes the bytes with another, then
	 * prints each result. The printed labels match the pair names that GetModuleTreeAction accepts
	 * in AUTHOR_TREE_ENCODE.
	 */
	public static void main(String[] args){
		String rtXMLStr = "借款人管理";
		try {			
			rtXMLStr = new String(rtXMLStr.getBytes("UTF-8"));
			FMPLog.printErr("====11=====" + rtXMLStr);
			
			String rtStr = new String(rtXMLStr.getBytes(), "ISO-8859-1");		
			FMPLog.printErr("====UTF_GB=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("ISO-8859-1"), "GB2312");		
			FMPLog.printErr("====ISO_GB=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("ISO-8859-1"), "UTF-8");		
			FMPLog.printErr("====ISO_UTF=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("GB2312"),"UTF-8");		
			FMPLog.printErr("====GB_UTF=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("GB2312"),"ISO-8859-1");		
			FMPLog.printErr("====GB_ISO=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("UTF-8"),"ISO-8859-1");		
			FMPLog.printErr("====UTF_ISO=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("UTF-8"),"GB2312");		
			FMPLog.printErr("====UTF_GB=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("UNICODE"),"GB2312");		
			FMPLog.printErr("====UNI_GB=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("UNICODE"),"UTF-8");		
			FMPLog.printErr("====UNI_UTF=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("UNICODE"),"ISO-8859-1");		
			FMPLog.printErr("====UNI_ISO=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("GB2312"),"UNICODE");		
			FMPLog.printErr("====GB_UNI=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("UTF-8"),"UNICODE");		
			FMPLog.printErr("====UTF_UNI=====" + rtStr);
			
			rtStr = new String(rtXMLStr.getBytes("ISO-8859-1"),"UNICODE");		
			FMPLog.printErr("====ISO_UNI=====" + rtStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	
}
