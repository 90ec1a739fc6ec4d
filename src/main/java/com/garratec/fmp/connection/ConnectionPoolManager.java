/*
 * Keeps one ConnectionPool per pool name in a concurrent map and forwards connection requests,
 * commits, rollbacks and releases to the pool named by the caller. The single instance is created
 * on the first getInstance call, and its constructor builds pools from connpool.xml;
 * initConnPoolByDB can later add or replace pools from a database table. Every bean passes through
 * refreshPoolByConnPoolBean, which destroys any pool of the same name before building the new one.
 */
package com.garratec.fmp.connection;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.session.SqlSession;

/**
 * 数据库连接池管理类
 * 
 */
public class ConnectionPoolManager {

	// 连接池容器
	private Map<String, ConnectionPool> connPoolMap = new ConcurrentHashMap<String, ConnectionPool>();

	private ConnectionPoolManager() {
		// 初始化状态，读取配置文件，初始化连接池
		initConnPoolByFile();
	}

	/**
	 * 获得单例的数据库连接池管理类
	 * 
	 * @return ConnectionPoolManager连接池管理类
	 */
	public static ConnectionPoolManager getInstance() {
		// 静态内部类，实现单例
		return SingleHandle.instance;
	}

	// 定义静态内部类实现单例加载，保证懒加载
	private static class SingleHandle {
		/**
		 * The holder class is initialized only when getInstance first reads this field, and class
		 * initialization runs once, so the file is read on first use by a single thread.
		 */
		private static ConnectionPoolManager instance = new ConnectionPoolManager();
	}

	/**
	 * 通过配置文件的连接池信息，初始化连接池
	 */
	private void initConnPoolByFile() {
		List<ConnectionPoolBean> connPoolBeanList = new ConfigFileWayImpl()
				.getConnPoolBeanList();
		initConnPool(connPoolBeanList);
	}

	/**
	 * 通过数据库的连接池信息，初始化连接池
	 */
	public void initConnPoolByDB(SqlSession sqlSession) {
		List<ConnectionPoolBean> connPoolBeanList = new DatabaseWayImpl(sqlSession)
				.getConnPoolBeanList();
		// Pools from the database replace file pools of the same name; pools with other names
		// stay.
		initConnPool(connPoolBeanList);
	}

	/**
	 * 初始化连接池
	 * 
	 * @param connPoolBeanList
	 */
	private void initConnPool(List<ConnectionPoolBean> connPoolBeanList) {
		ConnectionPoolBean connPoolBean;
		for (int i = 0; i < connPoolBeanList.size(); i++) {
			connPoolBean = connPoolBeanList.get(i);
			refreshPoolByConnPoolBean(connPoolBean);
		}
	}

	/**
	 * 刷新数据库连接池
	 * 
	 * @param connPoolBean
	 */
	public void refreshPoolByConnPoolBean(ConnectionPoolBean connPoolBean) {
		if (connPoolBean == null) {
			System.out.println("初始化连接池失败，连接池信息为空");
			return;
		}

		String poolName = connPoolBean.getPoolName();

		// 删除已存在的旧数据库连接池
		destroyConnPoolByPoolName(poolName);

		ConnectionPool connPool = null;
		try {
			// The constructor loads the driver class and opens initConnCount connections, so a
			// wrong driver name or an unreachable database ends in this catch.
			connPool = new ConnectionPool(connPoolBean);
		} catch (Exception e) {
			System.out.println("初始化连接池失败，连接池名称：" + poolName);
			e.printStackTrace();
			return;
		}
		// 加入连接池容器
		connPoolMap.put(poolName, connPool);

		System.out.println("初始化连接池成功，连接池名称：" + poolName);
	}

	/**
	 * 从连接池中获取一个数据库连接
	 * 
	 * @param poolName
	 *            获取连接池数据名称
	 * @return 可用的数据库连接
	 * @throws Exception
	 */
	public Connection getConnection(String poolName) throws Exception {
		Connection conn = null;

		// An unknown name yields null rather than an exception, so callers must check the result;
		// a known pool's timeout or failure exception propagates.
		if (connPoolMap.containsKey(poolName)) {
			conn = getConnPool(poolName).getConnection();
		} else {
			System.err.println("根据连接池名称未找到对应的连接池，连接池名称：" + poolName);
		}

		return conn;
	}

	/**
	 * 提交数据库的操作
	 * 
	 * @param poolName
	 *            连接池名称
	 * @param conn
	 *            数据库连接
	 */
	public void commitConnection(String poolName, Connection conn) {
		// Commit, rollback and release do nothing when the name is null or matches no pool.
		ConnectionPool connPool = getConnPool(poolName);
		if (connPool != null) {
			connPool.commitConnection(conn);
		}
	}

	/**
	 * 中断数据库的事务操作
	 * 
	 * @param poolName
	 *            连接池名称
	 * @param conn
	 *            数据库连接
	 */
	public void rollbackConnection(String poolName, Connection conn) {
		ConnectionPool connPool = getConnPool(poolName);
		if (connPool != null) {
			connPool.rollbackConnection(conn);
		}
	}

	/**
	 * 释放连接池中的数据库连接
	 * 
	 * @param poolName
	 *            连接池名称
	 * @param conn
	 *            数据库连接
	 */
	public void releaseConnection(String poolName, Connection conn) {
		ConnectionPool connPool = getConnPool(poolName);
		if (connPool != null) {
			connPool.releaseConnection(conn);
		}
	}

	/**
	 * 按连接池名称撤销连接池
	 * 
	 * @param poolName
	 */
	public void destroyConnPoolByPoolName(String poolName) {
		ConnectionPool connPool = getConnPool(poolName);
		if (connPool != null) {
			connPool.destroyConnPool();
		}

		connPoolMap.remove(poolName);
	}

	/**
	 * 撤销所有的连接池
	 */
	public void destroyAllConnPool() {
		ConnectionPool connPool;
		// Every pool is destroyed, closing both its handed-out and idle connections, before the
		// map is emptied.
		for (Map.Entry<String, ConnectionPool> entry : connPoolMap.entrySet()) {
			connPool = entry.getValue();
			if (connPool != null) {
				connPool.destroyConnPool();
			}
		}

		connPoolMap.clear();
	}

	/**
	 * 获得连接池的信息
	 * 
	 * @param poolName
	 * @return 连接池信息
	 */
	private ConnectionPool getConnPool(String poolName) {
		// ConcurrentHashMap rejects null keys with a NullPointerException, so a null name is
		// answered with null here.
		if (poolName == null) {
			return null;
		} else {
			return connPoolMap.get(poolName);
		}
	}
	
	/**
	 * 根据连接池名称获得数据库类型
	 * @param poolName
	 * @return 数据库类型
	 */
	public String getDBTypeByPoolName(String poolName) {
		ConnectionPool connPool = getConnPool(poolName);
		if (connPool != null) {
			return connPool.getDBType();
		}
		return null;
	}
	
}
