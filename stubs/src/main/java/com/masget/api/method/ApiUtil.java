/*
 * Plain stand-in for the payment open-API SDK (not served by any registry). It is reached only when
 * the setting enable_cup_api is TRUE; it keeps the settings it is given and talks to no server.
 */
package com.masget.api.method;

public class ApiUtil {
	private static String openApiUrl;
	private static String appid;

	public static void init(String openApiUrl, String appid, String secretkey, String loginname, String loginpwd) {
		ApiUtil.openApiUrl = openApiUrl;
		ApiUtil.appid = appid;
		System.out.println("ApiUtil stand-in: " + ApiUtil.appid + "@" + ApiUtil.openApiUrl + " (no payment server)");
	}
}
