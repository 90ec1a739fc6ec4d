/*
 * Checks the names of files about to be uploaded in a batch. Names arrive URI-encoded in
 * fileNameStr and are separated by "|". checkFileName is run on each name and its error texts are
 * joined. The reply is "true" when every name passes, otherwise the joined errors.
 */
package com.garratec.fmp.core.ajax;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Map;

/*说明：
 *功能简介：查看上传的附件的命名情况 
 */	
public class CheckFileNameAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		StringBuffer backCallMsg = new StringBuffer();
		String fileNameStr = (String)this.getWebData("fileNameStr");
		if(fileNameStr == null){
			return "empty";
		}
		fileNameStr = FMPContex.fmpDecodeURI(fileNameStr);
		if(fileNameStr.indexOf("|")>-1){
			String[] fileNameArr = fileNameStr.split("\\|");
			int arrLen = fileNameArr.length;
			for (int i = 0; i < arrLen; i++) {
				backCallMsg.append(checkFileName(fileNameArr[i]));
			}
		}else{
			backCallMsg.append(checkFileName(fileNameStr));
		}
		String backMsg = backCallMsg.toString();
		if(backMsg==null || "".equals(backMsg)){
			setMsg("true");
		}else{
			// Each error ends in "||", so cutting the last two characters removes the trailing
			// separator; any "**" left in the names is shown to the user as "+".
			backMsg = backMsg.substring(0,backMsg.length()-2);
			setMsg(backMsg.replaceAll("\\*\\*", "+"));
		}
		return "empty";
	}
	
	//检查文件命名是否正确
		public String checkFileName(String fileName){
			String backMsg = "";
			fileName = fileName.lastIndexOf(".")>-1 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
			String[] nameArr = fileName.split("\\*\\*");
			String fileCode = nameArr[0];
			String archiveType = nameArr.length>1 ? nameArr[1] : "";
			String recordrid = (String)this.sqlSession.selectOne("CrdCaseInfo.getRid",fileCode);
			if(recordrid==null){
				backMsg = "附件("+fileName+")名称中其档案号不存在，请您重新确认||";
			}
			
			Map<String,String> mapData = new HashMap<String,String>();
			mapData.put("DATAVALUE", archiveType);
			mapData.put("DATATYPE", "CRD_DALX");
			String dataKey = (String)this.sqlSession.selectOne("SDic.getDataKey",mapData);
			if(dataKey==null){
				if(recordrid==null){
					backMsg = "附件("+fileName+")名称中其档案号和档案类型不存在，请您重新确认||";
				}else{
					backMsg = "附件("+fileName+")名称中其档案类型不存在，请您重新确认||";
				}
			}
			return backMsg;
		}
}
