/*
 * A FrameLayout root for a window added through the window manager. It offers every dispatched key
 * event to one listener before normal dispatch.
 */
package com.renbera.keys.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of a window added through the window manager; hands its key events to a listener.
 */
public class WindowView extends FrameLayout {

	/**
	 * Settable as null, which means plain FrameLayout key dispatch.
	 */
	private OnKeyListener onWindowKeyListener;

	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWindowKeyListener(OnKeyListener listener) {
		this.onWindowKeyListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The listener sees both down and up events. Returning true consumes the event. Otherwise
		// it goes to the children as usual.
		if (onWindowKeyListener != null && onWindowKeyListener.onKey(this, event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
