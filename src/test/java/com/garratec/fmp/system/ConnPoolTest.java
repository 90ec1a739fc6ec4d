package com.garratec.fmp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Pool definitions kept with an encrypted password, and the application's pools that they build. */
public class ConnPoolTest {

	/** a connection from the application's pool of that name, or null: its ConnectionPoolManager is the one
	 * that the web app's class loader (the loader of its H2 driver) holds */
	private static Connection pooled(String pool) throws Exception {
		Class<?> m = app().loadClass("com.garratec.fmp.connection.ConnectionPoolManager");
		return (Connection) m.getMethod("getConnection", String.class).invoke(m.getMethod("getInstance").invoke(null), pool);
	}

	private static ClassLoader app() throws Exception {
		try (Connection c = WebApp.db()) {
			return c.getClass().getClassLoader();
		}
	}

	/** the pools built again from the stored definitions, as MyInitConnPoolServlet does at a start */
	private static void restart() throws Exception {
		ClassLoader app = app();
		Class<?> m = app.loadClass("com.garratec.fmp.connection.ConnectionPoolManager");
		Object mgr = m.getMethod("getInstance").invoke(null), f = app.loadClass("com.garratec.fmp.core.base.FMPContex").getField("sqlSessionFactory").get(null);
		m.getMethod("destroyAllConnPool").invoke(mgr);
		m.getMethod("initConnPoolByDB", app.loadClass("org.apache.ibatis.session.SqlSession")).invoke(mgr, f.getClass().getMethod("openSession").invoke(f));
	}

	private static String save(Browser b, String... kv) throws Exception {
		String[] all = new String[kv.length + 12];
		System.arraycopy(new String[] { "tableModelId", "SConnPoolInfo", "POOLNAME", "TPOOL", "DRIVERNAME", "org.h2.Driver",
				"URL", "jdbc:h2:mem:tpool;DB_CLOSE_DELAY=-1", "USERNAME", "sa", "PASSWORD", "p#=w=d" }, 0, all, 0, 12);
		System.arraycopy(kv, 0, all, 12, kv.length);
		return b.post("/system/connPool/SaveSConnPoolInfo.action", WebApp.form("", all));
	}

	@Test
	public void aSavedPoolOpensConnectionsUntilSwitchedOffOrDeleted() throws Exception {
		Browser b = WebApp.admin();
		assertTrue(b.get("/system/connPool/ListSConnPoolInfo.action?tableModelId=SConnPoolInfo&moduleId=0525").contains("onclick=\"addData()\""));
		// the seed pool, loaded at start by MyInitConnPoolServlet
		try (Connection c = pooled("SAMPLE")) {
			assertTrue(c.isValid(1));
		}
		String rid = save(b, "opMode", "add", "AVAILABLE", "1").substring(4);
		// the password is kept encrypted and comes back in the edit form
		assertFalse(WebApp.one("SELECT PASSWORD FROM S_CONNPOOLINFO WHERE RID = '" + rid + "'").contains("p#=w=d"));
		assertTrue(b.get("/system/connPool/UpdateSConnPoolInfo.action?tableModelId=SConnPoolInfo&RID=" + rid).contains("value=\"p#=w=d\""));
		try (Connection c = pooled("TPOOL")) {
			assertEquals("SA", c.getMetaData().getUserName());
		}
		// a wrong password: the pool reports the failure rather than handing out no connection
		save(b, "opMode", "add", "POOLNAME", "TPOOLW", "PASSWORD", "x", "AVAILABLE", "1");
		try {
			fail("no connection: " + pooled("TPOOLW"));
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause().getMessage().contains("TPOOLW"));
		}
		save(b, "opMode", "update", "RID", rid, "AVAILABLE", "0");
		assertNull(pooled("TPOOL"));
		save(b, "opMode", "update", "RID", rid, "AVAILABLE", "1");
		restart();
		try (Connection c = pooled("TPOOL")) {
			assertTrue(c.isValid(1));
		}
		// an empty password stays empty
		save(b, "opMode", "update", "RID", rid, "AVAILABLE", "0", "PASSWORD", "");
		List<String> form = Arrays.asList(WebApp.form(b.get("/system/connPool/UpdateSConnPoolInfo.action?tableModelId=SConnPoolInfo&RID=" + rid)));
		assertEquals("", form.get(form.indexOf("PASSWORD") + 1));
		assertEquals("success", b.post("/system/connPool/DeleteSConnPoolInfo.action", "tableModelId", "SConnPoolInfo", "RID", rid));
		assertNull(pooled("TPOOL"));
	}
}
