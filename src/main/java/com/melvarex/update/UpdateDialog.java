/*
 * Builds an update prompt in code: a plain Dialog holding a vertical layout with the message and
 * two buttons. One click listener serves both buttons, and a dismiss listener passes the outcome
 * to the caller's listener. The two listeners share a one-element int array, so a value stored
 * there before dismissal is still there when the dialog closes. The constructor only builds the
 * dialog; show must be called to display it.
 */
package com.melvarex.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Update prompt with an update and a cancel button; the listener learns which one closed it.
 */
public class UpdateDialog {

    private final Dialog dialog;

    public UpdateDialog(Context context, String title, String message, UmengDialogButtonListener listener) {
        dialog = new Dialog(context);
        dialog.setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvMessage = new TextView(context);
        tvMessage.setText(message);
        layout.addView(tvMessage);
        Button btnUpdate = new Button(context);
        // Each button gets a fresh view id, and both ids go to the shared click listener so it can
        // tell the two buttons apart.
        btnUpdate.setId(View.generateViewId());
        btnUpdate.setText(context.getString(com.renbera.keys.R.string.update));
        layout.addView(btnUpdate);
        Button btnCancel = new Button(context);
        btnCancel.setId(View.generateViewId());
        btnCancel.setText(context.getString(com.renbera.keys.R.string.cancel));
        layout.addView(btnCancel);
        dialog.setContentView(layout);

        // Starts at 0, the code for neither button. The same array object goes to both listeners,
        // which is how they share one result.
        int[] result = new int[1];
        UpdateDialogClickListener clickListener = new UpdateDialogClickListener(this, btnUpdate.getId(), result,
                btnCancel.getId(), dialog);
        btnUpdate.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
        dialog.setOnDismissListener(new UpdateDialogDismissListener(this, listener, result));
    }

    public void show() {
        dialog.show();
    }
}
