/*
 * Runs the parent's list search, then turns the resulting rows into chart series JSON and scale
 * values stored as web data. Pie types build one slice per value column from the row whose RID
 * equals selectedRid when statMode is h, and one slice per row otherwise. The line, bar and column
 * types build one series per row in mode h, or one per value column otherwise, each holding an
 * array of values. Any other chart type gets no chart data, and the search result is returned as
 * is, except when a value column is missing in the non-pie mode h, which returns "msg".
 */
package com.garratec.fmp.ichart.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.SearchDataListAction;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.utils.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowDataListChartAction extends SearchDataListAction {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	@Override
	public String bizExecute() throws Exception {
		// Colours are taken by series or slice index, starting again after 44; some entries
		// repeat.
		String[] colors = new String[44];
		// Example: toHexColor(0, 0, 128) gives "#000080".
		colors[0] = this.toHexColor(0, 0, 128);
		colors[1] = this.toHexColor(128, 128, 0);
		colors[2] = this.toHexColor(255, 165, 0);
		colors[3] = this.toHexColor(255, 192, 203);
		colors[4] = this.toHexColor(189, 183, 107);
		colors[5] = this.toHexColor(255, 215, 0);
		colors[6] = this.toHexColor(0, 255, 0);
		colors[7] = this.toHexColor(255, 0, 255);
		colors[8] = this.toHexColor(0, 255, 255);
		colors[9] = this.toHexColor(0, 128, 0);
		colors[10] = this.toHexColor(80, 80, 80);
		colors[11] = this.toHexColor(255, 0, 0);
		colors[12] = this.toHexColor(0, 0, 255);
		colors[13] = this.toHexColor(165, 42, 42);
		colors[14] = this.toHexColor(128, 0, 128);
		colors[15] = this.toHexColor(255, 255, 0);
		colors[16] = this.toHexColor(128, 0, 0);
		colors[17] = this.toHexColor(240, 255, 255);
		colors[18] = this.toHexColor(245, 245, 220);
		colors[19] = this.toHexColor(192, 192, 192);
		colors[20] = this.toHexColor(0, 255, 255);
		colors[21] = this.toHexColor(0, 0, 139);
		colors[22] = this.toHexColor(0, 139, 139);
		colors[23] = this.toHexColor(169, 169, 169);
		colors[24] = this.toHexColor(0, 100, 0);
		colors[25] = this.toHexColor(255, 255, 255);
		colors[26] = this.toHexColor(139, 0, 139);
		colors[27] = this.toHexColor(85, 107, 47);
		colors[28] = this.toHexColor(255, 140, 0);
		colors[29] = this.toHexColor(0, 0, 0);
		colors[30] = this.toHexColor(153, 50, 204);
		colors[31] = this.toHexColor(139, 0, 0);
		colors[32] = this.toHexColor(233, 150, 122);
		colors[33] = this.toHexColor(148, 0, 211);
		colors[34] = this.toHexColor(75, 0, 130);
		colors[35] = this.toHexColor(240, 230, 140);
		colors[36] = this.toHexColor(173, 216, 230);
		colors[37] = this.toHexColor(224, 255, 255);
		colors[38] = this.toHexColor(144, 238, 144);
		colors[39] = this.toHexColor(211, 211, 211);
		colors[40] = this.toHexColor(255, 182, 193);
		colors[41] = this.toHexColor(255, 255, 224);
		colors[42] = this.toHexColor(255, 0, 255);
		colors[43] = this.toHexColor(128, 0, 128);
		// The chart data is only built when this returns "success"; any other result is passed
		// back untouched.
		String rtStr = super.bizExecute();
		String chartType = (String) this.getWebData("chartType");
		String nameColumn = (String) this.getWebData("nameColumn");
		String valueColumn = (String) this.getWebData("valueColumn");
		String statMode = (String) this.getWebData("statMode");
		String rid = (String) this.getWebData("selectedRid");
		TableModel currTblMdl = (TableModel) this.getWebData("tableModel");
		String valueColumns[] = null;
		if (!"2dpie".equals(chartType) && !"3dpie".equals(chartType)) {
			if ("2dline".equals(chartType) || "2dbar".equals(chartType) || "2dcolumn".equals(chartType) || "3dcolumn".equals(chartType) || "2dmulticolumn".equals(chartType)
					|| "3dmulticolumn".equals(chartType)) {
				// Blank entries are skipped later, but in mode h the values array is sized from
				// the whole split, so "A, ,B" gives three slots with the last one left null.
				valueColumns = valueColumn.split(",");
				if (rtStr.equals("success")) {
					List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) this.getWebData("searchDataList");
					List<Map<String, Object>> chartDataList = new ArrayList<Map<String, Object>>();
					// Both bounds start at 0, so the scale always includes zero: all-negative data
					// still gives a maximum of 0, and mode h never lowers minfv, so startScale
					// stays 0 there.
					float maxfv = 0;
					float minfv = 0;
					String labels = "";
					// Mode h is matched case-insensitively; it makes each row a series and each
					// value column a category, and the else branch swaps the two.
					if ("h".equalsIgnoreCase(statMode)) {
						int colorIdx = 0;
						for (Map<String, Object> recordMap : searchDataList) {
							Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
							lhMap.put("name", currTblMdl.fields.get(nameColumn).getTransValue(recordMap));
							lhMap.put("color", colors[colorIdx % colors.length]);
							colorIdx++;
							int i = 0;
							Float[] values = new Float[valueColumns.length];
							for (String valueCol : valueColumns) {
								if (valueCol.trim().equals("")) {
									continue;
								}
								String fv = String.valueOf(recordMap.get(valueCol));
								// Any value that checkFloat rejects, including a missing column,
								// is charted as 0.
								fv = (FMPContex.checkFloat(fv, "") ? fv : "0");
								values[i++] = Float.parseFloat(fv);
								maxfv = (maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv));
							}
							lhMap.put("value", values);
							if ("2dline".equals(chartType)) {
								lhMap.put("linewidth", 2);// 线性的话 要有多粗
							}
							chartDataList.add(lhMap);
						}
						for (String valueCol : valueColumns) {
							if (currTblMdl.fields.get(valueCol) == null) {
								this.setMsg("获取值字段【" + valueCol + "】失败");
								return "msg";
							}
							// The label array is built by hand as JSON; for value columns with
							// descriptions X and Y, the loop builds ,"X","Y" and the line below
							// turns it into ["X","Y"].
							labels += ",\"" + currTblMdl.fields.get(valueCol).getDesc() + "\"";
						}
						labels = "[" + labels.substring(1) + "]";
					} else {
						int colorIdx = 0;
						for (String valueCol : valueColumns) {
							if (valueCol.trim().equals(""))
								continue;
							Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
							lhMap.put("name", currTblMdl.fields.get(valueCol).getDesc());
							lhMap.put("color", colors[colorIdx % colors.length]);
							colorIdx++;
							int i = 0;
							Float[] values = new Float[searchDataList.size()];
							for (Map<String, Object> recordMap : searchDataList) {
								String fv = String.valueOf(recordMap.get(valueCol));
								fv = (FMPContex.checkFloat(fv, "") ? fv : "0");
								values[i++] = Float.parseFloat(fv);
								maxfv = (maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv));
								minfv = (minfv < Float.parseFloat(fv) ? minfv : Float.parseFloat(fv));
							}
							lhMap.put("value", values);
							if ("2dline".equals(chartType)) {
								lhMap.put("linewidth", 2);// 线性的话 要有多粗
							}
							chartDataList.add(lhMap);
						}
						for (Map<String, Object> recordMap : searchDataList) {
							labels += ",\"" + currTblMdl.fields.get(nameColumn).getTransValue(recordMap) + "\"";
						}
						// With no rows the label string stays empty, so the guard gives "[]"
						// instead of calling substring on an empty string.
						labels = "[" + (labels.isEmpty() ? "" : labels.substring(1)) + "]";
					}
					String chartDataStr = JsonUtil.dataListToJson(chartDataList);
					this.setWebData("chartDataStr", chartDataStr);
					// The top of the axis gets 10% headroom; for a maximum of 200, endScale is 220
					// and scaleSpace is 20.
					this.setWebData("endScale", maxfv * 1.1);
					this.setWebData("startScale", minfv);
					this.setWebData("labels", labels);
					this.setWebData("scaleSpace", maxfv / 10);
					this.setWebData("chartTitle", FMPContex.fmpDecodeURI((String) this.getWebData("chartTitle")));
				}
			}
		} else {
			if (rtStr.equals("success")) {
				List<Map<String, Object>> searchDataList = (List<Map<String, Object>>) this.getWebData("searchDataList");
				List<Map<String, Object>> chartDataList = new ArrayList<Map<String, Object>>();
				float maxfv = 0;
				if ("h".equalsIgnoreCase(statMode)) {
					valueColumns = valueColumn.split(",");
					int colorIdx = 0;
					for (String valueCol : valueColumns) {
						if (valueCol.trim().equals(""))
							continue;
						Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
						lhMap.put("name", currTblMdl.fields.get(valueCol).getDesc());
						lhMap.put("color", colors[colorIdx % colors.length]);
						colorIdx++;
						int i = 0;
						for (Map<String, Object> recordMap : searchDataList) {
							// rid must be non-null, and the RID value must be a String equal to
							// it; if no row matches, the slice has no "value" entry.
							if (!rid.equals(recordMap.get("RID"))) {
								continue;
							}
							String fv = String.valueOf(recordMap.get(valueCol));
							fv = (FMPContex.checkFloat(fv, "") ? fv : "0");
							lhMap.put("value", Float.parseFloat(fv));
							maxfv = (maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv));
							// Only the first row with a matching RID is used for each slice.
							break;
						}
						chartDataList.add(lhMap);
					}
				} else {
					int colorIdx = 0;
					for (Map<String, Object> recordMap : searchDataList) {
						Map<String, Object> lhMap = new LinkedHashMap<String, Object>();
						// In this branch the whole valueColumn is used as a single column name and
						// is not split on commas.
						String fv = String.valueOf(recordMap.get(valueColumn));
						fv = (FMPContex.checkFloat(fv, "") ? fv : "0");
						lhMap.put("name", currTblMdl.fields.get(nameColumn).getTransValue(recordMap));
						lhMap.put("value", Float.parseFloat(fv));
						lhMap.put("color", colors[colorIdx % colors.length]);
						colorIdx++;
						maxfv = (maxfv > Float.parseFloat(fv) ? maxfv : Float.parseFloat(fv));
						chartDataList.add(lhMap);
					}
				}
				String chartDataStr = JsonUtil.dataListToJson(chartDataList);
				this.setWebData("chartDataStr", chartDataStr);
				// Pie charts use the plain maximum for endScale, with no headroom and no
				// startScale.
				this.setWebData("endScale", maxfv);
				this.setWebData("scaleSpace", maxfv / 10);
				this.setWebData("chartTitle", FMPContex.fmpDecodeURI((String) this.getWebData("chartTitle")));
			}
		}
		return rtStr;
	}

	/**
	 * Each channel is written as uppercase hex, zero-padded to two digits; for example (0, 100, 0)
	 * gives "0", "64", "0", which becomes "#006400".
	 */
	private String toHexColor(int r, int g, int b) {
		String red = Integer.toHexString(r).toUpperCase();
		String green = Integer.toHexString(g).toUpperCase();
		String blue = Integer.toHexString(b).toUpperCase();
		red = red.length() == 1 ? "0" + red : red;
		green = green.length() == 1 ? "0" + green : green;
		blue = blue.length() == 1 ? "0" + blue : blue;
		return "#" + red + green + blue;
	}
}
