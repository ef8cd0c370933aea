/*
 * Checks for an app update off the main thread and posts a notification when one is found. It does
 * nothing without a network, and only then records the "check_version_update" trigger that
 * MainActivity tests with a one-day interval.
 */
package com.renbera.keys;

import com.renbera.keys.bean.AppUpdate;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.logic.VersionLogic;
import com.renbera.keys.utils.Trigger;

class UpdateCheckThread extends Thread {
    final MainActivity mainActivity;

    UpdateCheckThread(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        if (AndroidUtils.isNetworkAvailable(mainActivity.getApplicationContext())) {
            AppUpdate au = VersionLogic.getInstance().getAppUpdateFromBAE(mainActivity.getApplicationContext());
            // The trigger is recorded after the check whether or not an update came back, so a
            // failed or empty check still counts for the day.
            Trigger.updateTrigger(mainActivity.getApplicationContext(), "check_version_update");
            if(au != null) {
                // A null result means no update to show, so the notification appears only for a
                // non-null AppUpdate.
                VersionLogic.getInstance().showAppUpdateNotification(mainActivity.getApplicationContext(), au);
            }
        }
    }
}
