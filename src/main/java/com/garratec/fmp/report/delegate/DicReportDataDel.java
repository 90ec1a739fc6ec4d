/*
 * Report data source for one dictionary type: it looks up the S_DIC row by REPORTDATARID, loads
 * its items, adds ITEMCOUNT and PRINTTIME, and registers the type, the item list and a combined
 * map as data objects. A missing row registers nothing.
 */
package com.garratec.fmp.report.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.itf.ReportDataImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据字典报表取数类：REPORTDATARID为字典类型（S_DIC）的RID，明细为该类型的字典项（S_DICMAPINFO）。
 * 数据对象：MainMap 字典类型（其中ITEMS为字典项列表），DetailList 字典项列表，
 * MixMap 复合对象（MAIN 字典类型，ITEMS 字典项列表）。
 */
public class DicReportDataDel extends ReportDataImpl {

	public DicReportDataDel(ActionContext contex) {
		super(contex);
	}

	public void buildDataObject(Map paramMap) {
		Map<String, Object> key = new HashMap<String, Object>();
		key.put("RID", paramMap.get("REPORTDATARID"));
		Map<String, Object> dic = (Map<String, Object>) sqlSession.selectOne("SDic.viewDetail", key);
		if (dic == null) {
			return;
		}
		// The S_DIC row itself is passed as the query parameter.
		List<Map<String, Object>> items = sqlSession.selectList("SDic.getDicByType", dic);
		dic.put("ITEMCOUNT", String.valueOf(items.size()));
		dic.put("PRINTTIME", FMPContex.getCurrentTime());

		Map<String, Object> mix = new HashMap<String, Object>();
		// MAIN is a shallow copy taken before ITEMS is added, so MixMap's MAIN lacks ITEMS while
		// MainMap carries it; both maps share the same items list.
		mix.put("MAIN", new HashMap<String, Object>(dic));
		mix.put("ITEMS", items);

		dic.put("ITEMS", items);
		setMainMapData(dic);
		addDataObject("MainMap", dic);
		addDataObject("DetailList", items);
		addDataObject("MixMap", mix);
	}
}
