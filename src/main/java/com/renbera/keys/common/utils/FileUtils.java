/*
 * Stream-to-file copy that UrlConnectionUtils uses to save a response body.
 */
package com.renbera.keys.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Writes the stream to path, creating its folder, and closes both.
	 */
	public static void copy(InputStream is, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		try {
			// Reads up to 8 KB per pass until read returns -1, and writes only the n bytes
			// actually read.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
		} finally {
			os.close();
			is.close();
		}
	}
}
