/*
 * Holds system settings read from a classpath properties file, loaded once while the class is
 * initialised into the static systemInfo field.
 */
package com.garratec.fmp.utils;

import com.garratec.fmp.core.base.FMPContex;

import java.io.IOException;
import java.util.Properties;

public class SystemInfoProperty {
	public static SystemInfoProperty systemInfo = SystemInfoProperty
			.getInstance();

	private Properties pp;

	public static SystemInfoProperty getInstance() {
		SystemInfoProperty sip = null;
		// During class initialisation the field is still null, so this branch loads the file
		// through the thread's context class loader.
		if (systemInfo == null) {
			try {
				sip = new SystemInfoProperty();
				Properties pp = new Properties();
				pp.load(Thread.currentThread().getContextClassLoader()
						.getResourceAsStream(FMPContex.SYSTEMINFO_PROPERTY_FILE));

				sip.pp = pp;
				
			} catch (IOException e) {
				e.printStackTrace();
				systemInfo = null;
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
