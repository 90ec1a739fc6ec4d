/*
 * Stand-in for the framework library's connection factory (com.strutsframe, not served by any
 * registry). It builds one MyBatis SqlSessionFactory from conf/mybatis-config.xml over the database
 * that the settings name (DataDir: an H2 file database in Oracle mode), hands it to
 * FMPContex.sqlSessionFactory, and on a first start creates the schema and seed rows from
 * db/schema.sql and db/seed.sql.
 */
package com.strutsframe.db;

import com.garratec.fmp.core.base.FMPContex;
import com.strutsframe.utils.ResourceStream;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

public class DBConnection implements DBConnectionImpl {
	private static SqlSessionFactory factory;

	public DBConnection() {
		getSqlSessionFactory();
	}

	public static synchronized SqlSessionFactory getSqlSessionFactory() {
		if (factory == null) {
			String dataDir = FMPContex.getSystemProperty("DataDir");
			Properties props = new Properties();
			props.setProperty("url", "jdbc:h2:file:" + (dataDir == null ? "./data" : dataDir)
					+ "/fmp;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH");
			factory = new SqlSessionFactoryBuilder().build(
					ResourceStream.getStreamByFileName("conf/mybatis-config.xml"), props);
			createSchema(factory);
			FMPContex.sqlSessionFactory = factory;
		}
		return factory;
	}

	private static void createSchema(SqlSessionFactory f) {
		try (SqlSession s = f.openSession(true)) {
			Connection c = s.getConnection();
			try (ResultSet rs = c.getMetaData().getTables(null, null, "S_USER", null)) {
				if (rs.next()) return;
			}
			ScriptRunner runner = new ScriptRunner(c);
			runner.setLogWriter(null);
			runner.setStopOnError(true);
			for (String script : new String[] { "db/schema.sql", "db/seed.sql" }) {
				try (Reader r = new InputStreamReader(ResourceStream.getStreamByFileName(script), StandardCharsets.UTF_8)) {
					runner.runScript(r);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("创建数据库失败：" + e.getMessage(), e);
		}
	}

	public SqlSession openSqlSession(String dataSource) {
		return getSqlSessionFactory().openSession(false);
	}

	public void closeSession(SqlSession session) {
		if (session != null) session.close();
	}
}
