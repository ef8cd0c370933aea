/*
 * Message-only checked exception.
 */
package org.data;

/**
 * Replacement for the cloud table store's error (the store is not reachable here).
 */
public class BmobException extends Exception {

	public BmobException(String message) {
		super(message);
	}
}
