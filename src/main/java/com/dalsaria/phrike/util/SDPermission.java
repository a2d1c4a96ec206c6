package com.dalsaria.phrike.util;

import com.dalsaria.phrike.config.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SDPermission {

	/**
	 * 检查文件系统 是否处于可用状态
	 * 
	 * @param tdir
	 *            目录路径，不存在时会被创建
	 * @return 可写时返回true
	 */
	public static boolean checkFsWritable(String tdir) {
		// Create a temporary file to see whether a volume is really writeable.
		File directory = new File(tdir);
		DownloadConfig.chmod755(directory.getAbsolutePath());
		if (!directory.isDirectory()) {
			if (!directory.mkdirs()) {
				return false;
			}
		}

		// Any existing file with this name is deleted first. A probe left by an earlier failed
		// write is removed by the next call.
		File f = new File(tdir, "dbmt.txt");

		DownloadConfig.chmod755(f.getAbsolutePath());

		try {
			if (f.exists())
				f.delete();
			// Returns false if the file reappears between the delete and the create.
			if (!f.createNewFile())
				return false;
			OutputStream fo = new FileOutputStream(f);
			fo.write("abcdefghi!@#$%^".getBytes());
			fo.flush();
			fo.close();

			f.delete();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}
}
