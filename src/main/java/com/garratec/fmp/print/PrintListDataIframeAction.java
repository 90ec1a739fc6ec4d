/*
 * Turns the search string of a printed list back into request values and a printable summary, then
 * runs the inherited list search. The string is split on "?" into key=value pairs. Every pair is
 * set as web data first. The recognised pairs are then turned into a map from field description to
 * shown value, which is stored with the print time for the print view.
 */
package com.garratec.fmp.print;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.SearchDataListAction;

import java.util.HashMap;
import java.util.Map;

public class PrintListDataIframeAction extends SearchDataListAction {

	@Override
	public String bizExecute() throws Exception {
		String searchParamStr = getWebData("searchParamStr").toString();
		
		Map<String, Object> searchParamMapKV = new HashMap<String, Object>();
		Map<String, Object> searchParamPrintMap = new HashMap<String, Object>();
		String[] searchParamStrArr = searchParamStr.split("\\?");
		// Every pair is stored before any is translated, so a range start can read its end value
		// even when the end comes later in the string.
		for (int i = 0; i < searchParamStrArr.length; i++) {
			if (searchParamStrArr[i].indexOf("=") != -1) {
				// The limit of 2 keeps any "=" inside a value, so "a=b=c" gives key "a" and value
				// "b=c".
				String[] searchParamKV = searchParamStrArr[i].split("=", 2);
				this.setWebData(searchParamKV[0], searchParamKV[1]);
			}
		}

		for (int i = 0; i < searchParamStrArr.length; i++) {
			if (searchParamStrArr[i].indexOf("=") != -1) {
				String[] searchParamKV = searchParamStrArr[i].split("=", 2);
				this.setWebData(searchParamKV[0], searchParamKV[1]);

				String key = searchParamKV[0];
				String value = searchParamKV[1];

				if (searchParamKV[0].indexOf("disp_detailId_id_disp_") != -1) {// 查询结果列表
					// Removes the 22-character prefix, leaving the field id whose description
					// becomes the printed label.
					key = searchParamKV[0].substring(22);
					key = FMPContex.getTableModel(getTableModelId()).fields
							.get(key).getDesc();
					searchParamPrintMap.put(key, value);
				} else if (searchParamKV[0].indexOf("search_hiddenfld_id_$B$") != -1) {// 高级查询区范围查询支持
					// Given "search_hiddenfld_id_$B$AMT=1" with "search_hiddenfld_id_$E$AMT" set
					// to 9, the key becomes AMT and the value becomes "1 至 9".
					key = searchParamKV[0].substring(23);
					value = value
							+ " 至 "
							+ getWebData("search_hiddenfld_id_$E$" + key);
					key = FMPContex.getTableModel(getTableModelId()).fields
							.get(key).getDesc();
					searchParamPrintMap.put(key, value);
				} else if (searchParamKV[0].indexOf("search_hiddenfld_id_") != -1
						&& searchParamKV[0]
								.indexOf("search_hiddenfld_id_$E$") == -1) {
					// Plain search fields are collected here, leaving out range ends, so each
					// translation sees every plain value read so far.
					key = searchParamKV[0].substring(20);
					value = searchParamKV[1];
					searchParamMapKV.put(key, value);
					value = FMPContex.getTableModel(getTableModelId()).fields
							.get(key).getTransValue(searchParamMapKV);
					key = FMPContex.getTableModel(getTableModelId()).fields
							.get(key).getDesc();
					searchParamPrintMap.put(key, value);
				}

			}
		}
		
		this.setWebData("printTime", FMPContex.getCurrentTime());//打印时间
		this.setWebData("searchParamPrintMap", searchParamPrintMap);

		return super.bizExecute();
	}
}
