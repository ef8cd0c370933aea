/*
 * Shows no screen of its own. It launches the system prompt to activate LockScreenAdmin. When the
 * prompt returns, it either forwards to HowToUninstallActivity with lock_now set or simply closes.
 */
package com.renbera.keys;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks Android to make LockScreenAdmin a device admin; once granted, HowToUninstallActivity
 * explains and locks the screen.
 */
public class DeviceAdminAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, LockScreenAdmin.class));
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an accepted prompt forwards. The request code is not checked, because 1 is the only
		// one this activity uses.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, HowToUninstallActivity.class);
			intent.putExtra("lock_now", true);
			startActivity(intent);
		}
		// Runs on both outcomes, so this activity never stays in the back stack.
		finish();
	}
}
