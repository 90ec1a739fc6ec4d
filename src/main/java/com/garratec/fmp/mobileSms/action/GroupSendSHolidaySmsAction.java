/*
 * Queues one holiday message for every phone number in the selected recipient groups by inserting
 * unsent rows into the SMS table; it does not call the gateway. SMSSENDGROUP is a comma-separated
 * list of group codes: each code picks a query, and each row that query returns becomes one
 * insert, with the same content and timestamp for all rows. The request's web data map is reused
 * as the insert parameter, so each row also carries the request's other fields.
 */
package com.garratec.fmp.mobileSms.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 节日短信群发
 *
 */
public class GroupSendSHolidaySmsAction extends FrameAction {
	
	@Override
	public String bizExecute() throws Exception {
		String rtStr="msg"; 
		// The timestamp is taken once, before the loop, so every row in a batch has the same
		// SENDTIME and CREATTIME.
		String currTime = FMPContex.getCurrentTime();	
		String smssendgroup=(String) getWebData("SMSSENDGROUP");
		String smscontent=(String) getWebData("SMSCONTENT");
		// A missing SMSSENDGROUP makes split throw NullPointerException. Codes are compared
		// exactly, so a code with spaces, such as " 4", falls through to the final else branch.
		String smsendgrouparray[]=smssendgroup.split(",");
		for(int i=0;i<smsendgrouparray.length;i++)
		{
			// Codes 1, 4, 5 and 2 each select one number query; every other code, including an
			// empty string, reaches the else branch. Example: "1,3" inserts one row per number
			// from CrdCaseInfo.selectSqrTelephoneNumber, then one row per number from the
			// CrdCaseCautioner query. A repeated code inserts the same numbers twice.
			if(smsendgrouparray[i].equals("1"))
			{
				List telephoneNumberList = sqlSession.selectList("CrdCaseInfo.selectSqrTelephoneNumber");
				if(telephoneNumberList!=null){
					Iterator it = telephoneNumberList.iterator();
					while(it.hasNext()){
						Map telephoneMap = (Map)it.next();
						if(telephoneMap!=null){
							// A new UUID gives each row its own RID. The six keys set here are
							// overwritten on every pass, so each insert sees the current number
							// rather than the previous one.
							setWebData("RID", FMPContex.getNewUUID());
							// A row without TELEPHONENUMBER is still passed to the insert, with
							// MOBILENUM null.
							setWebData("MOBILENUM",telephoneMap.get("TELEPHONENUMBER"));
							setWebData("SMSCONTENT",smscontent);
							setWebData("SENDTIME",currTime);
							setWebData("CREATTIME",currTime);
							setWebData("SENDSTATE","2");//未发送
							sqlSession.insert("SMobileSms.insertSave", getWebDataMap());
						}
					}
				}
			}
			else if(smsendgrouparray[i].equals("4")){
				List telephoneNumberList = sqlSession.selectList("CrdBankInfo.selectTelephoneNumber");
				if(telephoneNumberList!=null){
					Iterator it = telephoneNumberList.iterator();
					while(it.hasNext()){
						Map telephoneMap = (Map)it.next();
						if(telephoneMap!=null){
							setWebData("RID", FMPContex.getNewUUID());
							setWebData("MOBILENUM",telephoneMap.get("TELEPHONENUMBER"));
							setWebData("SMSCONTENT",smscontent);
							setWebData("SENDTIME",currTime);
							setWebData("CREATTIME",currTime);
							setWebData("SENDSTATE","2");//未发送
							sqlSession.insert("SMobileSms.insertSave", getWebDataMap());
						}
					}
				}
			
			
			}
			else if(smsendgrouparray[i].equals("5")){
				List telephoneNumberList = sqlSession.selectList("CrdTerminalInfo.selectTelephoneNumber");
				if(telephoneNumberList!=null){
					Iterator it = telephoneNumberList.iterator();
					while(it.hasNext()){
						Map telephoneMap = (Map)it.next();
						if(telephoneMap!=null){
							setWebData("RID", FMPContex.getNewUUID());
							setWebData("MOBILENUM",telephoneMap.get("TELEPHONENUMBER"));
							setWebData("SMSCONTENT",smscontent);
							setWebData("SENDTIME",currTime);
							setWebData("CREATTIME",currTime);
							setWebData("SENDSTATE","2");//未发送
							sqlSession.insert("SMobileSms.insertSave", getWebDataMap());
						}
					}
				}
			}
			else if(smsendgrouparray[i].equals("2")){
				List telephoneNumberList = sqlSession.selectList("CrdCaseInfo.selectMfTelephoneNumber");
				if(telephoneNumberList!=null){
					Iterator it = telephoneNumberList.iterator();
					while(it.hasNext()){
						Map telephoneMap = (Map)it.next();
						if(telephoneMap!=null){
							setWebData("RID", FMPContex.getNewUUID());
							setWebData("MOBILENUM",telephoneMap.get("TELEPHONENUMBER"));
							setWebData("SMSCONTENT",smscontent);
							setWebData("SENDTIME",currTime);
							setWebData("CREATTIME",currTime);
							setWebData("SENDSTATE","2");//未发送
							sqlSession.insert("SMobileSms.insertSave", getWebDataMap());
						}
					}
				}
			}
			else{
				// Only this branch logs each number before queuing it.
				List telephoneNumberList = sqlSession.selectList("CrdCaseCautioner.selectCautionerTelephoneNumber");
				if(telephoneNumberList!=null){
					Iterator it = telephoneNumberList.iterator();
					while(it.hasNext()){
						Map telephoneMap = (Map)it.next();
						if(telephoneMap!=null){
							FMPLog.printLog("得到手机号码==============="+telephoneMap.get("TELEPHONENUMBER"));
							setWebData("RID", FMPContex.getNewUUID());
							setWebData("MOBILENUM",telephoneMap.get("TELEPHONENUMBER"));
							setWebData("SMSCONTENT",smscontent);
							setWebData("SENDTIME",currTime);
							setWebData("CREATTIME",currTime);
							setWebData("SENDSTATE","2");//未发送
							sqlSession.insert("SMobileSms.insertSave", getWebDataMap());
						}
					}
				}
			}
		}
		
        // The success message is set whatever number of rows was inserted, including none. Any
        // query or insert exception leaves bizExecute before this line is reached.
        setMsg("发送成功");
		// The result is always msg, because rtStr is never reassigned.
		return rtStr;
	}
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();			
	}
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

}
