/*
 * Reads connpool.xml from the context class loader once, in the constructor, and turns each child
 * element of the root into a ConnectionPoolBean, so getConnPoolBeanList returns what was built
 * then. A pool's name comes from its poolName attribute and its settings from child elements keyed
 * by their name attribute; only driverName, url, userName, password, minConnCount, maxConnCount
 * and connWaitTime are read, and any other name leaves the bean's default.
 */
package com.garratec.fmp.connection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 根据配置文件提供数据库连接池信息
 * 
 */
public class ConfigFileWayImpl implements BeanSourceInterface {

	// 实例化时，初始化信息
	public ConfigFileWayImpl() {
		init();
	}

	// 连接池信息列表
	private List<ConnectionPoolBean> connPoolBeanList = null;

	// 初始化连接池的信息
	private void init() {
		connPoolBeanList = new ArrayList<ConnectionPoolBean>();
		try {
			SAXReader xmlReader = new SAXReader();
			// 禁止解析外部实体
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Without this, a DOCTYPE that names an external DTD would still be fetched even
			// though the reader does not validate.
			xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// If connpool.xml is not on the classpath the stream is null and the read fails, which
			// the outer catch only prints.
			Document doc = xmlReader.read(Thread.currentThread()
					.getContextClassLoader().getResourceAsStream("connpool.xml"));
			// 获得根元素
			Element root = doc.getRootElement();
			Element poolEle, proEle;
			String poolName;
			ConnectionPoolBean connectionPoolBean;
			// 遍历所有的连接池元素列表
			for (Iterator<Element> it = root.elementIterator(); it.hasNext();) {
				poolEle = it.next();
				poolName = poolEle.attributeValue("poolName");

				// 是否有效的连接池
				if ("false".equals(poolEle.attributeValue("available"))) {
					System.err.println("连接池[" + poolName + "]设置为不可用");
					continue;
				}

				// 将配置信息，存到连接池的属性里
				connectionPoolBean = new ConnectionPoolBean();
				// The bean joins the list before its properties are set, so it stays listed even
				// when one of its settings fails to parse.
				connPoolBeanList.add(connectionPoolBean);
				connectionPoolBean.setPoolName(poolName);

				String propertyName;
				for (Iterator<Element> iter = poolEle.elementIterator(); iter
						.hasNext();) {
					proEle = iter.next();
					propertyName = proEle.attributeValue("name");

					if ("driverName".equals(propertyName)) {
						connectionPoolBean.setDriverName(proEle.getText());
					} else if ("url".equals(propertyName)) {
						connectionPoolBean.setUrl(proEle.getText());
					} else if ("userName".equals(propertyName)) {
						connectionPoolBean.setUserName(proEle.getText());
					} else if ("password".equals(propertyName)) {
						connectionPoolBean.setPassword(proEle.getText());
					} else if ("minConnCount".equals(propertyName)) {
						try {
							// Each numeric setting has its own try, so text such as 5a only logs
							// an error and that field keeps its default (minConnCount 1,
							// maxConnCount 5, connWaitTime 1000) while later settings are still
							// read.
							connectionPoolBean.setMinConnCount(Integer
									.parseInt(proEle.getText()));
						} catch (Exception e) {
							System.err.println("连接池[" + poolName + "]属性设置有错误，最小连接数应设置为数字");
						}
					} else if ("maxConnCount".equals(propertyName)) {
						try {
							connectionPoolBean.setMaxConnCount(Integer
									.parseInt(proEle.getText()));
						} catch (Exception e) {
							System.err.println("连接池[" + poolName + "]属性设置有错误，最大连接数应设置为数字");
						}
					} else if ("connWaitTime".equals(propertyName)) {
						try {
							connectionPoolBean.setConnWaitTime(Integer
									.parseInt(proEle.getText()));
						} catch (Exception e) {
							System.err.println("连接池[" + poolName + "]属性设置有错误，连接等待时间应设置为数字");
						}
					}

				}

			}

		} catch (Exception e) {
			// The constructor still completes; the list keeps the pools added before the failure
			// and may be empty.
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

	// 测试
	public static void main(String[] args) {
		// Manual check that prints each pool's settings from connpool.xml, showing a non-null
		// password only as asterisks.
		List<ConnectionPoolBean> li = new ConfigFileWayImpl()
				.getConnPoolBeanList();
		for (int i = 0; i < li.size(); i++) {
			System.out.println(li.get(i).getPoolName());
			System.out.println(li.get(i).getDriverName());
			System.out.println(li.get(i).getUrl());
			System.out.println(li.get(i).getUserName());
			// 不输出明文密码
			System.out.println(li.get(i).getPassword() == null ? null : "******");
			System.out.println(li.get(i).getMinConnCount());
			System.out.println(li.get(i).getMaxConnCount());
			System.out.println(li.get(i).getConnWaitTime());
			System.out.println();
		}
	}
}
