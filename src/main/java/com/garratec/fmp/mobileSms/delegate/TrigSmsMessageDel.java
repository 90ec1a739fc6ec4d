/*
 * Turns the SMS templates of a trigger scene into pending (state 2) SMS rows.
 * trigSmsMessageBySceneId loads the templates, and for the scheduled scene judgeTrigEvents first
 * checks the template's period against its base date. trigEvents fills ${KEY} placeholders from
 * the caller's params or from rows of a per-template query. sentSmsByIncept then resolves the
 * recipients and inserts one row per number. The template map itself is changed and reused as the
 * insert parameter, and currTime fixes the time used by one delegate instance.
 */
package com.garratec.fmp.mobileSms.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class TrigSmsMessageDel extends BaseDelegate {

	
	public TrigSmsMessageDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * Set once when the delegate is built, so every CREATTIME and the date checks in
	 * judgeTrigEvents use this moment rather than the time of each call.
	 */
	String currTime = FMPContex.getCurrentTime();
	
	/**
	 * 按触发场景查找短信模板并触发相应的短信
	 * @param sceneId FIRESCENE
	 * @param params 用来模板替换的参数
	 */
	public String trigSmsMessageBySceneId(String sceneId, Map<String, Object> params){
		String errCode = "000";
		// The scene id is stored as web data and read back as the template query parameter; the
		// method returns "000" on every path shown.
		setWebData("FIRESCENE", sceneId);
		List<?> sSmsTemplet = sqlSession.selectList("SSmsTemplet.getSSmsTempletData",getWebData("FIRESCENE"));
		Iterator<?> it = sSmsTemplet.iterator();
		while(it.hasNext()){
			@SuppressWarnings("unchecked")
			Map<String, Object> sst = (Map<String, Object>) it.next();
			if(sst != null){
				if(!"0900".equals(sceneId)){//不是定时触发的事件，立即发送
					trigEvents(sst, params);
				}else{//定时触发事件进行判断是否需要发送消息
					judgeTrigEvents(sst, params);	
				}
			}
		}
		return errCode;
	}
	
	/**
	 * 判断触发事件是否满足条件
	 */
	public void judgeTrigEvents(Map<String, Object> sst,Map<String, Object> params){
		//得到触发周期间隔
		String firePeriod = (String) sst.get("FIREPERIOD");
		//提醒基准时间
		String fireBaseTime = (String) sst.get("FIREBASETIME");
		// Date parts are cut by position, so both strings need year, month and day at indexes 0-3,
		// 5-6 and 8-9; the digits become a yyyyMMdd number.
		String currTimes = currTime.substring(0, 10);
		//分割基准时间与当前时间的年月日
		String fireBaseTimeStr = fireBaseTime.substring(0, 4)+fireBaseTime.substring(5, 7)+fireBaseTime.substring(8,10);
		String currTimesStr = currTimes.substring(0, 4)+currTimes.substring(5, 7)+currTimes.substring(8, 10);
		long fbt = Long.parseLong(fireBaseTimeStr);
		long cts = Long.parseLong(currTimesStr);
		//按年月日数字相减的差值
		long diff = cts - fbt;
		// Whole months between the dates, as the year gap times 12 plus the month gap: one year
		// and two months apart gives 12 + 2 = 14.
		long months = (cts/10000-fbt/10000)*12+(cts/100%100-fbt/100%100);
		int d = 0;
		try {
			// If this throws, d stays 0, so the template counts as due for the one-off, 7-day and
			// 14-day periods.
			d = FMPContex.getDateDifference(fireBaseTime, currTimes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		FMPLog.printLog("当前时间与触发基础时间的时间差==="+d+"天");
		// A base time in the future (negative d) sends nothing, and period codes not checked
		// below, such as 03, send nothing either.
		if(d>=0){
			// Nothing here records that a one-off was sent, so "00" fires on each scheduled run
			// from the base date on.
			if(firePeriod.equals("00")){//一次性,直接发送信息
				trigEvents(sst,params);
			} else if(firePeriod.equals("01")){//每七天
				if(d%7==0){
					trigEvents(sst,params);
				}
			}else if(firePeriod.equals("02")){//每月
				if(diff%100==0){
					trigEvents(sst,params);
				}
			}else if(firePeriod.equals("04")){//每十四天 2周
				if(d%14== 0){
					trigEvents(sst,params);
				}
			}else if(firePeriod.equals("05")){//每三个月
				// Same day of month plus a month count divisible by 3: 9 months after the base
				// date passes, 10 does not.
				if(diff%100==0 && months%3==0){
					trigEvents(sst,params);
				}
			}else if(firePeriod.equals("06")){//每六个月
				if(diff%100==0 && months%6==0){
					trigEvents(sst,params);
				}
			}else if(firePeriod.equals("07")){//每年
				if(diff%10000==0){
					trigEvents(sst,params);
				}
			}
		}
		
	}
	
	/**
	 * 发送短信信息,给发消息数据表中插入数据用于发送短信消息
	 * @param params
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void trigEvents(Map<String, Object> sst,Map<String, Object> params){
		String tempParamSqlId = (String) sst.get("TEMPPARAMSQLID");      
		String msgTemp = (String) sst.get("MSGTEMP");      
		// The template map is the insert parameter, so the fields set here and in sentSmsByIncept
		// are written with each row.
		sst.put("CREATTIME", currTime);
		sst.put("SENDSTATE", "2");//设置待发送状态值
		if(tempParamSqlId == null || tempParamSqlId.equals("")){
			// Fills ${KEY} placeholders from params, e.g. "Hi ${NAME}" with NAME="A" gives "Hi A";
			// null values become "null", and placeholders without a key stay as written.
			String newStr = msgTemp;
			if(params != null){
				for (String key : params.keySet()) {
					// The value is taken literally. The key is inserted into the pattern unescaped.
					newStr = newStr.replaceAll("\\$\\{"+key+"\\}", Matcher.quoteReplacement(String.valueOf(params.get(key))));
				}
			}
			sst.put("SMSCONTENT", newStr);//短信内容
			// Without a TELEPHONE, the recipients come from the template's INCEPT fields.
			String telephone = params != null ? (String) params.get("TELEPHONE") : null;
			sentSmsByIncept(sst, telephone);
		}else{
			// TEMPPARAMSQLID names a mapped statement run with params, and each row fills its own
			// copy of the text and supplies its own TELEPHONE, giving one SMS per row; null rows
			// are skipped.
			List detailMessage = sqlSession.selectList(tempParamSqlId, params);
			Iterator itr = detailMessage.iterator();
			while(itr.hasNext()){
				Map<String, Object> dm = (Map<String, Object>) itr.next();
				String newStr = msgTemp;
				if(dm != null){
					for (String key : dm.keySet()) {
						newStr = newStr.replaceAll("\\$\\{"+key+"\\}", Matcher.quoteReplacement(String.valueOf(dm.get(key))));
					}
					sst.put("SMSCONTENT", newStr);//短信内容
					String telephone = (String) dm.get("TELEPHONE");
					sentSmsByIncept(sst, telephone);
				}
			}
		}
	}
	
	/**
	 * 把msg信息和接收人信息插入数据库
	 * @param sst
	 * @param telephone 接收人手机号码。如果telephone==null或""，则会去找到INCEPTUSERID
	 */
	public void sentSmsByIncept(Map<String, Object> sst, String telephone){
		// Recipients are chosen in this order: the given telephone, else the number of
		// INCEPTUSERID, else every TELNUM found by org, department or post; with none of these
		// set, nothing is inserted.
		if(telephone == null || telephone.equals("")){
			String inceptUserId = (String) sst.get("INCEPTUSERID");//接受人ID
			if (inceptUserId != null && !"".equals(inceptUserId)) {
				telephone = (String)sqlSession.selectOne("SUser.getTelNumData", inceptUserId);
				sst.put("MOBILENUM",telephone);
				// A fresh RID for each insert lets the same map be reused for several rows.
				sst.put("RID",  FMPContex.getNewUUID());
				sqlSession.insert("SMobileSms.insertSave", sst);
			} else {
				// 按接收机构、部门或岗位查找接收人
				if((sst.get("INCEPTORGID") == null || "".equals(sst.get("INCEPTORGID")))
						&& (sst.get("INCEPTDEPTID") == null || "".equals(sst.get("INCEPTDEPTID")))
						&& (sst.get("INCEPTPOST") == null || "".equals(sst.get("INCEPTPOST"))) ){
					return ;
				}
				List smsList = sqlSession.selectList("SUser.getReaderIdInfo",sst);
				Iterator itts = smsList.iterator();
				while(itts.hasNext()){
					Map<String, Object> smsMap = (Map<String, Object>) itts.next();
					if(smsMap != null){
						// String.valueOf turns a missing TELNUM into the text "null", which is
						// stored as the number.
						telephone = String.valueOf(smsMap.get("TELNUM"));
						sst.put("MOBILENUM",telephone);
						sst.put("RID",  FMPContex.getNewUUID());
						sqlSession.insert("SMobileSms.insertSave", sst);
					}
				}
			} 
		}else{
			sst.put("MOBILENUM",telephone);//手机号码
			sst.put("RID",  FMPContex.getNewUUID());
			sqlSession.insert("SMobileSms.insertSave", sst);
		}
	}
 
}
