package com.garratec.fmp.core.base.mybatis.dialect;

/**
 * 描述: 不同的数据库需实现该方言对象
 */
public interface Dialect {

	/**
	 * 是否包含分页语句
	 * @return true 包含;false 不包含
	 */
	boolean supportsLimit();

	/**
	 * 返回写包含分页语句后的SQL
	 * @param sql 待拼写分页语句的SQL
	 * @param offset 整型偏移量,取值≥ 0
	 * @param limit 取数的最大条数
	 * @return String 新SQL
	 */
	String getLimitString(String sql, int offset, int limit);

	/**
	 * 该方言是否支持偏移量
	 * @return boolean
	 */
	boolean supportsLimitOffset();

	/**
	 * 针对本次查询拼写分页语句
	 * @param sql 原SQL
	 * @param hasOffset 是否有偏移量
	 * @return String
	 */
	String getLimitString(String sql, boolean hasOffset);

}
