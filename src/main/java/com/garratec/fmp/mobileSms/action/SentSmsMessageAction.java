/*
 * Queues a templated SMS for each selected record and for each manually typed number by inserting
 * unsent rows. For a record, the single row returned by the userSmsParams query supplies the phone
 * number and fills the template's ${KEY} placeholders. Typed numbers get the template with all
 * placeholders removed.
 */
package com.garratec.fmp.mobileSms.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class SentSmsMessageAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String currTime = FMPContex.getCurrentTime();
		// String.valueOf turns a missing parameter into the text null, so the later splits see one
		// value instead of failing.
		String msgTemp = String.valueOf(getWebData("MSGTEMP"));//得到发送模板
		String msgTempStr = FMPContex.fmpDecodeURI(msgTemp);//对模板进行解码
		String tempParamSqlId = String.valueOf(getWebData("tempParamSqlId"));//得到该发送模板的参数查询语句
		if(!"SMobileSms.userSmsParams".equals(tempParamSqlId)){//只接受编写短信页面的参数查询语句
			setMsg("参数查询语句不可用。");
			return "empty";
		}
		String ridStr = String.valueOf(getWebData("ridStr"));//得到查询主键ID
		String textTelePhoneStr = String.valueOf(getWebData("textTelePhone"));//得到临时输入手机号码
		String whereCondition = "";	
		String[] ridArr = ridStr.split(",");		
		// One map is reused for every insert: CREATTIME and SENDSTATE are set once, while RID,
		// MOBILENUM and SMSCONTENT are overwritten for each row.
		Map mapData = new HashMap();
		mapData.put("CREATTIME", currTime);
		mapData.put("SENDSTATE", "2");
		for(int i=0; i<ridArr.length;i++){
			if(!ridArr[i].equals("")){
				// Doubling single quotes keeps an ID such as a'b inside the quoted literal as
				// a''b.
				setWebData("whereCondition", " and ccb.RID='"+ridArr[i].replace("'", "''")+"'");
				List telephoneList = sqlSession.selectList(tempParamSqlId,getWebDataMap());//得到该模板中一个查询的手机号码
				// Only an exact single row is used. Zero rows or several rows both take the error
				// branch, and nothing is inserted for that ID.
				if(telephoneList!=null&&(telephoneList.size() == 1)){
					Iterator<?> it = telephoneList.iterator();
					while(it.hasNext()){
						Map<String,Object> telephoneMap = (Map<String, Object>) it.next();
						String telephone = String.valueOf(telephoneMap.get("TELEPHONE"));
						String newStr = msgTempStr;
						for (String key : telephoneMap.keySet()) {
							// Example: the template Hi ${NAME} with NAME=Li becomes Hi Li.
							// quoteReplacement keeps a $ or backslash in a value literal.
							newStr = newStr.replaceAll("\\$\\{"+key+"\\}", Matcher.quoteReplacement(String.valueOf(telephoneMap.get(key))));//进行参数替换
						}
						mapData.put("RID", FMPContex.getNewUUID());
						mapData.put("MOBILENUM",telephone);
						mapData.put("SMSCONTENT",newStr);
						sqlSession.insert("SMobileSms.insertSave", mapData);
					}
				}else{
					FMPLog.printErr("此条数据异常，数据库中存在多条数据与之对应");
				}				
			}			
		}	
		String[] textTelePhoneArr = textTelePhoneStr.split(",");
		for(int i=0; i<textTelePhoneArr.length;i++){
			if(!textTelePhoneArr[i].equals("")){
				String newStr = msgTempStr;
				//去掉模板中未替换的${...}参数
				while(newStr.indexOf("${") != -1){
					int start = newStr.indexOf("${");
					int end = newStr.indexOf("}", start);
					if(end == -1){
						break;
					}
					newStr = newStr.substring(0, start) + newStr.substring(end+1);
				}
				mapData.put("RID", FMPContex.getNewUUID());
				mapData.put("MOBILENUM",textTelePhoneArr[i]);
				mapData.put("SMSCONTENT",newStr);
				sqlSession.insert("SMobileSms.insertSave", mapData);					
			}			
		}		
		setMsg("success");
		return "empty";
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
