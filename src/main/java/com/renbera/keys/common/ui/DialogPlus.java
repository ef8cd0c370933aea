/*
 * Builder over a single DialogPlus made in the Builder's constructor. Each setter changes that
 * dialog at once, and create returns the same object. Repeated create calls therefore return one
 * dialog, and setter calls after create still affect it.
 */
package com.renbera.keys.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog with an icon, title, message or content view, and positive and negative buttons.
 */
public class DialogPlus extends AlertDialog {

	/**
	 * Protected, so other code gets an instance through Builder.
	 */
	protected DialogPlus(Context context) {
		super(context);
	}

	public static class Builder {
		private DialogPlus dialog;

		public Builder(Context context) {
			dialog = new DialogPlus(context);
		}

		public Builder setIcon(int iconId) {
			dialog.setIcon(iconId);
			return this;
		}

		public Builder setTitle(int titleId) {
			dialog.setTitle(titleId);
			return this;
		}

		public Builder setMessage(int messageId) {
			dialog.setMessage(dialog.getContext().getString(messageId));
			return this;
		}

		public Builder setContentView(View view) {
			dialog.setView(view);
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(dialog.getContext().getString(textId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		/**
		 * The negative button has only a resource-id form; the positive one also accepts plain
		 * text.
		 */
		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getString(textId), listener);
			return this;
		}

		public DialogPlus create() {
			return dialog;
		}
	}
}
