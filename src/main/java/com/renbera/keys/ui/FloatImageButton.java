/*
 * Lets a view in its own window act as a draggable floating button. onTouchEvent follows the raw
 * finger position from the down event. Once the finger passes a quarter of the button's size, the
 * window follows it, clamped to the screen. Otherwise events go to a GestureDetector, which drives
 * the three listener callbacks. When a drag ends, the window position is saved and the detector is
 * cancelled so the gesture does not also count as a tap.
 */
package com.renbera.keys.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The floating button. Tells a confirmed single tap, a double tap and a long press apart; dragging
 * moves its window, and the place is saved as float_button_x / float_button_y in "config".
 */
public class FloatImageButton extends ImageView {

	private OnSingleTapConfirmedListener onSingleTapConfirmedListener;
	private OnDoubleTapListener onDoubleTapListener;
	private OnLongPressedListener onLongPressedListener;
	private GestureDetector gestureDetector;
	/**
	 * These are screen coordinates of the finger at ACTION_DOWN. Raw coordinates are used because
	 * the view moves with the finger.
	 */
	private float downRawX, downRawY;
	/**
	 * This is the window position at ACTION_DOWN, the base that drag offsets are added to.
	 */
	private int downX, downY;
	/**
	 * Reset on every down and set once the move threshold is crossed. After that it stays true
	 * until the next down.
	 */
	private boolean dragging;

	public FloatImageButton(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onSingleTapConfirmedListener != null) {
					onSingleTapConfirmedListener.onSingleTapConfirmed(FloatImageButton.this);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (onDoubleTapListener != null) {
					onDoubleTapListener.onDoubleTap(e);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// The long press is dropped if the finger has already started dragging.
				if (!dragging && onLongPressedListener != null) {
					onLongPressedListener.onLongPressed(e);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cast requires the view to have been added through WindowManager with
		// WindowManager.LayoutParams.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = params.x;
			downY = params.y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			int dx = (int) (event.getRawX() - downRawX);
			int dy = (int) (event.getRawY() - downRawY);
			// For example, with an 80×80 button the finger must move more than 20 px on either
			// axis. After that, every later move follows the finger, even small ones.
			if (dragging || Math.abs(dx) > getWidth() / 4 || Math.abs(dy) > getHeight() / 4) {
				dragging = true;
				// The offset is added to the starting window position, so the button does not jump
				// to the finger.
				moveTo(params, downX + dx, downY + dy);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (dragging) {
				getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
						.putInt("float_button_x", params.x).putInt("float_button_y", params.y).commit();
				// A synthetic ACTION_CANCEL clears the detector's pending tap, double tap and long
				// press. Returning straight after keeps the real up event from ever reaching it.
				gestureDetector.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
						MotionEvent.ACTION_CANCEL, event.getX(), event.getY(), 0));
				return true;
			}
			break;
		}
		// The down event, moves below the threshold and an up that was not a drag all reach the
		// detector. This is how taps and long presses are recognised.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Keeps the button on screen after a rotation.
	 */
	public void configurationChanged(Configuration newConfig) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		if (params != null) {
			// Re-clamping the current position against the new display size pulls the button back
			// on screen.
			moveTo(params, params.x, params.y);
		}
	}

	private void moveTo(WindowManager.LayoutParams params, int x, int y) {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// For example, on a 1080 px wide display a 100 px wide window asked for x = 1200 lands at
		// 980, and x = -30 becomes 0.
		params.x = Math.max(0, Math.min(x, dm.widthPixels - params.width));
		params.y = Math.max(0, Math.min(y, dm.heightPixels - params.height));
		wm.updateViewLayout(this, params);
	}

	public void setOnSingleTapConfirmedListener(OnSingleTapConfirmedListener listener) {
		this.onSingleTapConfirmedListener = listener;
	}

	public void setOnDoubleTapListener(OnDoubleTapListener listener) {
		this.onDoubleTapListener = listener;
	}

	public void setOnLongPressedListener(OnLongPressedListener listener) {
		this.onLongPressedListener = listener;
	}

	public interface OnSingleTapConfirmedListener {
		void onSingleTapConfirmed(View view);
	}

	public interface OnDoubleTapListener {
		void onDoubleTap(MotionEvent e);
	}

	public interface OnLongPressedListener {
		void onLongPressed(MotionEvent e);
	}
}
