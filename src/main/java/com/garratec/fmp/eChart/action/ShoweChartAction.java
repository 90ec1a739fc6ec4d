/*
 * Runs the inherited search and turns its rows into chart JSON in web data, much like
 * GethChartDataAction, but it also accepts the chart type "line" and returns the parent's result.
 * Pie handling and statMode "h" series match the sibling action. The non-"h" branch for line and
 * column charts builds one series per value column. Each series has a name, an optional "type",
 * and a "data" array with one number per record, taken from translated values. The same branch
 * also publishes xAxis, a JavaScript array literal of record names.
 */
package com.garratec.fmp.eChart.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.SearchDataListAction;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表数据图展示JSON数据拼装Action
 */
public class ShoweChartAction extends SearchDataListAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String bizExecute() throws Exception {
		// The parent search supplies searchDataList, and its result decides both whether a chart
		// is built and what this method returns.
		String rtStr=super.bizExecute();
		String chartType = (String) getWebData("chartType");
		String nameColumn = (String) getWebData("nameColumn");
		String valueColumn = (String) getWebData("valueColumn");
		String statMode = (String) getWebData("statMode");
		String rid = (String) getWebData("selectedRid");

		TableModel currTblMdl = (TableModel) getWebData("tableModel");
		
		// Split before the chart type check; a request without valueColumn (no chart) passes through.
		String[] _valueColumns = valueColumn == null ? null : valueColumn.split(",");

		if ("2dpie".equals(chartType) || "3dpie".equals(chartType)) {
			if (rtStr.equals("success")) {
				List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) getWebData("searchDataList");
				Map<String, Object> chartDataMap = new HashMap<String, Object>();
				float maxfv = 0;
				if ("h".equalsIgnoreCase(statMode)) {
					for (String valueCol : _valueColumns) {
						if (!valueCol.trim().equals("")) {
							int i = 0;
							Float[][] values = new Float[1][2];
							for (Map<String, Object> recordMap : searchDataList) {
								// Only the record whose RID equals selectedRid feeds each pie
								// slice, and the loop stops at the first match.
								if (!rid.equals(recordMap.get("RID")))
									continue;
								String fv = String.valueOf(recordMap.get(valueCol));
								fv = FMPContex.checkFloat(fv, "") ? fv : "0";
								if (Float.valueOf(fv) > 0) {
									values[i][0] = Float.valueOf(i + 1);
									values[i][1] = Float.valueOf(fv);
								}
								i++;
								// endScale and scaleSpace come from this running maximum; for
								// example, a top value of 250 gives a scale step of 25.
								maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
								break;
							}
							chartDataMap.put(currTblMdl.fields.get(valueCol).getDesc(), values);
						}
					}
				} else {
					for (String valueCol : _valueColumns) {
						if (!valueCol.trim().equals("")) {
							for (Map<String, Object> recordMap : searchDataList) {
								Float[][] values = new Float[1][2];
								String fv = String.valueOf(recordMap.get(valueCol));
								fv = FMPContex.checkFloat(fv, "") ? fv : "0";
								if (Float.valueOf(fv) > 0) {
									values[0][0] = 1F;
									values[0][1] = Float.valueOf(fv);
									maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
									// Slices are keyed by the raw name text, so records that share
									// a name overwrite one another.
									chartDataMap.put(String.valueOf(recordMap.get(nameColumn)), values);
								}
							}
						}
					}
				}
				String chartDataStr = JsonUtil.dataMapToJson(chartDataMap);
				setWebData("chartDataStr", chartDataStr);
				setWebData("endScale", maxfv);
				setWebData("scaleSpace", maxfv / 10);

				setWebData("chartTitle", FMPContex.fmpDecodeURI((String) getWebData("chartTitle")));
			}
		} else if ("2dline".equals(chartType) || "2dbar".equals(chartType) || "line".equals(chartType)|| "2dcolumn".equals(chartType)
				|| "3dcolumn".equals(chartType) || "2dmulticolumn".equals(chartType) || "3dmulticolumn".equals(chartType)) {
			if (rtStr.equals("success")) {
				List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) getWebData("searchDataList");
				List<Map<String, Object>> chartDataList = new ArrayList<Map<String, Object>>();
				float maxfv = 0;

				String labels = "";
				if ("h".equalsIgnoreCase(statMode)) {
					for (String valueCol : _valueColumns) {
						if (!valueCol.trim().equals("")) {
							Map<String, Object> lhMap = new LinkedHashMap<String, Object>();

							lhMap.put("name", currTblMdl.fields.get(valueCol).getDesc());
							Float[] values = new Float[searchDataList.size()];
							int i = 0;
							for (Map<String, Object> recordMap : searchDataList) {
								String fv = String.valueOf(recordMap.get(valueCol));
								fv = FMPContex.checkFloat(fv, "") ? fv : "0";
								
								values[i++] = Float.parseFloat(fv);
								maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
							}
							lhMap.put("value", values);
							if ("2dline".equals(chartType))
								lhMap.put("linewidth", 2);
							chartDataList.add(lhMap);
						}
					}

					// 生成标签，以逗号分开
					for (Map<String, Object> recordMap : searchDataList) {
						labels += ",\"" + jsString(currTblMdl.fields.get(nameColumn).getTransValue(recordMap)) + "\"";
					}
					labels = "[" + (labels.isEmpty() ? "" : labels.substring(1)) + "]";
				} else {
					// Each record appends its escaped name in single quotes followed by a comma,
					// and a closing bracket is appended after the loop.
					String xAxis="[";
					
					// one row per value column, one entry per record
					double[][] values=new double[_valueColumns.length][searchDataList.size()];
					// j is the record index, and so the column of values being filled.
					int j=0;
					for (Map<String, Object> recordMap : searchDataList) {
						xAxis+="'"+jsString(recordMap.get(nameColumn))+"',";
						int i=0;
						for (String valueCol : _valueColumns) {
							if (!valueCol.trim().equals("")) {
								// Numbers come from the field's translated display text and are
								// converted by FMPContex.percentToFloat, not from the raw value.
								String fv = currTblMdl.fields.get(valueCol).getTransValue(recordMap);
								// i counts only non-blank columns, so row i matches the i-th
								// non-blank column, the same order the series loop below walks.
								values[i++][j]=FMPContex.percentToFloat(fv);
							}
						}
						j++;
					}
					xAxis.substring(0, xAxis.length()-1);
					xAxis+="]";
					
					int i=0;
					for (String valueCol : _valueColumns) {
						if (!valueCol.trim().equals("")) {
							Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
							lhMap.put("name", currTblMdl.fields.get(valueCol).getDesc());
							// Any chart type containing "line", that is "2dline" or "line", marks
							// its series as type "line".
							if(chartType.indexOf("line")>-1)
								lhMap.put("type", "line");
                            // data holds this column's values in record order, matching the xAxis
                            // entries.
                            lhMap.put("data", values[i++]);
							
							chartDataList.add(lhMap);
						}
					}
					// xAxis is published only by this branch.
					setWebData("xAxis", xAxis);
					
					// 生成标签，以逗号分开
					for (String valueCol : _valueColumns) {
						labels += ",\"" + jsString(currTblMdl.fields.get(valueCol).getDesc()) + "\"";
					}
					// Labels are the value-column descriptions, escaped and wrapped as a JSON
					// array.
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

		// The parent's result passes through, so a failed search is reported to the caller.
		return rtStr;
	}

	/**
	 * Applies the same escaping as in GethChartDataAction, so names and descriptions can sit
	 * inside quoted script strings.
	 */
	private static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20 || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
