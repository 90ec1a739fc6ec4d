/*
 * Builds Oracle paging SQL. The query is wrapped in a subquery that numbers its rows with rownum
 * as rn, and only rows whose rn lies in (offset, offset + limit] are kept. getLimitString first
 * trims the SQL and strips a trailing semicolon. It then chooses a wrapper builder depending on
 * whether "*" appears after position 0; both builders emit the same wrapper text. Finally it
 * appends the rn range. Any exception while building makes it return null instead of SQL.
 */
package com.garratec.fmp.core.base.mybatis.dialect;

/** 
 * oralce数据库分页方言
 */
public class OracleDialect implements Dialect {


	protected static final String SQL_END_DELIMITER = ";";
	@Override
	public boolean supportsLimit() {
				return true;
	}
	@Override
	public String getLimitString(String sql, boolean hasOffset) {
		return null;
	}
	@Override
	public String getLimitString(String sql, int offset, int limit) {

		sql = trim(sql);
		StringBuffer sb = new StringBuffer(sql.length() + 500);

		try
		{
			if (sql.indexOf("*")>0)
			{
				sb.append(getSqlForAllSelect(sql));
			}
			else
			{
				sb.append(getSqlForSomeSelect(sql));
			}
			// The range is exclusive below and inclusive above. For example, offset 20 and limit
			// 10 keep rn 21 through 30, because getFetchNum returns 20 + 10 = 30.
			sb.append("where rn>"+offset+"and rn <="+getFetchNum(offset, limit));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return sb.toString();
	}
	private int getFetchNum(int offset, int limit) {
		return offset + limit;
	}

	private String trim(String sql)
	{
		sql = sql.trim();
		if (sql.endsWith(SQL_END_DELIMITER))
		{
			// Only one trailing ";" is removed, and only after outer whitespace is trimmed. For
			// example, "select 1;" becomes "select 1".
			sql = sql.substring(0, sql.length() - SQL_END_DELIMITER.length());
		}
		return sql;
	}
	
	private String getRowNumber(String sql)
	{
		StringBuffer rownumber = new StringBuffer(50);
		rownumber.append(" rownum as rn, ");
		return rownumber.toString();
	}

	private static boolean hasDistinct(String sql)
	{
		if (sql.toLowerCase().indexOf("select distinct") >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private String getSqlForAllSelect(String sql)
	{
		StringBuffer sb = new StringBuffer(sql.length() + 500);

		try
		{
			sb.append("select * from ( select ").append(getRowNumber(sql)).append(" t.* ");
			sb.append("from ( ").append(sql).append(" ) t ");
			sb.append(" ) temp_  ");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return sb.toString();
	}

	private String getSqlForSomeSelect(String sql)
	{
		StringBuffer sb = new StringBuffer(sql.length() + 100);
		try
		{
			sb.append("select * from ( select ").append(getRowNumber(sql)).append(" t.* from ( ").append(sql)
					.append(" ) t");
			sb.append(" ) temp_  ");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return sb.toString();
	}
	
	@Override
	public boolean supportsLimitOffset() {
		return true;
	}
}
