/*
 * Builds an Excel response by filling text templates with report data. A report data object is
 * created by reflection and fed all web data, and it returns a map of named data objects. The
 * response is then reset and set to an inline Excel file. The template id is stored as web data
 * for the sub-template query. Each sub-template file is read as UTF-8, its ${key} placeholders are
 * filled from one named data object, and the result is appended to the response writer. A null
 * return means no further result view is rendered.
 */
package com.garratec.fmp.report.action;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.itf.ReportDataInterface;
import com.garratec.fmp.log.FMPLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出EXCEL报表模版Action
 * 
 */
public class ExportExcelReportAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		String reportTempId="000002BBMB";
		Map reportDataObj = getReportDataObj(reportTempId);
		HttpServletResponse response = (HttpServletResponse)contex
				.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		 // Reset clears any buffered output and headers before the Excel type and file name are
		 // set.
		 response.reset();
		 response.setContentType("application/vnd.ms-excel");
         response.addHeader("Content-Disposition", "inline; filename=excelreport.xls");
		// The template id is put into web data because the sub-template query reads it from there.
		setWebData("REPORTTEMPLETID", reportTempId);
		List reportSubTemletList = sqlSession.selectList("SReportSubTemplet.viewDetailByReportSubTemplet", getWebData("REPORTTEMPLETID"));
		Iterator it = reportSubTemletList.iterator();
		while(it.hasNext()){
			Map reportSubTemletMap = (Map) it.next();
			String fileRid =(String) reportSubTemletMap.get("RID");
			String existFileName = (String) reportSubTemletMap.get("FILEPATH");
			String existFilePath = FMPContex.getSystemProperty("REPORTSUBTEMLET_FILE_PATH");
			File fileDirPath = new File(existFilePath);
			if(!fileDirPath.exists())
			{
				fileDirPath.mkdirs();
			}
			// 获取真实的文件
			File existFile = new File(existFilePath+FMPContex.FileSeparator+existFileName);
			
			FileInputStream fis = new FileInputStream(existFile);
			InputStreamReader ins = new InputStreamReader(fis, "UTF-8");
			BufferedReader fileReader = new BufferedReader(ins);
			try {
				StringBuffer strbf = new StringBuffer();
				String line = null;
				while ((line = fileReader.readLine()) != null) {
					// Each line gets its "\n" back, because readLine strips line endings.
					strbf.append(line + "\n");
				}
				String tmps = strbf.toString(); // 模板文本
				String xmls = ""; // 目的文本
				Object objKey= reportSubTemletMap.get("DATAOBJNAME"); // 模板中的obj变量
				String objType = String.valueOf(reportSubTemletMap.get("DATAOBJTYPE"));
				// 1 替换字符串，2 替换字符串数组
				if(objType.equals("1")){
					xmls = replaceStringWithMap(tmps,(Map) reportDataObj.get(objKey));
				}else if(objType.equals("2")){
					xmls = replaceStringWithList(tmps,(List) reportDataObj.get(objKey));
				}
				FMPLog.debug(xmls);
				response.setCharacterEncoding("UTF-8");
				// Every sub-template's text goes to the same writer, so the body is their
				// concatenation in query order.
				response.getWriter().append(xmls);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				fileReader.close();
				ins.close();
				fis.close();
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces each ${key} with its string value. The key is placed into the regex unescaped,
	 * while quoteReplacement keeps "$" and "\" in values literal, so {NAME: "x$1"} turns
	 * "A=${NAME}" into "A=x$1". A null map leaves the template unchanged.
	 */
	private String replaceStringWithMap(String templetStr, Map map){
		if(map != null){
			Iterator it = map.keySet().iterator();
			while(it.hasNext()){
				Object key = it.next();
				String value = (String)map.get(key);
				templetStr = templetStr.replaceAll("\\$\\{"+ key + "\\}", Matcher.quoteReplacement(value));
			}
			return templetStr;
		}else{
			return templetStr;
		}
	}
	
	/**
	 * Produces one filled copy of the template per row. An empty list yields an empty string, and
	 * a null list yields the unfilled template.
	 */
	private String replaceStringWithList(String templetStr, List<Map> list){
		if(list!=null){
			StringBuffer sb = new StringBuffer();
			for(Map map : list){
				sb.append(replaceStringWithMap(templetStr, map));
			}
			return sb.toString();
		}else{
			return templetStr;
		}
	}
	
	/**
	 * 根据对象名称，获取页面传过来的参数，作为对象参数，获取参数对象
	 */
	private Map getReportDataObj(String reportTempId){
		// Loads the fixed report data class by name and creates it through its public constructor
		// that takes the ActionContext.
		String reportDataClassName = "com.garratec.credit.finance.bill.raceBill.excelReport.ReceBillExcelReportDel";
		Class reportDataClass = null;
		Object reportDataObj= null;
		try {
			reportDataClass = Class.forName(reportDataClassName);
			Class[] param = {ActionContext.class };
			Constructor cst;
			cst = reportDataClass.getConstructor(param);
			reportDataObj = cst.newInstance(contex);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Any reflection failure above is only printed, which leaves reportDataObj null at this
		// cast.
		ReportDataInterface rpDataObj = (ReportDataInterface) reportDataObj;
		// The data object receives every web data value and then supplies the map of named objects
		// that the sub-templates are filled from.
		rpDataObj.buildDataObject(getWebDataMap());
		return rpDataObj.getReportDataObjectMap();
	}
}
