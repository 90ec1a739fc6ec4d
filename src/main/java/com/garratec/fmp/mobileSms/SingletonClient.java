package com.garratec.fmp.mobileSms;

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


}
