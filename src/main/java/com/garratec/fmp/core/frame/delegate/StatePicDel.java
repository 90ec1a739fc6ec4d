/*
 * Works out a case node's status code and overdue day count from its expected and actual dates,
 * then writes both for the row identified by rid through the CrdCaseNode.updateSave statement.
 * Dates are trimmed yyyy-MM-dd strings, compared as text with each other and with the current
 * date. A node finished late takes its day count from the CrdCaseNode.getOverDays query instead.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description:状态图片业务逻辑</p>
 *
 */
public class StatePicDel extends BaseDelegate {

	public StatePicDel(ActionContext contex) {
		super(contex);
	}
	
	//状态图标更新
	public void updateStatePic(String nodnormaldate,String nodactualdate,String rid) throws ParseException{
		
		
		long  dayMillis = 1000l * 60 * 60 * 24;//一天所代表的毫秒数
		
		String currDate = FMPContex.getCurrentDate();//当前日期
		// Null dates become empty strings so the branches below only test for emptiness; a node
		// with an actual date but no expected date matches no branch and nothing is written.
		if(nodnormaldate==null){
			nodnormaldate = "";
		}
		if(nodactualdate==null){
			nodactualdate ="";
		}
		nodactualdate = nodactualdate.trim();
		nodnormaldate = nodnormaldate.trim();
		Map<String,Object> statePicMap = new HashMap<String,Object>();
		statePicMap.put("RID", rid);
		//不分期流程开始节点1：未开始
		if("".equals(nodnormaldate)&&"".equals(nodactualdate)){
			statePicMap.put("NODESTATE", "1");
			statePicMap.put("OVERDAYS", null);
			sqlSession.update("CrdCaseNode.updateSave", statePicMap);
		}else if(!"".equals(nodnormaldate)&&"".equals(nodactualdate)){//时间不为空 实际略过不分期节点（进行中和进行中(超期)）
			
			if(nodnormaldate.compareTo(currDate)<0){//预计时间小于当前时间(进行中（超期）)
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
				Date currTime_date = formatter.parse(currDate); 
				Date nodnormaldate_date = formatter.parse(nodnormaldate); 
				// The millisecond gap divided by one day's length truncates to whole days, so an
				// expected date three days before today gives 3.
				long overdays_long = currTime_date.getTime() - nodnormaldate_date.getTime();//获取超期毫秒数
				long overdayCount = overdays_long/dayMillis;//从毫秒数转化为天数
				
				statePicMap.put("NODESTATE", "4");
				statePicMap.put("OVERDAYS", overdayCount);
				sqlSession.update("CrdCaseNode.updateSave", statePicMap);
			}else{//预计时间大于当前时间（进行中）
				statePicMap.put("NODESTATE", "2");
				statePicMap.put("OVERDAYS", null);
				sqlSession.update("CrdCaseNode.updateSave", statePicMap);
			}
		}else if(!"".equals(nodnormaldate)&&!"".equals(nodactualdate)){//插入实际日期，非是分期流程开始节点 5：已完成（超期） 3：已完成
			if(nodnormaldate.compareTo(nodactualdate)<0){//表示超期 显示已完成（超期）
				statePicMap.put("NODESTATE", "5");
				
				Map overdaysMap = (Map)sqlSession.selectOne("CrdCaseNode.getOverDays",statePicMap);
				
				Object ovd = overdaysMap.get("OVERDAYS");
				int overdays = 0;
				// A null or empty OVERDAYS is stored as 0; anything else is parsed from its string
				// form as an int.
				if(ovd==null||ovd.equals("")){
					overdays = 0;
				}else{
					overdays = Integer.parseInt(String.valueOf(ovd));
				}
				statePicMap.put("OVERDAYS", overdays);
				sqlSession.update("CrdCaseNode.updateSave", statePicMap);
			}else{//按期完成 显示已完成
				statePicMap.put("NODESTATE", "3");
				statePicMap.put("OVERDAYS", null);
				sqlSession.update("CrdCaseNode.updateSave", statePicMap);
	}
		}
	}
}
