/*
 * Holds one favorite app entry for display: its label, icon, list index and package name.
 */
package com.renbera.keys.bean;

import android.graphics.drawable.Drawable;

public class Favor {

	public String label;
	public Drawable icon;
	public int index;
	public String packageName;

}
