/*
 * Holds the settings of one connection pool: driver class, URL, credentials, connection limits and
 * timing values, each with the default given at its field. A bean is filled either through its
 * setters, as the XML reader does, or from one query row map, as the database reader does.
 * ConnectionPool reads it to load the driver, open initConnCount connections up front, cap the
 * total at maxConnCount, wait connWaitTime per retry and give up after connTimeOut.
 */
package com.garratec.fmp.connection;

import java.util.Map;

/**
 * 数据库连接池Bean
 * 
 */
public class ConnectionPoolBean {

	public ConnectionPoolBean() {

	}

	/**
	 * Keys are the upper-case column names of one pool row; the text fields are cast directly, so
	 * a value of another type there throws ClassCastException.
	 */
	public ConnectionPoolBean(Map<String, Object> map) {
		setPoolName((String) map.get("POOLNAME"));
		setDriverName((String) map.get("DRIVERNAME"));
		setUrl((String) map.get("URL"));
		setUserName((String) map.get("USERNAME"));
		setPassword((String) map.get("PASSWORD"));

		Object minConnCount = map.get("MINCONNCOUNT");
		// Numeric settings accept a String or an Integer: an empty string keeps the default, a
		// non-numeric string makes parseInt throw NumberFormatException out of the constructor,
		// and any other type, including null or a Long, is ignored.
		if (minConnCount instanceof String) {
			if(!"".equals(minConnCount))
				setMinConnCount(Integer.parseInt(((String) minConnCount)));
		} else if (minConnCount instanceof Integer) {
			setMinConnCount((Integer) minConnCount);
		}

		Object maxConnCount = map.get("MAXCONNCOUNT");
		if (maxConnCount instanceof String) {
			if(!"".equals(maxConnCount))
				setMaxConnCount(Integer.parseInt((String) maxConnCount));
		} else if (maxConnCount instanceof Integer) {
			setMaxConnCount((Integer) maxConnCount);
		}

		Object connWaitTime = map.get("CONNWAITTIME");
		if (connWaitTime instanceof String) {
			if(!"".equals(connWaitTime))
				setConnWaitTime(Integer.parseInt((String) connWaitTime));
		} else if (connWaitTime instanceof Integer) {
			setConnWaitTime((Integer) connWaitTime);
		}
	}

	// 连接池的名称
	private String poolName;
	// 数据库的驱动名称
	private String driverName;
	// 数据库连接的url
	private String url;
	// 数据库连接的用户名
	private String userName;
	// 数据库连接的密码
	private String password;
	// 最小连接数，默认为1
	private int minConnCount = 1;
	// 最大连接数，默认为5
	private int maxConnCount = 5;
	// 初始化数据库连接数，默认为0
	private int initConnCount = 0;
	// 连接超时等待时间（毫秒），默认为3s
	private long connTimeOut = 3000;
	// 循环获取可用连接的时间间隔（毫秒），默认1s
	private long connWaitTime = 1000;
	// 是否定时检查连接池信息，默认为false
	private boolean isCheckPool = false;
	// 启动检查连接池信息线程的延时时间（毫秒）
	private long delayCheckTime = 10000;
	// 检查连接池信息时间间隔（毫秒）,默认为25秒
	private long checkPeriod = 25000;
	// 是否自动提交事务，默认不自动提交
	private boolean isAutoCommit = false;

	public String getPoolName() {
		return poolName;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMinConnCount() {
		return minConnCount;
	}

	public void setMinConnCount(int minConnCount) {
		this.minConnCount = minConnCount;
	}

	public int getMaxConnCount() {
		return maxConnCount;
	}

	public void setMaxConnCount(int maxConnCount) {
		this.maxConnCount = maxConnCount;
	}

	/**
	 * Neither ConfigFileWayImpl nor the map constructor sets this, so their beans keep 0 and
	 * ConnectionPool opens no connection until getConnection first needs one.
	 */
	public int getInitConnCount() {
		return initConnCount;
	}

	public void setInitConnCount(int initConnCount) {
		this.initConnCount = initConnCount;
	}

	/**
	 * getConnection retries until this many milliseconds have passed since the call; with defaults
	 * 3000 and connWaitTime 1000, a full pool gets about three waits of 1000 ms before the timeout
	 * exception.
	 */
	public long getConnTimeOut() {
		return connTimeOut;
	}

	public void setConnTimeOut(long connTimeOut) {
		this.connTimeOut = connTimeOut;
	}

	public long getConnWaitTime() {
		return connWaitTime;
	}

	public void setConnWaitTime(long connWaitTime) {
		this.connWaitTime = connWaitTime;
	}

	public boolean isCheckPool() {
		return isCheckPool;
	}

	public void setCheckPool(boolean isCheckPool) {
		this.isCheckPool = isCheckPool;
	}

	public long getDelayCheckTime() {
		return delayCheckTime;
	}

	public void setDelayCheckTime(long delayCheckTime) {
		this.delayCheckTime = delayCheckTime;
	}

	public long getCheckPeriod() {
		return checkPeriod;
	}

	public void setCheckPeriod(long checkPeriod) {
		this.checkPeriod = checkPeriod;
	}

	public boolean isAutoCommit() {
		return isAutoCommit;
	}

	public void setAutoCommit(boolean isAutoCommit) {
		this.isAutoCommit = isAutoCommit;
	}

}
