/*
 * Moves stored SMS rows through send states and sends them through SingletonClient.
 * sentAllUnSentSMS locks pending rows (state 2 to 4), reads the locked rows in pages and hands
 * each page to sendSMS. sendSMS groups the rows by text, makes one call per group and sets each
 * group to sent (1), pending (2) or failed (3) from the return code. getSMSByRid locks and reads
 * chosen rows, while sentAndSaveSMS and the public insertNewSMS store new rows. State changes and
 * inserts go through constructUpdateSQLMap and are committed at once.
 */
package com.garratec.fmp.mobileSms.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.mobileSms.SingletonClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

public class TrigSendSmsMeeageDel extends BaseDelegate {

	public TrigSendSmsMeeageDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * Moves every pending row (state 2) to the locked state 4 in one update and commits; the
	 * returned row count lets sentAllUnSentSMS stop early when nothing is pending.
	 */
	private int lockUnSentSMS(){
		Map<String, Object> sqlMap = constructUpdateSQLMap("4");
		if(sqlMap == null) return 0;
		sqlMap.put("SENDSTATE_OLD", "2");
		int changeRow = sqlSession.update("SMobileSms.updateSendStateByOldSendState", sqlMap);
		sqlSession.commit();
		return changeRow;
	}
	
	/**
	 * Accepts a comma-separated RID string, e.g. "a,b" becomes the list [a, b]; a null argument
	 * leaves the table unchanged.
	 */
	private void updateSendState(String rid, String sendState){
		if(sendState == null || rid == null) return;
		updateSendState(Arrays.asList(rid.split(",")), sendState);
	}
	
	private void updateSendState(List<String> rids, String sendState){
		if(sendState == null || rids == null || rids.size() == 0) return;

		Map<String, Object> sqlMap = constructUpdateSQLMap(sendState);
		// null here means an unknown state code, so no update runs.
		if(sqlMap == null) return;

		sqlMap.put("list", rids);
		sqlSession.update("SMobileSms.updateSendStateByRID", sqlMap);
		sqlSession.commit();
	}
	
	/**
	 * Builds the SENDSTATE/SENDTIME map used by both updates and inserts: codes 2, 3 and 4 get an
	 * empty SENDTIME, code 1 gets the current time, and any other code returns null, which callers
	 * treat as "do nothing".
	 */
	private Map<String, Object> constructUpdateSQLMap(String sendState){
		String sendTime = "";
		if("3".equals(sendState) || "2".equals(sendState)  || "4".equals(sendState)){
			sendTime = "";
		}else if("1".equals(sendState)){
			sendTime = FMPContex.getCurrentTime();
		}else{
			return null;
		}
		HashMap<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put("SENDSTATE", sendState);
		sqlMap.put("SENDTIME", sendTime);
		return sqlMap;
	}

	/**
	 * 把SMS按内容分组发送，并根据返回码更新各短信的发送状态
	 * @param smsList
	 */
	public void sendSMS(List<?> smsList){
		if(smsList == null || smsList.size() == 0) return;
		
		// Budget for code 303, one unit per 20 rows, clamped to 3..20: 50 rows give 2, raised to
		// 3; 1000 rows give 50, cut to 20. Once it reaches zero the loop stops and the groups not
		// yet sent go back to pending.
		int badConnectionCount = smsList.size()/20;
		if(badConnectionCount < 3){
			badConnectionCount = 3;
		}else if(badConnectionCount > 20){
			badConnectionCount = 20;
		}
		
		ArrayList<String> failedList = new ArrayList<String>();
		int re = -999;
		// One platform call carries all phone numbers that share a text, and the RIDs of that
		// group then get one shared state update.
		HashMap<String, HashMap<String, String>> smsMap = groupTheSameSMS(smsList);
		Iterator<String> it = smsMap.keySet().iterator();
		while(it.hasNext() && badConnectionCount > 0){
			String smsContent = it.next();
			HashMap<String, String> ridMap = smsMap.get(smsContent);
			String[] phoneNo = collectionToList(ridMap.values()).toArray(new String[0]);
			ArrayList<String> rid = collectionToList(ridMap.keySet());
			re = SingletonClient.getClient().sendSMS(phoneNo, smsContent);//调用短信平台发送
			switch(re){
			// These codes end the whole run: the current group and every group not yet sent are
			// marked failed (3) in a single update.
			case 17:
			case -2:
			case 101:
				failedList.clear();
				failedList.addAll(rid);
				while(it.hasNext()){
					smsContent = it.next();
					ridMap = smsMap.get(smsContent);
					rid = collectionToList(ridMap.keySet());
					failedList.addAll(rid);
				}
				updateSendState(failedList, "3");//更新剩下的SMS状态
				return;
			// 303 returns the group to pending and uses up one unit of the budget.
			case 303://可以继续发送
				badConnectionCount --;
				updateSendState(rid, "2");//更新状态为待发送
				break;
			case 307:
			case -1:
				updateSendState(rid, "3");//更新状态为已发送不成功
				break;
			case 0:
				updateSendState(rid, "1");//更新状态为已发送
				break;
			default:
				updateSendState(rid, "3");//更新状态为已发送不成功
				break;
			}
		}
		//剩下未处理的SMS
		failedList.clear();
		while(it.hasNext()){
			String smsContent = it.next();
			HashMap<String, String> ridMap = smsMap.get(smsContent);
			ArrayList<String> rid = collectionToList(ridMap.keySet());
			failedList.addAll(rid);
		}
		updateSendState(failedList, "2");//更新剩下的SMS状态为待发送
		sqlSession.commit();
		return ;
	}
	
	public List<?> getSMSByRid(String rid){
		// The listed rows are marked locked (4) and committed before they are read.
		updateSendState(rid, "4");//先锁住要发送的短信
		sqlSession.commit();
		HashMap<String, Object> sqlMap = new HashMap<String, Object>();
		// Turns the comma list into a quoted IN list, doubling any embedded single quotes; "a,b"
		// becomes RID in ('a','b').
		sqlMap.put("whereCondition", new StringBuilder("RID in ('").append(rid.replace("'", "''").replace(",", "','")).append("')").toString());
		return sqlSession.selectList("SMobileSms.listData", sqlMap);
	}
	
	/**
	 * 群发短信
	 * @param mobileNums
	 * @param content
	 * @return 发送成功的条数
	 */
	public int sentAndSaveSMS(String[] mobileNums, String content){
		int successCount = 0;
		String sendState = null;
		// simpleSendSMS as shown returns true, so each number is saved as sent (1) and the count
		// equals the array length, including blank numbers that insertNewSMS skips.
		if(simpleSendSMS(mobileNums, content)){
			successCount = mobileNums.length;//已发多条
			sendState = "1";
		}else{
			sendState = "3";
		}
		for (String num : mobileNums) {
			insertNewSMS(num, content, sendState);
		}
		return successCount;
	}
	
	/**
	 * 发送短信，当前总是返回成功
	 * @param mobileNum
	 * @param content
	 * @return
	 */
	public boolean simpleSendSMS(String[] mobileNum, String content){
		return true;
	}
	
	
	
	/**
	 * 保存一条SMS及其发送状态
	 * @param mobileNum
	 * @param content
	 * @param sendState
	 */
	private void insertNewSMS(String mobileNum, String content, String sendState){
		// Nothing is stored when the SMS function is switched off or when the number or the
		// content is blank.
		if(!FMPContex.isSMSFunctionAvailable()) return ;
		if(mobileNum == null || "".equals(mobileNum.trim()) || content == null || "".equals(content.trim())) return;
		// Callers in this class pass only 1, 2 or 3, each of which maps to a non-null map.
		Map<String, Object> sqlMap = constructUpdateSQLMap(sendState);
		sqlMap.put("RID",  FMPContex.getNewUUID());
		String sendTime = (String)sqlMap.get("SENDTIME");
		// Empty SENDTIME (states 2 and 3) falls back to now, so CREATTIME gets a value in every
		// case; for state 1 it equals SENDTIME.
		if("".equals(sendTime)){
			sendTime = FMPContex.getCurrentTime();
		}
		sqlMap.put("CREATTIME", sendTime);
		sqlMap.put("MOBILENUM", mobileNum);
		sqlMap.put("SMSCONTENT", content);
		sqlSession.insert("SMobileSms.insertSave", sqlMap);
		sqlSession.commit();
	}
	
	/**
	 * 保存一条短信内容。该条信息稍后发送
	 * @param mobileNum
	 * @param content
	 */
	public void insertNewSMS(String mobileNum, String content){
		insertNewSMS(mobileNum, content, "2");
	}
	
	/**
	 * 把同样内容的短信分组，以便群发
	 * @param smsList
	 * @return HashMap<String, HashMap<String, String>>=短信内容与, HashMap<RID, mobileNum>
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, HashMap<String, String>> groupTheSameSMS(List<?> smsList){
		// Outer keys are message texts and inner maps go from RID to number, so rows with equal
		// text share one send, and a RID listed twice keeps only its last number.
		HashMap<String, HashMap<String, String>> contentMap = new HashMap<String, HashMap<String, String>>();
		Iterator<Map<String, Object>>it = (Iterator<Map<String, Object>>) smsList.iterator();
		while(it.hasNext()){
			Map<String, Object> dataMap = it.next();
			String rid = (String) dataMap.get("RID");
			String phoneNo = (String) dataMap.get("MOBILENUM");
			String smsContent = (String) dataMap.get("SMSCONTENT");
			if(contentMap.containsKey(smsContent)){
				contentMap.get(smsContent).put(rid, phoneNo);
			}else{
				HashMap<String, String> ridMap = new HashMap<String, String>();
				ridMap.put(rid, phoneNo);
				contentMap.put(smsContent, ridMap);
			}
		}
		return contentMap;
	}
	
	/**
	 * 把集合转成列表
	 * @param collection
	 * @return
	 */
	private ArrayList<String> collectionToList(Collection<String> collection){
		ArrayList<String> ary = new ArrayList<String>();
		ary.addAll(collection);
		return ary;
	}
	
	/**
	 * 发送系统所有未发送的短信
	 */
	public void sentAllUnSentSMS(){
		// Nothing locked means nothing to send.
		if(lockUnSentSMS() == 0) return;
		
		HashMap<String, Object> sqlMap = new HashMap<String, Object>();
		//只加载已锁定待发送的短信
		sqlMap.put("whereCondition", " and SENDSTATE='4'");
		// Each pass reads the first 10000 locked rows; sendSMS moves the loaded rows out of state
		// 4, so the next query sees only rows not yet handled, and the loop ends when it comes
		// back empty.
		RowBounds rb = new RowBounds(0,10000);
		int sentCount = 0;
		while(true){
			List<?> smsList = sqlSession.selectList("SMobileSms.listData",sqlMap, rb);
			if(smsList.size() == 0){
				return;
			}
			sendSMS(smsList);
			sentCount += smsList.size();
			if(sentCount > 1000){//每发送超过1000条暂停1秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sentCount = 0;
			}
		}
	}
	
}
