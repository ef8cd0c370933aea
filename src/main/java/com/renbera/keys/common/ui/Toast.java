/*
 * Shows a short custom toast; the given layout must hold a TextView with id android.R.id.text1.
 */
package com.renbera.keys.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * A toast drawn from a layout; the text goes into its android.R.id.text1.
 */
public class Toast {

	public static void show(Context context, int layoutId, String text) {
		// With a null root, the layout's top-level layout params are not applied.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		android.widget.Toast toast = new android.widget.Toast(context);
		toast.setView(view);
		toast.setDuration(android.widget.Toast.LENGTH_SHORT);
		toast.show();
	}
}
