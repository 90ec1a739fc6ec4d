/*
 * Deletes one regular file by path and reports whether it was removed; null or empty paths,
 * missing files and directories yield false and change nothing.
 */
package com.garratec.fmp.report.util;

import java.io.File;

/**
 * 报表临时文件处理工具。
 */
public class FolderUtil {

	/**
	 * 删除一个文件。只删除普通文件，路径指向目录时不做处理，
	 * 因为报表生成失败时调用方传入的是临时文件目录本身。
	 * @param filePath 文件路径
	 * @return 文件被删除时返回true；文件不存在、是目录或删除失败时返回false
	 */
	public boolean deleteFile(String filePath) {
		if (filePath == null || "".equals(filePath)) {
			return false;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return false;
		}
		return file.delete();
	}
}
