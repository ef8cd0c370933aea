/*
 * Blocking HTTP GET that saves a 200 response to disk.
 */
package com.renbera.keys.common.utils;

import com.renbera.keys.common.exception.ServerErrorException;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlConnectionUtils {

	/**
	 * GETs url into the file at path.
	 */
	public static File requestGet2File(String url, String path) throws IOException, ServerErrorException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Allows 10 s to connect and 30 s waiting for data before an exception is thrown.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			// Any other status, 206 or 404 alike, becomes a ServerErrorException, and nothing is
			// written.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ServerErrorException("HTTP " + code + " for " + url);
			}
			FileUtils.copy(connection.getInputStream(), path);
			return new File(path);
		} finally {
			// Runs on success and on every exception.
			connection.disconnect();
		}
	}
}
