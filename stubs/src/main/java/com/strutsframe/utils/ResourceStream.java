/*
 * Stand-in for the framework library's resource reader (com.strutsframe, not served by any
 * registry): reads a named resource from the classpath.
 */
package com.strutsframe.utils;

import java.io.InputStream;

public class ResourceStream {
	public static InputStream getStreamByFileName(String fileName) {
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
		return in != null ? in : ResourceStream.class.getClassLoader().getResourceAsStream(fileName);
	}
}
