/*
 * Starts uninstalling this app from a screen that closes itself at once. If the app's device admin
 * component is active, it first deactivates that admin and then opens the system delete screen for
 * this package. Otherwise it opens the delete screen directly.
 */
package com.renbera.keys;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.common.utils.ApplicationUtils;

public class UninstallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevicePolicyManager dpm = (DevicePolicyManager) getApplicationContext().getSystemService(DEVICE_POLICY_SERVICE);
		// The same component is built again below to deactivate it. The check decides whether the
		// admin must be removed before the delete screen is opened.
		boolean active = dpm.isAdminActive(new ComponentName(getApplicationContext(), LockScreenAdmin.class));
		if (active) {
			try {
				dpm.removeActiveAdmin(new ComponentName(getApplicationContext(), LockScreenAdmin.class));
				Intent intent = ApplicationUtils.getDeletePackageIntent(getApplicationContext().getPackageName());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				// If removing the admin or starting the delete screen throws, the user is asked to
				// turn the admin off by hand and is sent to the system security settings instead.
				Toast.makeText(getApplicationContext(),getString(R.string.choose_device_manager),Toast.LENGTH_LONG).show();
				Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		} else {
			Intent intent = ApplicationUtils.getDeletePackageIntent(getApplicationContext().getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// Runs on every path, so this activity never stays on screen. The new task flag set above
		// lets the started screens run apart from it.
		finish();
	}

}
