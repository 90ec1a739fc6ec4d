/*
 * Builds a report file from a report template and a data-provider object, then writes the result
 * to a temp file whose relative path is returned. genReportContent loads the template row and
 * creates the data provider through getReportDataObj. That provider also fills its main map from
 * attachment files. Each sub-template file is then read, and its DATAOBJTYPE picks
 * replaceStringWithMap, replaceStringWithList or replaceStringMainMixMap to fill ${key}
 * placeholders and paired <REPORTDATAID_key/> blocks. The results are appended to one output file
 * in query order.
 */
package com.garratec.fmp.report.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.itf.ReportDataInterface;
import com.garratec.fmp.log.FMPLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 根据流程模板数据ID和主数据对象，拼接报表模板，生成临时文件，返回文件名称（不包含目录）
 */
public class GenReportTempFileDel extends BaseDelegate {

	public GenReportTempFileDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * Has three kinds of result: "" when the template row or its sub-templates are missing, a
	 * string starting with "ERROR:" on failure, and otherwise the path of the new file under
	 * tempFiles, shaped as year, month and day folders plus a UUID and an extension. Callers must
	 * tell these apart by content.
	 */
	public String genReportContent(String reportTempId, String reprotDataRid) throws IOException {
		Map inputMap = new HashMap();
		inputMap.put("REPORTTEMPLETID", reportTempId);
		inputMap.put("REPORTDATARID", reprotDataRid);
		Map reportTemplet = (Map) sqlSession.selectOne("SReportTemplet.getDataByTempletId", inputMap);
		if (reportTemplet == null) {
			FMPLog.printErr("无法获取流程模板数据（" + reportTempId + "," + reprotDataRid + "）");
			return "";
		}
		FMPLog.debug("报表模板名称：" + reportTemplet.get("REPORTTEMPLETNAME"));
		Map reportDataObj = null;
		try {
			// Any exception raised while building the data is turned into an "ERROR:" string here,
			// including the null dereference that follows a failed reflective construction in
			// getReportDataObj.
			reportDataObj = this.getReportDataObj(reportTempId,
                    (String) reportTemplet.get("REPORTDATACLASS"), inputMap);
		} catch (Exception e) {
			e.printStackTrace();
			return "ERROR:通过报表模板取数类获取数据错误，请管理员查看后台错误日志！" + e.getMessage();
		}

		java.util.List reportSubTemletList = sqlSession.selectList(
				"SReportSubTemplet.viewDetailByReportSubTemplet", inputMap);
		if (reportSubTemletList.size() == 0) {
			FMPLog.printErr("获取报表子模板数据为空，报表模板名称：" + reportTemplet.get("REPORTTEMPLETNAME"));
			return "";
		}
		// Only the first sub-template's FILEPATH sets the output extension, e.g. "x/y.htm" gives
		// ".htm".
		Map subTempletData = (Map) reportSubTemletList.iterator().next();
		String tempFileRootPath = FMPContex.AppRootPath
                + FMPContex.FileSeparator + "tempFiles"
                + FMPContex.FileSeparator;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		// The "yyyy-MM-dd" split yields three parts, which become nested year/month/day folders.
		String[] dateArr = date.split("-");
		String dateNamePath = dateArr[0] + FMPContex.FileSeparator
                + dateArr[1] + FMPContex.FileSeparator
                + dateArr[2];
		String templetFileName = (String) subTempletData.get("FILEPATH");
		String templetFileSubName = dateNamePath + FMPContex.FileSeparator
                + FMPContex.getNewUUID()
                + templetFileName.substring(templetFileName.lastIndexOf("."));
		// Undoes a URL-encoded space in the root path before the directory is created, so the
		// created directory and the written file share one path.
		tempFileRootPath = tempFileRootPath.replaceAll("%20", " ");
		File fileDirPath = new File(tempFileRootPath + dateNamePath);
		if (!fileDirPath.exists()) {
			FMPLog.debug("目录不存在（" + tempFileRootPath + dateNamePath + "）");
			fileDirPath.mkdirs();
			FMPLog.debug("目录已经创建");
		} else {
			FMPLog.debug("目录存在（" + tempFileRootPath + dateNamePath + "）");
		}
		File tempFile = new File(tempFileRootPath + templetFileSubName);
		// The writer is opened once, before the loop, so every sub-template's output lands in the
		// same file. It and the readers use the platform default charset.
		FileOutputStream fos = new FileOutputStream(tempFile);
		OutputStreamWriter osw = new OutputStreamWriter(fos);
		for (Iterator it = reportSubTemletList.iterator(); it.hasNext();) {
			Map reportSubTemletMap = (Map) it.next();
			FMPLog.debug("报表子模板名称：" + reportSubTemletMap.get("SUBTEMPLETNAME"));
			templetFileName = (String) reportSubTemletMap.get("FILEPATH");
			String existFilePath = FMPContex.getSystemProperty("REPORTSUBTEMLET_FILE_PATH");
			// The property value is joined directly to FILEPATH, so it must end with a separator.
			File existFile = new File(existFilePath + templetFileName);
			FMPLog.printLog("读取模板文件：" + existFilePath + templetFileName);
			try {
				FileInputStream fis = new FileInputStream(existFile);
				InputStreamReader ins = new InputStreamReader(fis);
				BufferedReader fileReader = new BufferedReader(ins);
				StringBuffer strbf = new StringBuffer();
				String line = null;
				// 行尾的“=”表示软换行，与下一行直接拼接
				while ((line = fileReader.readLine()) != null) {
					// The length check means a line holding only "=" is kept as "=\n" rather than
					// treated as a soft break.
					if (line.length() > 1
							&& "=".equals(line.substring(line.length() - 1))) {
						strbf.append(line.substring(0, line.length() - 1));
					} else {
						strbf.append(line + "\n");
					}
				}
				String tmps = strbf.toString();
				String xmls = "";
				Object objKey = reportSubTemletMap.get("DATAOBJNAME");
				// String.valueOf lets a numeric or a string type column match. A null or unknown
				// type matches no branch and leaves xmls as "", so nothing is written for that
				// sub-template.
				String objType = String.valueOf(reportSubTemletMap.get("DATAOBJTYPE"));

				// 1：Map，2：List，3：复合Map
				if (objType.equals("1")) {
					xmls = this.replaceStringWithMap(tmps, (Map) reportDataObj.get(objKey));
				} else if (objType.equals("2")) {
					xmls = this.replaceStringWithList(tmps, (List) reportDataObj.get(objKey));
				} else if (objType.equals("3")) {
					xmls = this.replaceStringMainMixMap(tmps, (Map) reportDataObj.get(objKey));
				}
				// Placeholders still unresolved after substitution are removed, so no ${...} text
				// reaches the output.
				xmls = xmls.replaceAll("\\$\\{[^}]*\\}", "");

				osw.write(xmls);
				fileReader.close();
				ins.close();
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return "ERROR:" + e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				return "ERROR:" + e.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				return "ERROR:生成报表模板错误，请管理员查看后台错误日志！" + e.getMessage();
			}
		}
		osw.flush();
		osw.close();
		FMPLog.printLog("生成临时文件成功：" + tempFileRootPath + templetFileSubName);
		return templetFileSubName;
	}

	/**
	 * 递归处理报表模板数据 根据模板中的数据ID，打开解析出来的数据ID为标识的数据对象，判断数据对象类型（Map或者List），
	 * 递归处理 直到数据对象中再无下级数据对象，则系统处理结束。
	 *
	 * @param templetStr
	 *            - 报表模板数据
	 * @param mixmap
	 *            - 复合报表模板数据对象
	 * @return - 递归处理完毕后的报表模板
	 */
	public String replaceStringMainMixMap(String templetStr, java.util.Map<String, Object> mixmap) {

		// Handles one key per call. After a key is processed it is removed from the caller's map
		// and the method restarts, which avoids modifying the keySet while iterating it.
		if (mixmap == null || mixmap.size() == 0) {
			return templetStr;
		}
		String[] tempArr;
		for (String key : mixmap.keySet()) {

			tempArr = templetStr.split("\\<REPORTDATAID_" + key + "/\\>");
			// The "1" padding keeps the leading and trailing segments, so exactly 3 parts means
			// the marker appears exactly twice. E.g. "x<M/>y<M/>" gives ["1x","y","1"], which has
			// length 3, while the unpadded split drops the trailing empty part.
			if (("1" + templetStr + "1").split("\\<REPORTDATAID_" + key + "/\\>").length == 3) {
				Object dataObj = mixmap.get(key);
				if (dataObj != null) {
					// Nested markers inside the block are resolved first against the same mixmap,
					// but only when the block also contains a placeholder.
					if (tempArr[1].indexOf("<REPORTDATAID_") > -1
							&& tempArr[1].indexOf("${") > -1) {
						tempArr[1] = this.replaceStringMainMixMap(tempArr[1], mixmap);
					}
					if (dataObj instanceof List) {
						tempArr[1] = this.replaceStringWithList(tempArr[1], (List) mixmap.get(key));
					} else if (dataObj instanceof Map) {
						tempArr[1] = this.replaceStringWithMap(tempArr[1], (Map) mixmap.get(key));
					} else {
						FMPLog.printErr("报表取数对象类型不正确，系统只支持List或者Map，"
								+ key + "的对象类型是：" + dataObj.getClass());
					}
				} else {
					// A null value erases the whole block between the markers.
					tempArr[1] = "";
				}

				String subtempStr = "";
				// Rejoining the parts drops both marker tags and keeps the filled block in place.
				for (String tempStr : tempArr) {
					subtempStr += tempStr;
				}
				mixmap.remove(key);
				return this.replaceStringMainMixMap(subtempStr, mixmap);
			} else if (tempArr.length == 1) {
				continue;
			} else {

				FMPLog.printErr("(1)报表模板内的数据对象ID有错"
                        + tempArr.length
                        + "，请检查数据对象ID[" + key + "]在模板中的配置是否正确！");
			}
		}
		return templetStr;
	}

	/**
	 * 将Map对象中的数据按照${XXX}标识插入字符串（用于插入明细循环保单的内容）
	 */
	private String replaceStringWithMap(String templetStr, Map<String, Object> map) {

		// A null map yields "", so a null list element renders to nothing.
		if (map == null || templetStr == null) {
			return "";
		}
		String[] tempArr;
		for (String key : map.keySet()) {
			Object dataObj = map.get(key);
			// The first pass expands only nested List/Map/null values found between paired
			// markers. Scalars wait for the second pass, so nested blocks are filled before ${key}
			// substitution.
			if (dataObj == null || dataObj instanceof List
					|| dataObj instanceof Map) {
				tempArr = templetStr.split("\\<REPORTDATAID_" + key + "/\\>");

				if (("1" + templetStr + "1").split("\\<REPORTDATAID_" + key + "/\\>").length == 3) {
					if (dataObj != null) {
						if (dataObj instanceof List) {
							FMPLog.debug("处理listkey==" + key);
							tempArr[1] = this.replaceStringWithList(tempArr[1], (List) dataObj);
						} else if (dataObj instanceof Map) {
							FMPLog.debug("处理Mapkey==" + key);
							tempArr[1] = this.replaceStringWithMap(tempArr[1], (Map) dataObj);
						}
					} else {
						tempArr[1] = "";
					}

					templetStr = "";
					for (String tempStr : tempArr) {
						templetStr += tempStr;
					}
				} else if (tempArr.length == 1) {
					continue;
				} else {
					FMPLog.printErr("(2)报表模板内的数据对象ID有错"
                            + tempArr.length
                            + "，请检查数据对象ID[" + key + "]在模板中的配置是否正确！");
				}
			}
		}
		for (String key : map.keySet()) {
			Object dataObj = map.get(key);
			// A null value is not a List or Map, so ${key} becomes the literal text "null".
			// quoteReplacement keeps "$" and "\" in values literal.
			if (!(dataObj instanceof List) && !(dataObj instanceof Map)) {
				templetStr = templetStr.replaceAll("\\$\\{" + key + "\\}",
						Matcher.quoteReplacement(String.valueOf(dataObj)));
			}
		}
		// ${nextpage} becomes an HTML forced page break.
		templetStr = templetStr.replaceAll("\\$\\{nextpage\\}",
				"<br clear=all style='page-break-before:always'>");
		return templetStr;
	}

	/**
	 * 将List对象中每个Map对象中的数据按照${XXX}标识插入字符串（用于插入明细循环保单的内容）
	 */
	private String replaceStringWithList(String templetStr, List<Map> list) {
		// A null list returns the template untouched, while an empty list returns "". Each map
		// renders one copy of the block, e.g. a three-element list repeats it three times.
		if (list == null) {
			return templetStr;
		}

		StringBuffer sb = new StringBuffer();
		for (Map map : list) {
			sb.append(this.replaceStringWithMap(templetStr, map));
		}
		return sb.toString();
	}

	/**
	* 生成报表模板时，通过反射机制查找取数类
	 *
	 * @param className
	 *            - 取数类的完整类名
	 */
	private Map getReportDataObj(String reportTempId, String className, Map inputMap) {
		Class reportDataClass = null;
		Object reportDataObj = null;
		try {
			// The named class must have a public constructor taking ActionContext and must
			// implement ReportDataInterface. Reflection failures are only printed and leave
			// reportDataObj null.
			reportDataClass = Class.forName(className);
			Class[] param = { ActionContext.class };
			Constructor cst = reportDataClass.getConstructor(param);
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

		ReportDataInterface rpDataObj = (ReportDataInterface) reportDataObj;
		rpDataObj.buildDataObject(inputMap);
		// rtMap is taken before attachment contents are added. Those contents go into
		// getMainMapData, keyed by ARCHIVETYPE.
		Map rtMap = rpDataObj.getReportDataObjectMap();

		/**
		 * 获取外部大文本数据，标题，副标题等数据
		 */
		List<Map> extFiles = sqlSession.selectList(
				"SAttachment.getExtFileByBizRid", inputMap);
		if (extFiles != null) {
			Map mapdata = rpDataObj.getMainMapData();
			if (mapdata == null) {
				FMPLog.printErr("报表取数对象没有总报表数据，请联系管理员，检查报表模版取数类！");
				return rtMap;
			}
			for (Map detailMap : extFiles) {

				String sfileName = (String) detailMap.get("FILEPATH");
				if (sfileName != null && sfileName.length() > 0) {
					// Stored paths use "/", which is converted to the platform separator and then
					// prefixed with AttachmentFileDir.
					sfileName = sfileName.replace("/", FMPContex.FileSeparator);
				}
				if (sfileName != null && sfileName.length() > 0) {
					try {
						sfileName = FMPContex.getSystemProperty("AttachmentFileDir")
								+ sfileName;
					} catch (Exception e1) {
						e1.printStackTrace();
						FMPLog.printErr("获取附件目录【AttachmentFileDir】失败，请与管理员联系！");
					}

					File downfile = new File(sfileName);
					// A missing attachment file is logged and skipped, not treated as an error.
					if (!downfile.exists()) {
						FMPLog.printErr("未找到文件：" + sfileName);
						continue;
					}
					try {
						FileInputStream fis = new FileInputStream(sfileName);
						InputStreamReader ins = new InputStreamReader(fis);
						BufferedReader fileReader = new BufferedReader(ins);
						StringBuffer strbf = new StringBuffer();
						String line = null;
						while ((line = fileReader.readLine()) != null) {
							if (line.length() > 1
									&& "=".equals(line.substring(line.length() - 1))) {
								strbf.append(line.substring(0, line.length() - 1));
							} else {
								strbf.append(line + "\n");
							}
						}
						String fileContent = strbf.toString();
						// Only text between two <REPORT_EXT_CONTENT/> markers is kept. Because
						// split drops trailing empty parts, something must follow the second
						// marker for the count to reach 3.
						String[] subContentArr = fileContent.split("\\<REPORT_EXT_CONTENT/\\>");
						if (subContentArr.length == 3) {
							mapdata.put(detailMap.get("ARCHIVETYPE"), subContentArr[1]);
						}

						fileReader.close();
						ins.close();
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return rtMap;
	}

	/**
	 * Runs replaceStringMainMixMap on a sample with nested blocks and prints to stderr. The sample
	 * has map aaa, three-element list bbb whose last map holds list ddd, and map ccc.
	 */
	public static void main(String[] s) {
		GenReportTempFileDel grt = new GenReportTempFileDel(null);

		// The ddd block sits inside bbb, so it is expanded per bbb element. Only the third element
		// has ddd, and the other copies keep the block unresolved.
		String templetStr = "000000<REPORTDATAID_aaa/>000${a1}000000<REPORTDATAID_bbb/>00000${b1}00<REPORTDATAID_ddd/>---${e1}--${e2}-**${e11}***-<REPORTDATAID_ddd/>000<REPORTDATAID_ccc/>0000${c1}0000${b3}00000${a1}0000<REPORTDATAID_ccc/>0000${b2}0000<REPORTDATAID_bbb/>00<REPORTDATAID_aaa/>00";

		Map mixmap = new HashMap();

		Map aaa = new HashMap();
		mixmap.put("aaa", aaa);
		aaa.put("a1", "**aa1**");

		List bbl = new ArrayList();
		mixmap.put("bbb", bbl);

		Map bbb1 = new HashMap();
		bbl.add(bbb1);
		bbb1.put("b1", "**bb11**");
		bbb1.put("b2", "**bb22**");
		bbb1.put("b3", "**bb33**");

		Map bbb2 = new HashMap();
		bbl.add(bbb2);
		bbb2.put("b1", "**bb111**");
		bbb2.put("b2", "**bb222**");
		bbb2.put("b3", "**bb333**");

		Map bbb = new HashMap();
		bbl.add(bbb);
		bbb.put("b1", "**bb1**");
		bbb.put("b2", "**bb2**");
		bbb.put("b3", "**bb3**");

		List ddd = new ArrayList();
		bbb.put("ddd", ddd);

		Map eee1 = new HashMap();
		ddd.add(eee1);
		eee1.put("e1", "**ee11**");
		eee1.put("e2", "**ee12**");

		Map eee2 = new HashMap();
		ddd.add(eee2);
		eee2.put("e1", "**ee21**");
		eee2.put("e2", "**ee22**");

		Map ccc = new HashMap();
		mixmap.put("ccc", ccc);
		ccc.put("c1", "**cc1**");

		System.err.println(grt.replaceStringMainMixMap(templetStr, mixmap));
	}
}
