/*
 * Holds one shared SMS gateway client for the process. The client is created lazily from the
 * static serial number and key, registered with the stored password, and then reused for account
 * queries.
 */
package com.garratec.fmp.mobileSms;

import smsgateway.SmsGatewayClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信平台单例客户端类
 *
 */
public class SingletonClient {
	/**
	 * 系统中sdk注册的序列号
	 */
	private static String smsSerialNo= "";
	/**
	 * 系统中存入到变量的sdk注册的key
	 */
	private static String smsKey= "";
	/**
	 * 短信平台sdk注册的密码
	 */
	private static String smsPassword= "";	
	
	private SingletonClient () {
		  
	}

	private static SmsGatewayClient client = null;

	/**
	 * 短信平台客户端：首次取用时用序列号、key创建，并用密码注册
	 */
	public static synchronized SmsGatewayClient getClient() {
		// Because the method is synchronized, concurrent first calls create and register only one
		// client, and registration finishes before any caller receives the instance.
		if (client == null) {
			client = new SmsGatewayClient(smsSerialNo, smsKey);
			client.registEx(smsPassword);
		}
		return client;
	}

	/**
	 * 短信平台账户信息：ACCOUNTBALANCE 余额、SMSNUMBER 已发短信条数、UNITPRICE 单价
	 */
	public static Map<String, Object> getAccountInfo() {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("ACCOUNTBALANCE", getClient().getBalance());
		info.put("SMSNUMBER", getClient().getSentCount());
		info.put("UNITPRICE", getClient().getEachFee());
		return info;
	}


}
