/*
 * Wraps one long-lived shell process that is fed commands through its standard input. It also
 * offers a PATH scan for an su binary and a helper that joins command pieces.
 */
package com.renbera.keys.logic;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A shell process (su for root) that takes commands line by line.
 */
public class ShellCommand {

	private Process process;
	private DataOutputStream os;

	/**
	 * The process output is not read here. Commands are only written to its input.
	 */
	public ShellCommand(String shell) throws IOException {
		process = Runtime.getRuntime().exec(shell);
		os = new DataOutputStream(process.getOutputStream());
	}

	/**
	 * The newline makes the shell run the line, and flush pushes it to the process at once instead
	 * of leaving it buffered.
	 */
	public void writeln(String cmd) throws IOException {
		os.writeBytes(cmd + "\n");
		os.flush();
	}

	/**
	 * Input is closed before the process is destroyed. A close failure is printed, and the process
	 * is still destroyed.
	 */
	public void release() {
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		process.destroy();
	}

	/**
	 * True when an su binary is on the PATH.
	 */
	public static boolean isRootAvailable() {
		String path = System.getenv("PATH");
		if (path != null) {
			// Each PATH entry is checked for a file named "su". The first match returns true.
			for (String dir : path.split(":")) {
				if (new File(dir, "su").exists()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The parts are joined with no separator. For example, ("input keyevent ", "4") gives "input
	 * keyevent 4".
	 */
	public static String bulidCommand(String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
