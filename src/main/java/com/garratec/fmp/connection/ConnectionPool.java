package com.garratec.fmp.connection;

import com.garratec.fmp.core.base.FMPContex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 数据库连接池类
 * 
 * 
 */
public class ConnectionPool {

	// 连接池信息
	private ConnectionPoolBean connPoolBean = null;
	// 连接池名称
	private String poolName = null;
	// 数据库类型，英文
	private String dbType;
	// 当前连接池的中数据库连接总数
	private int currConnCount = 0;
	// 计时器，用于定时检查连接池里的连接数
	private Timer timer = new Timer();

	// 空闲的连接列表
	private List<Connection> freeConnList = new Vector<Connection>();
	// 活动的连接列表
	private List<Connection> activeConnList = new Vector<Connection>();

	/**
	 * 初始化时，设置连接池的信息
	 * 
	 * @param connPoolBean 连接池的信息，由连接池管理类取得
	 * @throws Exception 加载数据库驱动异常
	 */
	public ConnectionPool(ConnectionPoolBean connPoolBean) throws Exception {
		// 连接池的信息
		this.connPoolBean = connPoolBean;
		// dbType stays null for every driver class other than the two matched exactly below.
		setDBType(connPoolBean.getDriverName());
		// 连接池的名称
		poolName = this.connPoolBean.getPoolName();

		// 初始化连接池
		init();
		// 打印连接池中的连接信息
		checkConnPool();
	}

	/**
	 * 设置Oracle或Mysql数据库类型
	 * 
	 * @param driverName
	 */
	private void setDBType(String driverName) {
		if ("oracle.jdbc.driver.OracleDriver".equals(driverName)) {
			this.dbType = "Oracle";
		} else if ("com.mysql.jdbc.Driver".equals(driverName)) {
			this.dbType = "Mysql";
		}
	}

	/**
	 * 获得数据库类型
	 * 
	 * @return 数据库类型
	 */
	public String getDBType() {
		return this.dbType;
	}

	/**
	 * 获得当前连接数
	 * 
	 * @return 连接池当前的连接数
	 */
	public int getCurrConnCount() {
		return currConnCount;
	}

	/**
	 * 连接池的初始化
	 * 
	 * @throws Exception
	 *             加载数据库驱动
	 */
	private void init() throws Exception {
		// 装载驱动
		Class.forName(connPoolBean.getDriverName());

		// 初始化数据库连接的数量
		for (int i = 0; i < connPoolBean.getInitConnCount(); i++) {
			// 创建连接
			Connection conn = createConnection();
			// 判断是否是可用的连接
			if (isAvailableConn(conn)) {
				// initConnCount defaults to 0, so no connection is opened up front unless it is
				// set.
				freeConnList.add(conn);
			} else {
				closeConnection(conn);
			}
		}

	}

	/**
	 * 创建数据库连接
	 * 
	 * @return 创建的数据库连接
	 * @throws Exception
	 *             获得数据库的连接
	 */
	private synchronized Connection createConnection() throws Exception {
		Connection conn = null;

		// 判断是否超过允许的最大连接数
		if (currConnCount >= connPoolBean.getMaxConnCount()) {
			System.err.println("连接池[" + poolName + "]的当前连接数大于最大连接数，不能继续创建数据库连接");
			return null;
		}

		// 创建数据库连接
		conn = DriverManager.getConnection(connPoolBean.getUrl(),
				connPoolBean.getUserName(), connPoolBean.getPassword());
		// 设置是否自动提交事务
		conn.setAutoCommit(connPoolBean.isAutoCommit());
		// The count rises only after the driver returns a connection, so a thrown exception leaves
		// it unchanged.
		currConnCount++;
		return conn;
	}

	/**
	 * 获得可用的连接
	 * 
	 * @return 可用的数据库连接
	 * @throws Exception
	 *             获得数据库连接超时
	 */
	public synchronized Connection getConnection() throws Exception {
		Connection conn = null;
		try {
			// 当前的系统时间
			long currTime = System.currentTimeMillis();

			// 循环获得可用的连接，直到超时
			do {
				// 判断是否有空闲的连接
				if (freeConnList.isEmpty()) {
					// 已经达到最大连接数时，继续循环等待空闲连接
					if (currConnCount >= connPoolBean.getMaxConnCount()) {
						// wait gives the lock up to releaseConnection; continue jumps to the while
						// condition, so the loop still ends once connTimeOut has elapsed.
						wait(connPoolBean.getConnWaitTime());
						continue;
					}
					// 如果没有达到连接最大值，创建一个连接
					conn = createConnection();
				} else {
					// 从空闲连接列表里取出一个数据库连接
					conn = freeConnList.get(0);
					// 并从空闲连接列表中删除
					freeConnList.remove(0);
				}

				// 判断是否是可用的连接
				if (isAvailableConn(conn)) {
					// 将当前可用的链接加入到活动的连接列表
					activeConnList.add(conn);
					// The connection stays in the active list until releaseConnection is called
					// with it.
					return conn;
				} else {
					// 删除数据库连接，并从当前数据库连接总数中统计中去除
					closeConnection(conn);
					// wait releases this pool's lock for up to connWaitTime ms (default 1000), so
					// other threads can release or take connections meanwhile.
					System.out.println(Thread.currentThread().getName()
							+ ":当前数据库连接不可用，继续获取下一个连接");
					// 等待一段时间后继续获取
					wait(connPoolBean.getConnWaitTime());
				}
			} while ((System.currentTimeMillis() - currTime) < connPoolBean
					.getConnTimeOut());
			// 超时异常
			throw new Exception("连接池[" + poolName + "]获取数据库连接超时");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Reached only after an SQLException or InterruptedException, which the caller gets as this
		// exception. The timeout exception thrown above is not caught and propagates.
		throw new Exception("连接池[" + poolName + "]获取数据库连接失败");
	}

	/**
	 * 提交数据库的操作
	 * 
	 * @param conn
	 */
	public void commitConnection(Connection conn) {
		try {
			// Under JDBC, commit on an auto-commit connection throws SQLException, so it is called
			// only when auto-commit is off.
			if (!connPoolBean.isAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			System.out.println("提交事务失败...");
			e.printStackTrace();
		}
	}

	/**
	 * 回滚数据库的操作
	 * 
	 * @param conn
	 */
	public void rollbackConnection(Connection conn) {
		try {
			conn.rollback();
		} catch (SQLException e) {
			System.out.println("回滚事务失败...");
			e.printStackTrace();
		}

	}

	/**
	 * 释放数据库的连接
	 * 
	 * @param conn
	 */
	public synchronized void releaseConnection(Connection conn) {
		// 从活动连接列表中删除
		activeConnList.remove(conn);

		// The connection goes back to the free list only while it is still open. A closed one is
		// dropped and uncounted.
		if (isAvailableConn(conn)) {
			// 加入空闲连接列表
			freeConnList.add(conn);
		} else {
			closeConnection(conn);
		}
		// 唤醒等待空闲连接的线程
		notifyAll();
	}

	/**
	 * 关闭数据库连接
	 * 
	 * @param conn
	 */
	private void closeConnection(Connection conn) {
		// The count drops before the close attempt, so a close that fails still frees a slot.
		currConnCount--;
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// This clears only the local parameter. References held by callers are unaffected.
			conn = null;
		}
	}

	/**
	 * 销毁连接池
	 */
	public synchronized void destroyConnPool() {
		for (Connection conn : activeConnList) {
			closeConnection(conn);
		}
		activeConnList.clear();

		for (Connection conn : freeConnList) {
			closeConnection(conn);
		}
		freeConnList.clear();

		currConnCount = 0;

		// Timer.cancel ends the timer thread, and this timer can never be scheduled again. A
		// destroyed pool is therefore replaced, not reused.
		timer.cancel();

		System.out.println("销毁连接池成功，连接池名称：" + poolName);
	}

	/**
	 * 判断数据库连接是否可用
	 * 
	 * @param conn
	 * @return 数据库连接是否可用
	 */
	private boolean isAvailableConn(Connection conn) {
		try {
			// An SQLException from isClosed is only logged, and the connection then counts as
			// available.
			if (conn == null || conn.isClosed()) {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 定时检查连接池里的信息
	 */
	public void checkConnPool() {
		if (connPoolBean.isCheckPool()) {
			// The report runs first after delayCheckTime (default 10000 ms), then every
			// checkPeriod (default 25000 ms), on the timer's own thread.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					System.out.println("------" + FMPContex.getCurrentTime()
							+ "------");
					System.out.println("连接池：" + poolName);
					System.out.println("空闲池连接数：" + freeConnList.size() + ","
							+ freeConnList);
					System.out.println("活动池连接数：："
							+ activeConnList.size() + "," + activeConnList);
					System.out.println("总的连接数：" + currConnCount);
					System.out.println("-------------------------------------");
				}
			}, connPoolBean.getDelayCheckTime(),
					connPoolBean.getCheckPeriod());
		}
	}
}
