/*
 * Stand-in for the framework library's connection interface (com.strutsframe, not served by any
 * registry): written from its callers in this program.
 */
package com.strutsframe.db;

import org.apache.ibatis.session.SqlSession;

public interface DBConnectionImpl {
	/** A new session, not auto-committing; dataSource null means the program's own database. */
	SqlSession openSqlSession(String dataSource);

	void closeSession(SqlSession session);
}
