/*
 * Serializable so it can travel as the "download_task" intent extra that DownloadService reads.
 * Any type other than TYPE_APK only saves the file.
 */
package com.renbera.keys.common.bean;

import java.io.Serializable;

/**
 * A file for DownloadService: the url is saved as dir + fileName. Type TYPE_APK opens the
 * installer once the file is there.
 */
public class DownloadTask implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_APK = 1;

	public String name;
	public String url;
	public String dir;
	public String fileName;
	/**
	 * False keeps the download silent; no notification is posted at all.
	 */
	public boolean notify;
	public int type;

	public DownloadTask(String name, String url, String dir, String fileName, boolean notify, int type) {
		this.name = name;
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.notify = notify;
		this.type = type;
	}
}
