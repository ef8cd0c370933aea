/*
 * Holds a name and URL only.
 */
package org.data;

/**
 * Replacement for a file column of the cloud table store: a name and the URL it is served at.
 */
public class BmobFile {

	private final String fileName;
	private final String url;

	public BmobFile(String fileName, String url) {
		this.fileName = fileName;
		this.url = url;
	}

	public String getFileNameUrl() {
		return url;
	}

	@Override
	public String toString() {
		return fileName;
	}
}
