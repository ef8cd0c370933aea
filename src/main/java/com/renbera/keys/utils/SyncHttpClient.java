/*
 * A blocking HTTP client that logs failures and returns null instead of a body.
 */
package com.renbera.keys.utils;

import com.renbera.keys.common.utils.LogUtils;

/**
 * Blocking HTTP client; a failed request gives null.
 */
public class SyncHttpClient extends com.loopj.android.http.SyncHttpClient {

	/**
	 * The error is logged at info level, and the failure content is discarded.
	 */
	@Override
	public String onRequestFailed(Throwable error, String content) {
		LogUtils.i("request failed: " + error);
		return null;
	}
}
