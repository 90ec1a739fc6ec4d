/*
 * Holds system message texts read from a properties file. The file is loaded once into the static
 * systemMsg field, and values are offered through get and set.
 */
package com.garratec.fmp.utils;

import com.strutsframe.utils.ResourceStream;
import com.garratec.fmp.core.base.FMPContex;

import java.io.IOException;
import java.util.Properties;

/**
 * 读取系统变量文件内容。
 */
public class SystemMsgProperty {
	public static SystemMsgProperty systemMsg = SystemMsgProperty
			.getInstance();

	private Properties pp;

	public static SystemMsgProperty getInstance() {
		// Once systemMsg has been set, the existing instance is returned and the file is not read
		// again.
		SystemMsgProperty sip = systemMsg;
		if (systemMsg == null) {
			try {
				sip = new SystemMsgProperty();
				Properties pp = new Properties();
				pp.load(ResourceStream.getStreamByFileName(FMPContex.SYSTEMMSG_PROPERTY_FILE));
				sip.pp = pp;

				for (Object key : pp.keySet()) {
					// Properties.load reads bytes as ISO-8859-1. Re-encoding each value to those
					// bytes and decoding them as UTF-8 restores text that was stored in the file
					// as raw UTF-8.
					pp.setProperty((String) key, new String(pp.getProperty((String) key).getBytes("ISO-8859-1"), "UTF8"));
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				systemMsg = null;
			}
		}
		return sip;
	}

	public String get(String key) {
		return pp.getProperty(key);
	}

	public void set(String key, String value) {
		pp.setProperty(key, value);
	}
}
