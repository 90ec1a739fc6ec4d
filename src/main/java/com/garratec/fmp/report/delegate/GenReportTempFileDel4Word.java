/*
 * Builds one report file from Word templates. It loads the template record for the given id and
 * creates the data class named in that record by reflection, which yields a map of data objects.
 * For each sub-template it opens a .doc file and replaces ${key} placeholders with values from the
 * matching data object. It then writes the document bytes to a temp path under year/month/day
 * folders and returns that path relative to the tempFiles folder, or a string starting with
 * "ERROR:".
 */
package com.garratec.fmp.report.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.itf.ReportDataInterface;
import com.garratec.fmp.log.FMPLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * 生成Word文档
 */
public class GenReportTempFileDel4Word extends BaseDelegate {

	/**
	 * The context is kept by BaseDelegate, and getReportDataObj passes it to the reflected data
	 * class constructor.
	 */
	public GenReportTempFileDel4Word(ActionContext contex) {
		super(contex);
	}

	@SuppressWarnings("unchecked")
	public String createReportDoc(String reportTempId) throws IOException {

		// This must run before both queries: selectOne takes the whole web data map, and the
		// sub-template query reads the id back from it.
		setWebData("REPORTTEMPLETID", reportTempId);
		// 读取报表模板对象
		Map reportTemplet = (Map) sqlSession.selectOne("SReportTemplet.getDataByTempletId", getWebDataMap());

		/*** 生产报表数据 ***/
		// 读取报表数据对象
		Map reportDataObj = getReportDataObj(reportTempId, (String) reportTemplet.get("REPORTDATACLASS"));

		// 读取子模板列表
		List reportSubTemletList = sqlSession.selectList("SReportSubTemplet.viewDetailByReportSubTemplet",
				getWebData("REPORTTEMPLETID"));

		// 输出文件路径
		String tempFilePath = FMPContex.AppRootPath + FMPContex.FileSeparator + "tempFiles" + FMPContex.FileSeparator;

		// 设置临时文件位置
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The date string has three parts joined by "-", so splitting gives year, month and day.
		String date = sdf.format(new Date());
		// 根据日期创建文件路径(例如：path/2017/04/17)
		String[] dateArr = date.split("-");
		// Year, month and day become nested folders.
		String dateNamePath = dateArr[0] + FMPContex.FileSeparator + dateArr[1] + FMPContex.FileSeparator + dateArr[2];
		File fileDirPath = new File(tempFilePath + dateNamePath);
		if (!fileDirPath.exists()) {
			fileDirPath.mkdirs();
		}

		// The name returned to the caller is relative to tempFilePath and holds the date folders
		// plus a random UUID, so two calls on the same day get different files.
		String tempFileName = dateNamePath + FMPContex.FileSeparator + FMPContex.getNewUUID() + ".html";
		File tempFile = new File(tempFilePath + tempFileName);
		// 遍历模板列表，查询到所对应的模板文件位置
		for (Iterator it = reportSubTemletList.iterator(); it.hasNext();) {
			Map reportSubTemletMap = (Map) it.next();

			// RID names the template file, as RID plus ".doc", inside the FILEPATH folder.
			String fileRid = (String) reportSubTemletMap.get("RID");
			// 已存在模板文件的路径
			String fileCanonicalPath = (String) reportSubTemletMap.get("FILEPATH");
			// 根据模板表规定的相对路径，去得到模板文件的绝对路径
			String existFilePath = FMPContex.getSystemProperty("REPORTSUBTEMLET_FILE_PATH") + fileCanonicalPath;
			String existFileName = fileRid + ".doc";
			// 如果路径不存在，就创建路径
			new File(existFilePath).mkdirs();
			File existFile = new File(existFilePath + FMPContex.FileSeparator + existFileName);
			FMPLog.printLog("读取模板文件：" + existFile);

			/**
			 * 读取模板节点的数据
			 */
			Object objKey = reportSubTemletMap.get("DATAOBJNAME");
			// String.valueOf turns a missing DATAOBJTYPE into "null", which matches neither "1"
			// nor "2" in replaceDoc, so no placeholder is replaced.
			String objType = String.valueOf(reportSubTemletMap.get("DATAOBJTYPE"));

			HWPFDocument document = null;

			// A missing data object gives obj == null, and the template is then returned with its
			// placeholders unchanged.
			document = replaceDoc(existFile.toString(), reportDataObj.get(objKey), objType);
			// Null means replaceDoc caught an exception while reading or parsing the template, so
			// the loop ends without handling later sub-templates.
			if (document == null) {
				return "ERROR:" + existFile;
			}
			// The document is first serialised in memory and then copied to the temp file in one
			// write.
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			try {
				document.write(ostream);
				// 保存到临时文件中
				OutputStream outs = new FileOutputStream(tempFile.toString());
				// FileOutputStream truncates the file it opens, so each pass replaces what the
				// previous pass wrote.
				outs.write(ostream.toByteArray());
				outs.flush();
				outs.close();
			} catch (IOException e) {
				e.printStackTrace();
				// On a write failure, as on a template that cannot be read, the result starts with
				// "ERROR:" instead of a file name, and callers must check for that prefix.
				return "ERROR:" + e.getMessage();
			}
			// 替换完成
		}
		// If there are no sub-templates, no file is written, but the name is still returned.
		FMPLog.printLog("生成临时文件成功：" + tempFile);
		return tempFileName;
	}

	/**
	 * 替换Word文档内的数据
	 * 
	 * @param srcPath
	 *            WORD模板文件路径
	 * @param obj
	 *            替换内容（Map 或 Map 列表）
	 * @param objType
	 *            数据类型："1" 为 Map，"2" 为 Map 列表
	 * @return 替换后的文档，出错时返回 null
	 * @throws IOException
	 */

	public static HWPFDocument replaceDoc(String srcPath, Object obj, String objType) throws IOException {
		// The stream is declared outside the try so the finally block can close it, and an
		// IOException from close propagates to the caller.
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(srcPath));
			HWPFDocument doc = new HWPFDocument(fis);
			Range bodyRange = doc.getRange();
			if(obj != null){
				// Type "1" replaces each key with its value: a key AMOUNT with value 12 turns
				// "${AMOUNT}" into "12", and a null value becomes the text "null".
				if (objType.equals("1")) {
					for (Object o : ((Map) obj).keySet()) {
						bodyRange.replaceText("${" + o + "}", ((Map) obj).get(o) + "");
					}
				} else if (objType.equals("2")) {
					// Maps are applied in list order. Once the first map holding a key has
					// replaced "${key}", later maps with that key find nothing to replace.
					for (Iterator it = ((List) obj).iterator(); it.hasNext();) {
						Map map = (Map) it.next();
						for (Object o : map.keySet()) {
							bodyRange.replaceText("${" + o + "}", map.get(o) + "");
						}
					}
				}
			}
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad cast of obj, is printed and turns into null for the
			// caller to report.
			return null;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * 读取报表数据对象
	 * 
	 * @param reportTempId
	 *            模板ID
	 * @param className
	 *            类名
	 * @return
	 */
	private Map getReportDataObj(String reportTempId, String className) {
		Class reportDataClass = null;
		Object reportDataObj = null;
		try {
			// REPORTDATACLASS must name a class with a public constructor that takes an
			// ActionContext.
			reportDataClass = Class.forName(className);
			Class[] param = new Class[] { ActionContext.class };
			Constructor cst = reportDataClass.getConstructor(param);
			reportDataObj = cst.newInstance(contex);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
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

		// Reflection failures are only printed and leave reportDataObj null, so the
		// buildDataObject call below throws a NullPointerException. A class that does not
		// implement ReportDataInterface fails with a ClassCastException.
		ReportDataInterface rpDataObj = (ReportDataInterface) reportDataObj;

		// The data class receives the web data, including REPORTTEMPLETID, and returns a map whose
		// keys are matched against each sub-template's DATAOBJNAME.
		rpDataObj.buildDataObject(this.getWebDataMap());
		return rpDataObj.getReportDataObjectMap();

	}

}
