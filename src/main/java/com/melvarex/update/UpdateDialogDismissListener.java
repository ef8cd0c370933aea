/*
 * Passes the int held in the first slot of an array to a button listener when the dialog is
 * dismissed, which pairs with a click handler that writes 5 or 7 there before dismissing.
 */
package com.melvarex.update;

import android.content.DialogInterface;

class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {

    final UpdateDialog owner;
    private final UmengDialogButtonListener listener;
    /**
     * Read only at dismissal, so if no matching button set it, its earlier value is passed on.
     */
    private final int[] result;

    UpdateDialogDismissListener(UpdateDialog owner, UmengDialogButtonListener listener, int[] result) {
        this.owner = owner;
        this.listener = listener;

        this.result = result;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // reports the code set by the button that closed the dialog
        listener.onClick(result[0]);
    }
}
