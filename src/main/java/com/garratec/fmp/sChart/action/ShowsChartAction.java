/*
 * Turns the rows found by the parent search action into chart data for the page. It first lets the
 * parent run the search, which leaves searchDataList and tableModel in web data. Then it reshapes
 * the rows by chart type (pie, or line/bar/column) and by statMode, where "h" makes value columns
 * the series and anything else makes rows the series. It stores JSON series, a label array, scale
 * values and the decoded title back in web data. Chart data is built only when the search returns
 * "success".
 */
package com.garratec.fmp.sChart.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.SearchDataListAction;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowsChartAction extends SearchDataListAction {

	private static final long serialVersionUID = 1L;

	/**
	 * The parent's result string is passed back unchanged, whether or not chart data was built.
	 */
	@Override
	public String bizExecute() throws Exception {

		/*** 调父类方法读取数据 ***/
		String rtStr = super.bizExecute();

		// valueColumn is a comma-separated list of field names to plot, and nameColumn is the
		// field used for names or labels.
		String chartType = (String) getWebData("chartType");
		String nameColumn = (String) getWebData("nameColumn");
		String valueColumn = (String) getWebData("valueColumn");
		String statMode = (String) getWebData("statMode");
		String rid = (String) getWebData("selectedRid");

		TableModel currTblMdl = (TableModel) getWebData("tableModel");// 表模型对象

		// 转换饼状图数据
		if ("2dpie".equals(chartType) || "3dpie".equals(chartType)) { // 饼状图
			// In both pie modes chartDataMap maps a name to a Float[1][2] of {x, value}.
			if (rtStr.equals("success")) {
				List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) getWebData("searchDataList");

				Map<String, Object> chartDataMap = new HashMap<String, Object>();
				// maxfv starts at 0, so negative values never lower it and endScale is never below
				// 0.
				float maxfv = 0f;
				// 横向统计
				if ("h".equalsIgnoreCase(statMode)) {
					// Horizontal pie: one entry for each value column, read from the single row
					// whose RID equals selectedRid.
					for (String valueCol : valueColumn.split(",")) {// 循环每个分组
						if (valueCol.trim().equals("")) {
							continue;
						}
						int valueIndex = 0;
						// If the value is not above 0, both cells stay null.
						Float[][] values = new Float[1][2];
						for (Map<String, Object> recordMap : searchDataList) {
							if (!rid.equals(recordMap.get("RID"))) {// 选中的数据行
								continue;
							}
							String fv = String.valueOf(recordMap.get(valueCol));
							// A missing value is turned into the text "null" by String.valueOf,
							// and like any non-numeric text it is replaced by "0".
							fv = FMPContex.checkFloat(fv, "") ? fv : "0";
							if (Float.valueOf(fv) > 0) {
								// valueIndex is always 0 here because the loop breaks after the
								// first matching row, so x is 1.
								values[valueIndex][0] = 1f + valueIndex;
								values[valueIndex][1] = Float.valueOf(fv);
							}
							valueIndex++;
							maxfv = maxfv > Float.parseFloat(fv) ? maxfv
									: Float.parseFloat(fv);
							break;
						}
						// Columns with the same description share a key, so the later column
						// overwrites the earlier one.
						chartDataMap.put(currTblMdl.fields.get(valueCol).getDesc(), values);
					}
				} else {
					// Vertical pie: one entry for each row with a positive value, keyed by its
					// nameColumn value. With several value columns, a later column replaces an
					// earlier one for the same name.
					for (String valueCol : valueColumn.split(",")) {// 循环每个分组
						if (valueCol.trim().equals("")) {
							continue;
						}
						for (Map<String, Object> recordMap : searchDataList) {
							Float[][] values = new Float[1][2];
							String fv = String.valueOf(recordMap.get(valueCol));
							fv = FMPContex.checkFloat(fv, "") ? fv : "0";
							if (Float.valueOf(fv) > 0) {
								values[0][0] = 1f;
								values[0][1] = Float.valueOf(fv);
								maxfv = maxfv > Float.parseFloat(fv) ? maxfv
										: Float.parseFloat(fv);
								chartDataMap.put(String.valueOf(recordMap
										.get(nameColumn)), values);
							}
						}
					}
				}

				String chartDataStr = JsonUtil.dataMapToJson(chartDataMap);

				setWebData("chartDataStr", chartDataStr);
				setWebData("endScale", maxfv);
				// The axis step is a tenth of the maximum, so a maximum of 250 gives steps of 25.
				setWebData("scaleSpace", maxfv / 10);
				setWebData("chartTitle", FMPContex
						.fmpDecodeURI((String) getWebData("chartTitle")));
			}
		} else if ("2dline".equals(chartType) || "2dbar".equals(chartType) || "2dcolumn".equals(chartType)
				|| "3dcolumn".equals(chartType) || "2dmulticolumn".equals(chartType) || "3dmulticolumn".equals(chartType)) {
			// 线、柱状图
			String[] valueColumns = valueColumn.split(",");
			if (rtStr.equals("success")) {
				List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) getWebData("searchDataList");

				List<Map<String, Object>> chartDataList = new ArrayList<Map<String, Object>>();
				float maxfv = 0f;
				String labels = "";
				// 横向统计
				if ("h".equalsIgnoreCase(statMode)) {
					for (String valueCol : valueColumns) {// 循环每个分组
						if (valueCol.trim().equals("")) {
							continue;
						}
						Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
						lhMap.put("name", currTblMdl.fields.get(valueCol).getDesc());
						Float[] values = new Float[searchDataList.size()];
						int valueIndex = 0;
						for (Map<String, Object> recordMap : searchDataList) {
							String fv = String.valueOf(recordMap.get(valueCol));
							fv = FMPContex.checkFloat(fv, "") ? fv : "0";
							values[valueIndex++] = Float.parseFloat(fv);
							maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
						}
						lhMap.put("value", values);
						if("2dline".equals(chartType)){
							// Only 2dline series get a line width.
							lhMap.put("linewidth", 2);
						}
						chartDataList.add(lhMap);
					}
					for (Map<String, Object> recordMap : searchDataList) {
						// Each label is added with a leading comma, and the first comma is cut off
						// afterwards. Rows labelled A and B give ,"A","B" and then ["A","B"].
						labels = labels + ",\"" + escapeJsString(currTblMdl.fields.get(nameColumn).getTransValue(recordMap)) + "\"";
					}
					// With no rows the label array is "[]".
					labels = "[" + (labels.isEmpty() ? "" : labels.substring(1)) + "]";
				} else {
					// 竖向统计
					for (Map<String, Object> recordMap : searchDataList) {
						// Vertical series: one series for each row, named by that row's nameColumn
						// value.
						Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
						lhMap.put("name", currTblMdl.fields.get(nameColumn).getTransValue(recordMap));
						// The array is sized to every entry in valueColumns, blank ones included,
						// so skipped blanks leave null slots at the end.
						Float[] values = new Float[valueColumns.length];
						int valueIndex = 0;
						for (String valueCol : valueColumns) {// 循环每个分组
							if (valueCol.trim().equals("")) {
								continue;
							}
							String fv = String.valueOf(recordMap.get(valueCol));
							fv = FMPContex.checkFloat(fv, "") ? fv : "0";
							values[valueIndex++] = Float.parseFloat(fv);
							maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
						}
						lhMap.put("value", values);
						if("2dline".equals(chartType)){
							lhMap.put("linewidth", 2);
						}
						chartDataList.add(lhMap);
					}
					for (String valueCol : valueColumns) {
						labels = labels + ",\"" + escapeJsString(currTblMdl.fields.get(valueCol).getDesc()) + "\"";
					}
					// split always returns at least one element, so labels is never empty here.
					labels = "[" + labels.substring(1) + "]";
				}

				String chartDataStr = JsonUtil.dataListToJson(chartDataList);
				setWebData("chartDataStr", chartDataStr);
				setWebData("endScale", maxfv);
				setWebData("labels", labels);
				setWebData("scaleSpace", maxfv / 10);
				setWebData("chartTitle", FMPContex.fmpDecodeURI((String) getWebData("chartTitle")));
			}
			
		}

		return rtStr;
	}

	private static String escapeJsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\'' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
