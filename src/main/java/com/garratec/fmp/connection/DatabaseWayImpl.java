/*
 * Builds ConnectionPoolBeans once, in the constructor, from rows a MyBatis query returns through
 * the given SqlSession. Rows whose AVAILABLE value is not the string 1 are skipped; each stored
 * password is decrypted and trimmed before the row map goes to the ConnectionPoolBean map
 * constructor.
 */
package com.garratec.fmp.connection;

import com.garratec.fmp.reversible.EncrypAES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSession;

/**
 * 根据数据库配置信息提供连接池信息
 * 
 */
public class DatabaseWayImpl implements BeanSourceInterface {

	// 实例化时，初始化信息,需要传入已初始化的sqlSession
	public DatabaseWayImpl(SqlSession sqlSession) {
		init(sqlSession);
	}

	// 连接池信息列表
	private List<ConnectionPoolBean> connPoolBeanList = null;

	// 初始化连接池的信息
	private void init(SqlSession sqlSession) {
		connPoolBeanList = new ArrayList<ConnectionPoolBean>();
		try {

			Map<String, String> mapData = new HashMap<String, String>();
			List list = sqlSession.selectList("SConnPoolInfo.listData",
					mapData);
			if (list == null || list.size() == 0) {
				System.out.println("数据库未配置数据库连接池信息，或者连接池信息未设置可用");
				return;
			}
			int len = list.size();

			Map map;
			String poolName, passWord;
			for (int i = 0; i < len; i++) {
				map = (Map) list.get(i);
				poolName = (String) map.get("POOLNAME");

				// 是否可用的连接池
				if (!"1".equals(map.get("AVAILABLE"))) {
					System.err.println("连接池[" + poolName + "]设置为不可用");
					continue;
				}

				// 对密码进行解密
				passWord = (String) map.get("PASSWORD");
				passWord = EncrypAES.getInstance().decrypt(passWord);
				// 存储格式：密码#=#用户名
				passWord = StringUtils.substringBeforeLast(passWord, "#=#");
				map.put("PASSWORD", passWord);

				// 取得连接池Bean的信息，加入列表
				connPoolBeanList.add(new ConnectionPoolBean(map));

			}

		} catch (Exception e) {
			// An exception on any row, such as a bad number or a failed decryption, ends the loop;
			// beans added before it remain in the list.
			System.out.println("初始化数据库连接池信息出错");
			e.printStackTrace();
		}
	}

	/**
	 * 获得连接池Bean的列表
	 * 
	 * @return 连接池Bean的列表
	 */
	@Override
	public List<ConnectionPoolBean> getConnPoolBeanList() {
		return connPoolBeanList;
	}

}
