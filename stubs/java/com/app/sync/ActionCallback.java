package com.app.sync;

/**
 * Stand-in for the ad SDK's callback (the SDK is not available here).
 */
public interface ActionCallback {

	void onAction(int actionId);
}
