/*
 * Turns risk-warning events into stored warning messages and delivers them to readers.
 * trigWarningMsg saves one message built from its arguments. trigWarnMessageBySceneId loads the
 * schemes for a scene; for scene "0900" it first filters each scheme by its firing period in
 * judgeTrigEvents. trigEvents then fills each scheme's template once per business row and saves
 * one message per row. Every saved message goes to trigRwReadList, which finds the readers, writes
 * their read-list rows and sends email and SMS. The message map is changed in place along this
 * path, so keys set earlier, such as NEEDMSN and the receiver IDs, steer later steps.
 */
package com.garratec.fmp.system.riskwarning.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.email.delegate.EmailDel;
import com.garratec.fmp.log.FMPLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Uses the sqlSession and contex inherited from BaseDelegate. Values stored with setWebData, such
 * as FIRESCENE and userCondition, stay in this instance's web data map and are passed to later
 * queries.
 */
public class TrigWarnMessageDel extends BaseDelegate {

	/**
	 * 触发预警事件委托类
	 * @param contex
	 */
	public TrigWarnMessageDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * 触发预警消息接口，将传入的消息保存为预警消息，并生成阅读列表、发送邮件和短信
	 * @param msgContent  消息内容
	 * @param inceptType  接收类型：机构、部门、职位、用户
	 * @param inceptId	  对应不同接收类型的机构，部门，职位，用户等ID
	 * @param deadLine    消息的有效期（天数），格式为0,1,2...
	 * @param rwLevel	  提醒级别
	 * @param isSendMSN	  是否需要短信通知
	 * @throws Exception
	 */
	public void trigWarningMsg(String msgContent,String inceptType,String inceptId,String deadLine,String rwLevel,String isSendMSN) throws Exception {
		// deadLine must be a decimal integer, or parseInt throws before anything is saved; "3"
		// gives an end date three days after today, formatted yyyy-MM-dd.
		int deadLineInt = Integer.parseInt(deadLine);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		Calendar cd = Calendar.getInstance();
		// Calendar.add on DAY_OF_WEEK moves the date by whole days and rolls into the next month
		// or year, so large values are fine.
		cd.add(Calendar.DAY_OF_WEEK, deadLineInt);
		String msgEndDate = df.format(cd.getTime());//得到对应日期的结束时间
		Map<String,Object> twm = new HashMap<String, Object>();
		String currTime = FMPContex.getCurrentTime(); 
		twm.put("CREATTIME", currTime);
		twm.put("RECORDSTATE", "0");
		twm.put("RID", FMPContex.getNewUUID());
		twm.put("MSGID", FMPContex.getAutoCode(contex, "CRD_XXBM", null));
		twm.put("MSGSTATE","0");
		twm.put("MSGBEGINDATE", FMPContex.getCurrentDate());
		twm.put("MSGENDDATE",msgEndDate);
		twm.put("RWLEVEL",rwLevel);
		twm.put("MSGCONTENT", msgContent);
		twm.put("ISFEEDBACK","1");
		twm.put("SCHEMEID","0000");
		// inceptType must not be null; a value matching none of the four labels sets no receiver,
		// so trigRwReadList later returns without writing any read rows.
		if(inceptType.equals("机构")){
			twm.put("INCEPTORGID", inceptId);
		}else if(inceptType.equals("部门")){
			twm.put("INCEPTDEPTID", inceptId);
		}else if(inceptType.equals("职位")){
			twm.put("INCEPTPOST", inceptId);
		}else if(inceptType.equals("用户")){
			twm.put("INCEPTUSERID", inceptId);
		}
		sqlSession.insert("SRiskWarnMsg.insertSave", twm);
		// NEEDMSN is added only after the insert, so the saved message row never receives it; only
		// the read-list step sees it, and "0" sends no SMS there.
		twm.put("NEEDMSN",isSendMSN);
		trigRwReadList(twm);//触发预警消息读取列表
	}
	
	/**
	 * 触发预警事件
	 * @param sceneId 场景ID
	 * @param sqlParam 查询业务数据的sql语句参数
	 * @return 错误代码
	 * @throws Exception
	 */
	public String trigWarnMessageBySceneId(String sceneId,Map<String,Object> sqlParam) throws Exception {
		String errCode = "000";
		FMPLog.printLog("场景ID=="+sceneId);
		FMPLog.printLog("获取符合条件的业务数据的SQL参数MAP=="+sqlParam);
		FMPContex.getCurrentTime();
		setWebData("FIRESCENE", sceneId);
		
		FMPLog.printLog("WebDataMap======="+getWebDataMap());
		//查询出全部的消息方案信息
		List riskWarnScheme = sqlSession.selectList("SRiskWarnScheme.getRiskWarnSchemeData", getWebDataMap());
		FMPLog.printLog("预警方案："+riskWarnScheme);
		// 根据查询到的方案信息，循环判断是否触发该事件
		for(Iterator<?> it = riskWarnScheme.iterator();it.hasNext();){
			Map<String,Object> rws = (Map<String, Object>) it.next();
			
			if (rws !=null) {
				
				//sceneId不是0900时直接触发事件，否则先按触发周期判断
				if(!"0900".equals(sceneId)){
					trigEvents(rws,sqlParam);
				}else{
					judgeTrigEvents(rws,sqlParam);
				}
			}
		}
		return errCode;//返回默认成功代码
	}
	
	/**
	 * 按触发周期判断是否执行该事件：以天为周期的直接执行，其他按周，月，两周，季，半年，年为周期的
	 * 按照当前日期与触发基础时间的差值进行判断
	 * @param rws 消息方案
	 * @param sqlParam  查询条件数据
	 * @throws Exception
	 */
	public void judgeTrigEvents(Map<String,Object> rws,Map<String,Object> sqlParam) throws Exception{
		
		
		String firePeriod = (String) rws.get("FIREPERIOD");
		String fireBaseTime = (String) rws.get("FIREBASETIME");
		if(fireBaseTime !=null && firePeriod!=null){
			
			//获取当前时间
			String currTimes = FMPContex.getCurrentDate();
			// FIREBASETIME and the current date are expected as yyyy-MM-dd; removing the dashes
			// gives yyyymmdd numbers whose difference is tested digit-wise below.
			String fireBaseTimeStr = fireBaseTime.substring(0,4)+fireBaseTime.substring(5,7)+fireBaseTime.substring(8,10);
			String currTimesStr = currTimes.substring(0,4)+currTimes.substring(5,7)+currTimes.substring(8,10);
			long fbt = Long.parseLong(fireBaseTimeStr);
			long cts = Long.parseLong(currTimesStr);
			// diff is (years*10000 + months*100 + days) apart, and the day part lies within ±30,
			// so diff%100==0 only when the day of month matches, and diff%10000==0 only when month
			// and day both match.
			long diff = cts-fbt;
			// Whole calendar months between the two dates; a base on the 15th and today on the
			// 15th three months later gives months 3, diff%100 0, so period "05" fires.
			long months = (cts/10000-fbt/10000)*12+(cts/100%100-fbt/100%100);
			int d = 0;
			try {
				// If the day difference cannot be computed, d stays 0, which passes the d>=0 gate
				// and also counts as a multiple of 7 and 14.
				d = FMPContex.getDateDifference(fireBaseTime, currTimes);
			} catch (Exception e) {
				e.printStackTrace();
			}
			FMPLog.printLog("当前时间与触发基础时间的时间差==="+d+"天");
			// Dates before the base time never fire, and period codes other than the seven listed
			// fire nothing.
			if(d>=0){
				if(firePeriod.equals("00")){//天
					trigEvents(rws,sqlParam);
				}else if(firePeriod.equals("01")){//周
					if(d%7==0){
						trigEvents(rws,sqlParam);
					}
				}else if(firePeriod.equals("02")){//月
					if(diff%100==0){
						trigEvents(rws,sqlParam);
					}
				}else if(firePeriod.equals("04")){//2周
					if(d%14==0){
						trigEvents(rws,sqlParam);
					}
				}else if(firePeriod.equals("05")){//季度 ,计数时间相差三个月
					if(diff%100==0 && months%3==0){
						trigEvents(rws,sqlParam);
					}	
				}else if(firePeriod.equals("06")){//半年
					if(diff%100==0 && months%6==0){
						trigEvents(rws,sqlParam);
					}
				}else if(firePeriod.equals("07")){//年
					if(diff%10000==0){
						trigEvents(rws,sqlParam);
					}
				}
			}
		}else{
			FMPLog.printErr("无法获取该任务的触发基础时间或者触发周期");
		}
	}
	
	/**
	 * 根据事件的执行sql语句参数查询获取模板参数，之后循环替换模板中${}，并将其保存到预警信息发送表中 
	 * @param rws 为查出来的该事件相关的配置信息，为一条记录回来。 
	 * @param sqlParam 查询该事件业务数据的sql参数
	 * @throws Exception
	 */
	private void trigEvents(Map rws,Map sqlParam) throws Exception{
		FMPLog.printLog("预警方案："+rws);
		String schemeParamSqlId = (String) rws.get("SCHEMEPARAMSQLID");//获取预警信息对应的数据
		String msgTemp = (String) rws.get("MSGTEMP");//模板信息
		rws.put("CREATTIME", FMPContex.getCurrentTime());
		rws.put("MSGBEGINDATE", FMPContex.getCurrentDate());
		int warnTerm = 0;
		try {
			 	// A missing or non-numeric WARNTERM falls back to a term of 1 for the end date.
			 	warnTerm = Integer.parseInt(String.valueOf(rws.get("WARNTERM")));
		} catch (Exception e) {
			warnTerm = 1;
		}
		String msgEndDate = FMPContex.getDateAfterTerm(FMPContex.getCurrentDate(), warnTerm);
		rws.put("MSGENDDATE", msgEndDate);
		rws.put("RECORDSTATE", "0");//正常
		rws.put("MSGSTATE", "0");
		// The scheme's own receivers are saved here because a business row can override them
		// below; restoring them at the top of each row keeps one row's override from reaching the
		// next.
		Object msgOrg = rws.get("INCEPTORGID");
		Object msgDept = rws.get("INCEPTDEPTID");
		Object msgPost = rws.get("INCEPTPOST");
		Object msgUser = rws.get("INCEPTUSERID");
		List bizInfoList = sqlSession.selectList(schemeParamSqlId, sqlParam);//查询获取模板参数
		FMPLog.printLog("模板参数:"+bizInfoList);
		for(Iterator<?> itr = bizInfoList.iterator();itr.hasNext();){
			Map<String,Object> bizInfoMap = (Map<String, Object>) itr.next();
			if(bizInfoMap!=null){
				rws.put("INCEPTORGID", msgOrg);//恢复方案原有的接收对象
				rws.put("INCEPTDEPTID", msgDept);
				rws.put("INCEPTPOST", msgPost);
				rws.put("INCEPTUSERID", msgUser);
				// Each business row becomes its own message, so it needs a fresh MSGID and RID
				// before the insert.
				rws.put("MSGID", FMPContex.getAutoCode(contex, "S_XXBM", null));
				rws.put("RID", FMPContex.getNewUUID());
				String newStr = msgTemp;
				for(Object key:bizInfoMap.keySet()){
					String value = String.valueOf(bizInfoMap.get(key));
					// Each column fills its ${KEY} placeholder, and quoteReplacement keeps any $
					// or \ in the value literal; a template "Due ${AMT}" with AMT=12 becomes "Due
					// 12".
					newStr = newStr.replaceAll("\\$\\{"+key+"\\}", Matcher.quoteReplacement(value));
					// A non-empty receiver column in the business row redirects this message to
					// that org, dept, post or user.
					if("INCEPTORGID".equals(key) || "INCEPTDEPTID".equals(key) || "INCEPTPOST".equals(key) || "INCEPTUSERID".equals(key)){
						if(value != null && !value.equals("")){
							rws.put(key, value);
						}
					}
				}
				String currTime = FMPContex.getCurrentTime();
				String currDate = FMPContex.getCurrentDate();
				// Business columns are replaced first, so a column named CURR_TIME or CURR_DATE
				// takes precedence over the current time or date.
				newStr = newStr.replaceAll("\\$\\{CURR_TIME\\}", currTime);
				newStr = newStr.replaceAll("\\$\\{CURR_DATE\\}", currDate);
				rws.put("MSGCONTENT", newStr);//保存模板内容
				sqlSession.insert("SRiskWarnMsg.insertSave",rws);//保存预警内容
				trigRwReadList(rws);//触发预警消息读取列表
			}
		}
	}
	
	/**
	 * 触发预警消息阅读列表：按接收用户或机构、部门、职位确定读者，保存阅读记录并发送邮件、短信
	 * @param rws 预警消息数据
	 * @throws Exception
	 */
	private void trigRwReadList(Map<String,Object> rws) throws Exception{
		//根据不同的机构类型向不同或者相关代办，用户反馈列表插入列
		String userIdset = "";//此数据表示接收该次消息的全部用户ID，留用
		String inceptUserId = (String) rws.get("INCEPTUSERID");
		// The same map is reused for every read row, with only READERID changed per reader.
		rws.put("ISREAD", "2");//预警阅读列表未读状态
		EmailDel emailDel = new EmailDel(contex);
		// A direct user ID takes priority; otherwise the org, dept and post IDs are resolved to
		// users by query, and with none of them set there is nothing to deliver.
		if(inceptUserId ==null || "".equals(inceptUserId)){
			if((rws.get("INCEPTORGID") !=null && !"".equals(rws.get("INCEPTORGID"))) 
					|| (rws.get("INCEPTDEPTID") !=null && !"".equals(rws.get("INCEPTDEPTID"))) 
					|| (rws.get("INCEPTPOST")!=null && !"".equals(rws.get("INCEPTPOST")))){
				List riskWarnReadList = sqlSession.selectList("SUser.getReaderIdInfo",rws);//查询通过各种方法而能够收到消息的最终用户IDset
				for(Iterator<?> itts = riskWarnReadList.iterator();itts.hasNext();){//riskWarnReadList 每条记录都有一个USERID值
					Map<String,Object> rwrl = (Map<String, Object>) itts.next();
					if(rwrl !=null){
						String userId = (String) rwrl.get("USERID");
						rws.put("READERID", userId);
						Map conditionMap = new HashMap();
						conditionMap.put("USERID", userId);
						Map map =(Map) sqlSession.selectOne("SUser.getUserContactWay", conditionMap);
						String email = (String) map.get("USERMAIL");
						String telnum = (String) map.get("TELNUM");
						FMPLog.printLog("发送邮件,短信--------email=====" + email + ",telnum======" +telnum);
						if(email !=null && !email.equals("")){
							//发送Email
							try {
								emailDel.sendEmail((String) rws.get("FIRESCENE"),email, (String) rws.get("MSGCONTENT"));
							} catch (Exception e) {
								FMPLog.printLog("发送邮件失败，userid=" + userId);
								e.printStackTrace();
							} 
						}
						String isSendSms = FMPContex.getSystemProperty("isSendSms");
						// SMS needs the isSendSms property to be "1"; NEEDMSN is absent on scheme
						// messages, so only an explicit "0" blocks it.
						if(isSendSms.equals("1") && !"0".equals(rws.get("NEEDMSN")) &&  telnum != null && !telnum.equals("")){
							try {
								FMPContex.sendSMSMsg(telnum, (String) rws.get("MSGCONTENT"));
							} catch (Exception e) {
								FMPLog.printLog("发送短信失败，userid=" + userId);
								e.printStackTrace();
							}
						}
						userIdset +=userId+",";
						sqlSession.insert("SRiskWarnMsg.insertRWReadList", rws);//保存用户反馈列表
					}
				}
			}else{
				return;
			}
		}else{//此时接收用户为一个，应该直接处理
			// Unlike the group path, the read row is saved before any email or SMS is tried.
			rws.put("READERID", inceptUserId);
			userIdset +=inceptUserId+",";
			sqlSession.insert("SRiskWarnMsg.insertRWReadList", rws);//保存用户反馈列表
			//查询用户联系方式
			Map conditionMap = new HashMap();
			conditionMap.put("USERID", inceptUserId);
			Map map =(Map) sqlSession.selectOne("SUser.getUserContactWay", conditionMap);
			String email = (String) map.get("USERMAIL");
			String telnum = (String) map.get("TELNUM");
			FMPLog.printLog("发送邮件,短信--------email=====" + email + ",telnum======" +telnum);
			if(email !=null && !email.equals("")){
				//发送Email
				try {
					emailDel.sendEmail((String) rws.get("FIRESCENE"),email, (String) rws.get("MSGCONTENT"));
				} catch (Exception e) {
					FMPLog.printLog("发送邮件失败，userid=" + inceptUserId);
					e.printStackTrace();
				} 
			}
			String isSendSms = FMPContex.getSystemProperty("isSendSms");
			FMPLog.printLog("isSendSms====================>" + isSendSms);
			if(isSendSms.equals("1") && !"0".equals(rws.get("NEEDMSN")) && telnum != null && !telnum.equals("")){
				try {
					FMPContex.sendSMSMsg(telnum, (String) rws.get("MSGCONTENT"));
				} catch (Exception e) {
					FMPLog.printLog("发送短信失败，userid=" + inceptUserId);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 发送短信，userIdset为要发送本息的用户ID，msgContent 为短信内容
	 *日志提示发送短信成功用户和失败的用户
	 * @param userIdset 用户的ID，以逗号分隔
	 * @param msgContent 短信内容
	 */
	private void SendMSN(String userIdset,String msgContent){
		// "a,b," splits into ["a","b"] because split drops trailing empty strings, which gives the
		// condition "( USERID='a'  or USERID='b'  ) " once the last "or" is cut.
		String[] userIdArr = userIdset.split(",");
		String userCondition = "";//用户条件
		for(int i=0;i<userIdArr.length;i++) {
			userCondition += "USERID='"+userIdArr[i]+"'  or ";
		}
		if(!"".equals(userCondition)) {
			userCondition = userCondition.substring(0,userCondition.lastIndexOf("or"));
			userCondition = "( "+userCondition+") ";
			this.setWebData("userCondition", userCondition);
			List<?> telNums = sqlSession.selectList("SUser.getTelNumByUserId", this.getWebDataMap());//查询电话号码集合
			if(telNums.size()>0 && telNums.get(0)!=null) {
				String successNames = "";//短信发送返回正确的用户名
				String falseNames = "";//短信发送返回错误的用户名
				String returnMsg = "";
				for(Iterator<?> it = telNums.iterator();
						it.hasNext();
						) {
					Map<String,Object> vo = (Map<String,Object>)it.next();
					String userName = (String)vo.get("USERNAME");
					String telNum = (String)vo.get("TELNUM");
					// Users without a phone number are counted as failed without attempting a
					// send.
					if(telNum ==null || "".equals(telNum)) {
						falseNames +=userName+",";
						continue;
					}
					// sendAndSaveSMS returning 1 counts as success; any other value counts as
					// failure.
					int returnFlag = FMPContex.sendAndSaveSMS(contex,telNum, msgContent);
					if(returnFlag==1) {
						successNames += userName+",";
					}else {
						falseNames += userName+",";
					}
				}
				if(successNames !="") {
					successNames = successNames.substring(0,successNames.lastIndexOf(","));
					// The comma-joined names are split on "|" and passed as the format arguments
					// of the system message text.
					FMPLog.printLog(String.format(FMPContex.getSystemMsg("MSG1299"), successNames.split("\\|")));
				}
				if(falseNames !="") {
					falseNames = falseNames.substring(0,falseNames.lastIndexOf(","));
					FMPLog.printLog(String.format(FMPContex.getSystemMsg("MSG1300"), falseNames.split("\\|")));
				}
			}else{
				FMPLog.printLog(FMPContex.getSystemMsg("MSG1035"));
			}
		}
	}
	
	/**
	 * 短信内容处理方法，去除消息中的<a>链接
	 * @param msg
	 * @return
	 */
	public String msgBiz(String msg){
		// Null is treated as empty text, so the method never returns null.
		if (msg == null) {
			msg = "";
		}
		String msgTemp = msg;
		// The closing </a> must appear after the first <a; only then is that span cut out.
		if (msgTemp.indexOf("<a") != -1 && msgTemp.indexOf("</a>", msgTemp.indexOf("<a")) != -1) {
			// Each call removes the first <a ...>...</a> pair and recurses until none is left, so
			// "x<a href>y</a>z" becomes "xz"; an <a with no </a> after it stays as it is.
			msgTemp = msgTemp.substring(0, msgTemp.indexOf("<a")) + msgTemp.substring(msgTemp.indexOf("</a>", msgTemp.indexOf("<a")) + 4);
			return msgBiz(msgTemp);
		}else{
			return msgTemp;
		}
		
	}
}
