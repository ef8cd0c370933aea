/*
 * Handles the "exit" button of the exit dialog: it dismisses the dialog, sets
 * MainActivity.isFinish and finishes the activity.
 */
package com.renbera.keys;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity mainActivity;

    ExitConfirmListener(MainActivity mainActivity) {

        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        mainActivity.isFinish = true;
        mainActivity.finish();
    }
}
