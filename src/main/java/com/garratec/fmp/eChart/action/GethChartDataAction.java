/*
 * Runs the inherited search, then reshapes the rows it leaves in web data into chart JSON, driven
 * by the request values chartType, nameColumn, valueColumn, statMode and selectedRid. Pie types
 * fill a map from label to a one-entry [index, value] pair. Line, bar and column types fill a list
 * of series maps, plus a JSON array of labels. With statMode "h" each value column becomes one
 * series, or for pies the single row whose RID matches selectedRid; otherwise each record becomes
 * one slice or series. The results go back through setWebData as chartDataStr, endScale,
 * scaleSpace, labels and a decoded chartTitle.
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
public class GethChartDataAction extends SearchDataListAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String bizExecute() throws Exception {
		// The parent search must run first: it supplies searchDataList, and its result gates all
		// chart building below, though this method returns "success" either way.
		String rtStr=super.bizExecute();
		String chartType = (String) getWebData("chartType");
		String nameColumn = (String) getWebData("nameColumn");
		String valueColumn = (String) getWebData("valueColumn");
		String statMode = (String) getWebData("statMode");
		String rid = (String) getWebData("selectedRid");
		
		TableModel currTblMdl = (TableModel) getWebData("tableModel");

		// A chartType outside both lists leaves web data as the search left it.
		if ("2dpie".equals(chartType) || "3dpie".equals(chartType)) {
			if (rtStr.equals("success")) {
				List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) getWebData("searchDataList");
				Map<String, Object> chartDataMap = new HashMap<String, Object>();
				float maxfv = 0;
				if ("h".equalsIgnoreCase(statMode)) {
					String[] _valueColumns = valueColumn.split(",");
					for (String valueCol : _valueColumns) {
						if (!valueCol.trim().equals("")) {
							int i = 0;
							// Only values[0] is ever written, because the loop breaks after the
							// first match; a value of zero or less leaves both slots null.
							Float[][] values = new Float[1][2];
							for (Map<String, Object> recordMap : searchDataList) {
								// Skips every record but the one whose RID equals selectedRid.
								if (!rid.equals(recordMap.get("RID")))
									continue;
								String fv = String.valueOf(recordMap.get(valueCol));
								// A value that FMPContex.checkFloat rejects is charted as 0.
								fv = FMPContex.checkFloat(fv, "") ? fv : "0";
								if (Float.valueOf(fv) > 0) {
									values[i][0] = Float.valueOf(i + 1);
									values[i][1] = Float.valueOf(fv);
								}
								i++;
								// maxfv holds the largest value seen; for example, values 3 and 8
								// give endScale 8 and scaleSpace 0.8.
								maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
								break;
							}
							// Keyed by the column's description, so two columns with the same
							// description keep only the later one.
							chartDataMap.put(currTblMdl.fields.get(valueCol).getDesc(), values);
						}
					}
				} else {
					String[] _valueColumns = valueColumn.split(",");
					for (String valueCol : _valueColumns) {
						if (!valueCol.trim().equals("")) {
							for (Map<String, Object> recordMap : searchDataList) {
								// A fresh array per record keeps each map entry from sharing its
								// pair with another.
								Float[][] values = new Float[1][2];
								String fv = String.valueOf(recordMap.get(valueCol));
								fv = FMPContex.checkFloat(fv, "") ? fv : "0";
								if (Float.valueOf(fv) > 0) {
									values[0][0] = 1F;
									values[0][1] = Float.valueOf(fv);
									maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
									// Slices are keyed by the raw name-column text, so a later
									// record with the same name replaces an earlier one; records
									// with values of zero or less add no slice.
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

				// The title arrives encoded and is replaced by its decoded form under the same
				// key.
				setWebData("chartTitle", FMPContex.fmpDecodeURI((String) getWebData("chartTitle")));
			}
		} else if ("2dline".equals(chartType) || "2dbar".equals(chartType) || "2dcolumn".equals(chartType) || "3dcolumn".equals(chartType)
				|| "2dmulticolumn".equals(chartType) || "3dmulticolumn".equals(chartType)) {
			
			String[] _valueColumns = valueColumn.split(",");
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
							// One slot per record, in list order, so every series lines up with
							// the labels built below.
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
						// Builds an array string, e.g. rows A and B give ["A","B"]. substring(1)
						// drops the leading comma; no rows give [].
						labels += ",\"" + jsString(currTblMdl.fields.get(nameColumn).getTransValue(recordMap)) + "\"";
					}
					labels = "[" + (labels.isEmpty() ? "" : labels.substring(1)) + "]";
				} else {
					for (Map<String, Object> recordMap : searchDataList) {
						Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
						// Series name is the record's translated name-column value, not the raw
						// one.
						lhMap.put("name", currTblMdl.fields.get(nameColumn).getTransValue(recordMap));

						// Holds one slot per comma-separated entry of valueColumn, filled in
						// column order.
						Float[] values = new Float[_valueColumns.length];
						int i = 0;
						for (String valueCol : _valueColumns) {
							if (!valueCol.trim().equals("")) {
								String fv = String.valueOf(recordMap.get(valueCol));
								fv = FMPContex.checkFloat(fv, "") ? fv : "0";
								values[i++] = Float.parseFloat(fv);
								maxfv = maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv);
							}
						}
						lhMap.put("value", values);
						if ("2dline".equals(chartType))
							lhMap.put("linewidth", 2);
						chartDataList.add(lhMap);
					}

					// 生成标签，以逗号分开
					for (String valueCol : _valueColumns) {
						// Labels here are the value-column descriptions; for valueColumn "A,B"
						// they read ["descA","descB"].
						labels += ",\"" + jsString(currTblMdl.fields.get(valueCol).getDesc()) + "\"";
					}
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

		return "success";
	}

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
