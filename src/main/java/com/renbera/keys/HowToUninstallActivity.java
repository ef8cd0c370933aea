/*
 * Shows the uninstall instructions and closes on the OK button. Two boolean intent extras change
 * it: "from_setting" hides one explanation view, and "lock_now" makes OK lock the screen first.
 * Locking happens only when LockScreenAdmin is an active device admin.
 */
package com.renbera.keys;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import com.renbera.keys.common.BaseActivity;

public class HowToUninstallActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_uninstall);

        findViewById(R.id.btn_ok).setOnClickListener(this);

        boolean fromSetting = getIntent().getBooleanExtra("from_setting", false);
        if(fromSetting) {
            // Both extras default to false, so a plain launch shows every explanation and never
            // locks.
            findViewById(R.id.v_exp_2).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        boolean lockNow = getIntent().getBooleanExtra("lock_now", false);
        if(lockNow) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(DEVICE_POLICY_SERVICE);

            ComponentName componentName = new  ComponentName(getPackageName(),LockScreenAdmin.class.getName());
            // DevicePolicyManager.lockNow needs the calling app to be an active admin, so locking
            // is skipped rather than attempted when it is not.
            boolean active = devicePolicyManager.isAdminActive(componentName);
            if(active) {
                devicePolicyManager.lockNow();

            }
        }

        // Reached on every path, so OK always closes the screen whether or not it locked.
        finish();
    }
}
