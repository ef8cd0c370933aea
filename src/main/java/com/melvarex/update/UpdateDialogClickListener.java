/*
 * Records which of two buttons was pressed by writing a code into the first slot of a
 * caller-supplied int array, then closes the dialog on every click. A dismiss listener such as
 * UpdateDialogDismissListener can read that slot once the dialog closes.
 */
package com.melvarex.update;

import android.app.Dialog;
import android.view.View;

class UpdateDialogClickListener implements View.OnClickListener {

    final UpdateDialog owner;

    private final int[] result;//which button clicked

    private final int updateButtonId;//button that stores 5 in result
    private final int cancelButtonId;//button that stores 7 in result
    private final Dialog dialog;

    UpdateDialogClickListener(UpdateDialog owner, int updateButtonId, int[] result, int cancelButtonId, Dialog dialog) {
        this.owner = owner;
        this.updateButtonId = updateButtonId;
        this.result = result;
        this.cancelButtonId = cancelButtonId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A click on any other view leaves result[0] unchanged but still closes the dialog.
        if (updateButtonId == view.getId()) {
            result[0] = 5;
        } else if (cancelButtonId == view.getId()) {
            result[0] = 7;
        }
        // The code is written before dismiss() is called, so it is already in the array when
        // dismissal is handled.
        dialog.dismiss();
    }
}
