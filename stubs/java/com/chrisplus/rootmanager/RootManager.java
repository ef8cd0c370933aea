package com.chrisplus.rootmanager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for the root library (not served by a registry): finds su on the search path
 * (the system property rootmanager.path, else PATH) and runs commands through it.
 */
public class RootManager {

	private static RootManager instance;

	public static synchronized RootManager getInstance() {
		if (instance == null) {
			instance = new RootManager();
		}
		return instance;
	}

	private File findSu() {
		String path = System.getProperty("rootmanager.path", System.getenv("PATH"));
		if (path != null) {
			for (String dir : path.split(File.pathSeparator)) {
				File su = new File(dir, "su");
				if (!dir.isEmpty() && su.canExecute()) {
					return su;
				}
			}
		}
		return null;
	}

	public boolean hasRooted() {
		return findSu() != null;
	}

	/**
	 * True when a command run through su runs as uid 0.
	 */
	public boolean grantPermission() {
		return "0".equals(runCommand("id -u").trim());
	}

	/**
	 * Runs the command through su and gives what it printed, empty when su is missing or fails.
	 */
	public String runCommand(String command) {
		File su = findSu();
		if (su == null) {
			return "";
		}
		try {
			Process process = new ProcessBuilder(su.getAbsolutePath()).redirectErrorStream(true).start();
			OutputStream os = process.getOutputStream();
			os.write((command + "\nexit\n").getBytes("UTF-8"));
			os.close();
			InputStream is = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			process.waitFor();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "";
		}
	}

	/**
	 * Runs screencap through su; true only when the file was written.
	 */
	public boolean screenCap(String path) {
		runCommand("screencap -p " + path);
		return new File(path).length() > 0;
	}
}
