package com.garratec.fmp.connection;

import java.util.List;

/**
 * 投递数据库连接池信息的接口
 * 
 */
public interface BeanSourceInterface {

	/**
	 * 获得连接池Bean的列表
	 * 
	 * @return 连接池Bean的列表
	 */
	public List<ConnectionPoolBean> getConnPoolBeanList();

}
