package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 工作日类
 *
 */
public class WorkDateDel extends BaseDelegate {

	public WorkDateDel(ActionContext contex) {
		super(contex);
	}

//	工作日计算
	
	/**
	 * 功能：返回指定日期向后推移n工作日（跳过指定月日历表中的非工作日）后的日期
	 * 说明：超出当月天数时，重新查询下月份的月工作日日历
	 * @param date 指定日期
	 * @param n 工作日数
	 * @return 返回指定日期向后推移n工作日后的日期
	 * @throws ParseException 
	 */
	public String getRealDate(String date, int n) throws ParseException {
		
		
		// A calendar string has one character per day of the month, at index day - 1; '0' marks a
		// working day.
		String daysStr = getDaysStr(date);//获取某个月的工作日列表
		String realDate = "";//最新全局日期
		// 获取当前日期、生成日历
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 定义日期格式
		Calendar cd = Calendar.getInstance();// 生成一个日历类对象
		cd.setTime(sdf.parse(date));// 设置日期

		int dayIdx = cd.get(Calendar.DAY_OF_MONTH);// 得到每个月中的当前天
		// 获取当月的最大天数
		int maxDays = cd.getActualMaximum(Calendar.DAY_OF_MONTH);

		int countDays = 0;// 记录天数
		// The days after date are checked, and countDays counts every scanned day, working or
		// not. With n <= 0 the loop is skipped and date itself is returned.
		for (int i = 0; i < n;) {

			dayIdx++;
			if (dayIdx > maxDays) {// 判断是否超出当月的天数
				// Only the month of cd is used for the next lookup, so a day clamped by the month
				// change (31 to 30) does no harm.
				cd.add(Calendar.MONTH, 1);// 设置到下月
				// 获取月工作日日历
				daysStr = getDaysStr(sdf.format(cd.getTime()));
				maxDays = cd.getActualMaximum(Calendar.DAY_OF_MONTH);// 更新工作日日历的天数
				dayIdx = 1;// 更新指定日期（重置在下月）
			}
			if (daysStr.charAt(dayIdx - 1) == '0') {// 第dayIdx天为0，则它是工作日，i累加
				i++;
			}
			countDays++;

		}// for结束

		cd.setTime(sdf.parse(date));// 获取指定日期
		// The result is date plus countDays, the n-th working day after date. For example, from a
		// Friday with n = 1 and the weekend off, countDays is 3 and the result is the Monday.
		cd.add(Calendar.DAY_OF_MONTH, countDays);// 把countDays天后的日期给最新全局日期
		realDate = sdf.format(cd.getTime());// 获取最新全局日期
		return realDate;
	}

	/**
	 * 功能：查询指定日期的月日历表月工作日历表
	 * 说明：
	 * @param date 指定日期
	 * @return 返回此指定日期月日历表中的月工作日历表
	 * @throws ParseException 
	 */
	public String getDaysStr(String date) throws ParseException{
		
		String daysStr = "";//初始化字符串集合
		Map<String,Object> parmMap = new HashMap<String,Object>();
		// "yyyy-M" reads only year and month from a yyyy-MM-dd string and writes the month
		// unpadded, so the query key has no leading zero.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
		Date newdate = sdf.parse(date);//下月的指定日期
		
		String workdate = sdf.format(newdate);
		
		
		parmMap.put("WORKDATE", workdate);//月份日期
		parmMap.put("ORGID", getSessionParameter("CURR_ORGID"));//当前登录机构
		
		//1、查询当前机构此指定日期是否有月工作表
		String org_worktype = (String)sqlSession.selectOne("SWorkCalender.getWorktype",parmMap);
		
		// Lookup order is the current organisation, then FMPContex.MAINORGID, then a generated
		// weekday calendar. An empty string from the current organisation falls through, but one
		// from the main organisation is returned as is.
		if(org_worktype!=null&&!"".equals(org_worktype)){
			daysStr = org_worktype;
			return daysStr;
		}else{//2、查询主机构此指定日期是否有月工作表
			parmMap.put("ORGID", FMPContex.MAINORGID);//主机构
			String worktype = (String)sqlSession.selectOne("SWorkCalender.getWorktype",parmMap);
			
			if(worktype==null ){//3、在日历表中找不到此指定日期，生成月工作表
				Calendar cd = Calendar.getInstance();
				cd.setTime(sdf.parse(date));
				cd.set(Calendar.DAY_OF_MONTH,1);//将日期调至每月的第一天
				// DAY_OF_WEEK is 1 for Sunday, so start is 0 on Sunday and is remapped to 7;
				// Monday is 1.
				int start = cd.get(Calendar.DAY_OF_WEEK)-1;//获得这个月的第一天是星期几
				int max = cd.getActualMaximum(Calendar.DAY_OF_MONTH);//获得这个月的天数，用于控制循环的条件限制
				int weekdays = start == 0 ? 7 : start;//星期日记为7
				//遍历日期
				for(int i=1; i<=max; i++){
					// Saturday (6) and Sunday (7) are marked '1', and the counter wraps back to 1
					// after Sunday.
					if(weekdays==6 || weekdays==7){
						daysStr = daysStr+"1";
						weekdays++;
						if(weekdays==8) {
							weekdays=1;
						}
					}else{						
						daysStr = daysStr+"0";
						weekdays++;
					}
				}
				return daysStr;
			}
			daysStr = worktype;
			return daysStr;
		}
	}
	
	/*
	 * 
	 * 功能：计算两个日期之间的天数
	 * 说明：
	 * @param currDate 开始日期
	 * @param normaldate 结束日期
	 * @return 返回两个日期相差的天数
	 * @throws ParseException 
	 */
	public String getdays(String currDate,String normaldate) throws ParseException{
		long  dayMillis = 1000l * 60 * 60 * 24;//一天所代表的毫秒数
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date currDate_date = formatter.parse(currDate); 
		Date normaldate_date = formatter.parse(normaldate); 
		// The result is negative when normaldate is earlier, and part days are truncated.
		long days_long = normaldate_date.getTime() - currDate_date.getTime();//获取相差毫秒数
		long days = days_long/dayMillis;//从毫秒数转化为天数
		return Long.toString(days);
	}	
	

	/**
	 * 功能：计算两个日期之间相差的月数
	 * 说明：
	 * @param startDate,endDate 指定日期
	 * @return 返回两个月相差的月数
	 */
	public String getMonth(String startDate, String endDate) {  
		String months = "";
	    try {  
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
	        java.util.Date date = new java.util.Date();  
	        Calendar starCal = Calendar.getInstance();  
	        starCal.setTime(sdf.parse(startDate));  
	        int sYear = starCal.get(Calendar.YEAR);  
	        int sMonth = starCal.get(Calendar.MONTH);  
	        int sDay = starCal.get(Calendar.DAY_OF_MONTH);  
	   
	        Calendar endCal = Calendar.getInstance();  
	        endCal.setTime(sdf.parse(endDate));  
	        int eYear = endCal.get(Calendar.YEAR);  
	        int eMonth = endCal.get(Calendar.MONTH);  
	        int eDay = endCal.get(Calendar.DAY_OF_MONTH);  
	        
	        // Day of month is ignored, so only month boundaries count. A start in November and an
	        // end in February of the next year give 12 + (1 - 10) = 3. A parse failure yields "0".
	        long monthday = (eYear - sYear)*12 + (eMonth - sMonth);
	        months = Long.toString(monthday);
	        return months;
	    } catch (ParseException e) {  
			months = "0";
	        System.out.println("获取相差月数失败");  
	    }  
	    return months;  
	 }  

	/**
	 * 获取实际工作日
	 * currDate   开始日期
	 * normaldate 结束日期
	 * */
    public String getWorkDays(String currDate, String normaldate) throws ParseException {
       String currStr = getDaysStr(currDate);//当前日期所在月份的日历
       String normalStr = getDaysStr(normaldate);//预计日期所在月份的日历

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//定义日期格式
        
        String actworkdays = "";//存放实际工作日数 
        String tem_currDate = currDate.substring(0, 7);//提取年月
        String tem_normaldate = normaldate.substring(0, 7);//提取年月
        // The range excludes currDate and includes normaldate. With currDate on day 10 and
        // normaldate on day 15, substring(10, 15) covers days 11 to 15. An earlier normaldate in
        // the same month goes to the last branch below.
        if(tem_currDate.equals(tem_normaldate) && currStr.equals(normalStr) && Integer.parseInt(getdays(currDate, normaldate)) >= 0){//同年同月的实际工作日数
            //a、获取当前日期和预计日期的距离
            Calendar cd = Calendar.getInstance();// 生成一个日历类对象
            cd.setTime(sdf.parse(currDate));// 设置日期
            int dayIdx = cd.get(Calendar.DAY_OF_MONTH);// 得到每个月中的当前天
            int days = Integer.parseInt(getdays(currDate, normaldate));//计算两个日期的相差天数
          //b、计算指定日期由工作日组成的天数(不包括开始日期，只包括结束日期;不计算节假日，只计算正常工作日)
            String dayStr = currStr.substring(dayIdx, dayIdx+days);
            dayStr = dayStr.replaceAll("1", "");
            actworkdays = String.valueOf(dayStr.length());
            return actworkdays;
        }else{
        	//1、计算指定两个日期相差的月数
        	int months = Integer.parseInt(getMonth(currDate, normaldate));
        	String date = currDate;//指定日期
        	String dayStr = "";//存放日期的0,1组成的字符串集合
        	Calendar cd = Calendar.getInstance();
        	if(months>0){
        		cd.setTime(sdf.parse(currDate));// 设置指定日期
        		//1、拼接从开始日期所在月起各月的月日历
        		 for (int i = 0; i <= months; i++) {
      	           dayStr = dayStr+getDaysStr(sdf.format(cd.getTime()));
      	           cd.add(Calendar.MONTH, 1);//在指定日期上滚动一个月
      			 }
        		 //2、滚回到currDate
        	        cd.setTime(sdf.parse(currDate));
        	        int dayIdx = cd.get(Calendar.DAY_OF_MONTH);// 获取当前指定日期的天数，得到每个月中的当前天
        	        //3、计算指定日期由工作日组成的天数(不包括开始日期，只包括结束日期;不计算节假日，只计算正常工作日)
        	        int days = Integer.parseInt(getdays(currDate, normaldate));
        	        dayStr = dayStr.substring(dayIdx, dayIdx+days);
        	        dayStr = dayStr.replaceAll("1", "");
        	        actworkdays = String.valueOf(dayStr.length());
        	        return actworkdays;
        	}else{
        		// This branch is reached when normaldate is earlier or getMonth returned 0; the
        		// calendars are joined from normaldate's month.
        		months = -months;
        		//取出相差的时间的日历集合（从时间排在前边的月份开始）
        		cd.setTime(sdf.parse(normaldate));// 设置非指定日期
        		 for (int i = 0; i <= months; i++) {
    	           System.out.println(sdf.format(cd.getTime()));
    	           dayStr = dayStr+getDaysStr(sdf.format(cd.getTime()));
    	           cd.add(Calendar.MONTH, 1);//在指定日期上滚动一个月
    			 }
        		 cd.setTime(sdf.parse(normaldate));// 设置指定日期
        		 int dayIdx = cd.get(Calendar.DAY_OF_MONTH);// 获取当前指定日期的天数，得到每个月中的当前天
        		 int days = Integer.parseInt(getdays(normaldate, currDate));//计算两个日期的相差天数
        		 // This range starts at dayIdx - 1, so it includes both end dates (days + 1
        		 // characters), unlike the other branches.
        		 dayStr = dayStr.substring(dayIdx-1, dayIdx+days);
             	 dayStr = dayStr.replaceAll("1", "");
             	 actworkdays = String.valueOf(dayStr.length());
             	 return actworkdays;
                	}
             }
        }
}
