package com.garratec.fmp.core.frame.itf;

import java.util.Map;

/**
 * 获取报表数据相关信息接口
 *
 */
public interface ReportDataInterface {
	
//    获取相应的Map数据
	 
	public Map getMainMapData();

	/**
	 * rpDataObjMap类型为Map，这个Map的key值为参数名：比如MainMap，MainDetailList
	 * value值为相应的内容
	 */
	public Map getReportDataObjectMap();
	
	/** 
	 * 构造报表数据，子类必须实现的抽象方法
	 * paramMap参数：业务子类已经知道参数的具体用法
	 */
	public void buildDataObject(Map paramMap );
	
	
}
