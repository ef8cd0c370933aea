/*
 * Device admin receiver whose component HowToUninstallActivity checks before locking the screen.
 * Its onReceive only delegates to the base class.
 */
package com.renbera.keys;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenAdmin extends DeviceAdminReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
