/*
 * Acts as the device around the app under Robolectric. startServices turns the services the app
 * asked for into one kept RelaxedTouchService. frames advances the main looper 50 ms at a time and
 * redraws every window the window manager holds. The touch helpers build MotionEvents at real
 * window positions and dispatch them to the view's root. Every gesture first reveals the view or
 * runs frames so it is laid out before the finger lands, and most end with frames so posted clicks
 * and animations run. suLog and the startedActivity helpers consume what they read, so each call
 * sees only what is new.
 */
package com.renbera.keys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Plays the parts Android plays around the app under Robolectric: creates the services the app
 * starts, runs the clock with animation frames, and finds the windows the service adds.
 */
public class Host {

	/**
	 * The one touch service instance, kept across calls so that later starts reach the same
	 * object, as Android reuses a running service.
	 */
	public static RelaxedTouchService service;

	/**
	 * Creates each service the app asked to start, as Android would; the touch service is kept.
	 */
	public static RelaxedTouchService startServices() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Stopped services are handled first. A stop followed by a start in the same queues
		// therefore destroys the old instance and builds a fresh one.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			if (service != null && intent.getComponent().getClassName().equals(RelaxedTouchService.class.getName())) {
				service.onDestroy();
				service = null;
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(RelaxedTouchService.class.getName())) {
				if (service == null) {
					// Built only when none is kept. Each further start intent just calls
					// onStartCommand again, with start id 1.
					service = Robolectric.buildService(RelaxedTouchService.class, intent).create().get();
				}
				service.onStartCommand(intent, 0, 1);
			}
		}
		// Lets the service add its windows and finish its first layout before callers look them
		// up.
		frames(500);
		return service;
	}

	/**
	 * Lets ms of time pass on the main thread, drawing each window every 50 ms as a display would,
	 * so that scrolling and animations move along.
	 */
	public static void frames(long ms) {
		// Runs whole 50 ms frames, rounding up: frames(20) runs one frame, frames(800) runs 16,
		// and frames(0) runs none.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			for (View root : windows()) {
				draw(root);
			}
		}
	}

	public static Bitmap draw(View root) {
		// Bitmap.createBitmap rejects a zero size, so a window that is not yet laid out is drawn
		// onto a 1 by 1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		try {
			// The view's attach info carries the drawing time that animations read during draw.
			// Setting it to the current uptime keeps them in step with the clock that idleFor
			// moved. A detached view has no attach info and is drawn as it is.
			Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
			attachInfoField.setAccessible(true);
			Object attachInfo = attachInfoField.get(root);
			if (attachInfo != null) {
				Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
				drawingTime.setAccessible(true);
				drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
			}
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test rather than drawing with a stale time.
			throw new AssertionError(e);
		}
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static List<View> windows() {
		// The views the app added through the window manager, one root per window, in the order
		// the shadow keeps them.
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	public static <T extends View> T window(Class<T> type) {
		// Returns the first window that is an instance of type, or null when there is none.
		for (View v : windows()) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	/**
	 * The window holding the view with this id.
	 */
	public static View windowWith(int id) {
		// Returns the first window whose tree holds the id, or null.
		for (View v : windows()) {
			if (v.findViewById(id) != null) {
				return v;
			}
		}
		return null;
	}

	public static void tap(View view) {
		tap(view, 5, 5);
	}

	/**
	 * A finger tapped on the bar where it sets this progress; the progress the bar then holds.
	 */
	public static int slide(android.widget.SeekBar bar, int progress) {
		// The track is the width inside the padding. For a 300 px bar with 10 px padding each
		// side, min 0, max 100 and progress 50, the tap lands at x = 10 + round(280 × 0.5) = 150,
		// at half the height.
		int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
		tap(bar, bar.getPaddingLeft() + Math.round(track * (float) (progress - bar.getMin()) / (bar.getMax() - bar.getMin())), bar.getHeight() / 2);
		// The bar may settle on a nearby step, so callers get the progress it actually set.
		return bar.getProgress();
	}

	public static void tap(View view, int x, int y) {
		reveal(view);
		// Both events share one down time, and the up comes 30 ms after the down.
		long now = SystemClock.uptimeMillis();
		touch(view, now, now, MotionEvent.ACTION_DOWN, x, y);
		touch(view, now, now + 30, MotionEvent.ACTION_UP, x, y);
		// The click is posted; a list item's after the pressed state (125 ms).
		frames(200);
	}

	/**
	 * The view of the list's item at position, with the list dragged until it shows.
	 */
	public static View item(android.widget.AbsListView list, int position) {
		// Makes up to 20 drags of a third of the list's height. A positive dy pulls the content
		// down to show earlier items; a negative one shows later items.
		frames(50);
		for (int i = 0; i < 20 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()); i++) {
			swipe(list, 0, (position < list.getFirstVisiblePosition() ? 1 : -1) * list.getHeight() / 3);
		}
		// The child index counts from the first visible position. If the item never came into
		// view, getChildAt returns null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static void longPress(View view) {
		reveal(view);
		// The down, then 800 ms of frames with the finger still so the long press fires, then the
		// up with matching event times.
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN);
		frames(800);
		touch(view, t, t + 800, MotionEvent.ACTION_UP);
	}

	public static void doubleTap(View view) {
		// Two taps 100 ms apart in event time. Unlike tap, there is no reveal and no frames run
		// after the last up.
		long t = SystemClock.uptimeMillis();
		touch(view, t, t, MotionEvent.ACTION_DOWN);
		touch(view, t, t + 30, MotionEvent.ACTION_UP);
		touch(view, t + 100, t + 100, MotionEvent.ACTION_DOWN);
		touch(view, t + 100, t + 130, MotionEvent.ACTION_UP);
	}

	/**
	 * A finger dragged by dx, dy from the middle of the view, as a swipe.
	 */
	public static void swipe(View view, int dx, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at the view's centre. The ten moves reach dx, dy in even tenths, 10 ms
		// apart, so for dx = -800 each move adds -80 px.
		int x = view.getWidth() / 2;
		int y = view.getHeight() / 2;
		touch(view, t, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10; i++) {
			touch(view, t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		}
		// The finger rests before it lifts, so the page is dragged and not flung.
		touch(view, t, t + 300, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(view, t, t + 310, MotionEvent.ACTION_UP, x + dx, y + dy);
		frames(800);
	}

	/**
	 * Drags the scroll view that holds the view until the whole view shows, as a user scrolls to
	 * a control before touching it.
	 */
	private static void reveal(View view) {
		frames(50);
		// Climbs to the nearest ScrollView ancestor. If there is none, the loop below never runs
		// and nothing is moved.
		View scroll = view;
		while (!(scroll instanceof android.widget.ScrollView) && scroll.getParent() instanceof View) {
			scroll = (View) scroll.getParent();
		}
		int[] at = new int[2];
		int[] frame = new int[2];
		for (int i = 0; i < 20 && scroll instanceof android.widget.ScrollView; i++) {
			view.getLocationInWindow(at);
			scroll.getLocationInWindow(frame);
			// If the view's bottom is past the scroll view's bottom, drag up by a third of its
			// height; if its top is above, drag down. After at most 20 drags the view is used
			// wherever it is.
			if (at[1] + view.getHeight() > frame[1] + scroll.getHeight()) {
				swipe(scroll, 0, -scroll.getHeight() / 3);
			} else if (at[1] < frame[1]) {
				swipe(scroll, 0, scroll.getHeight() / 3);
			} else {
				return;
			}
		}
	}

	private static void touch(View view, long down, long time, int action) {
		touch(view, down, time, action, 5, 5);
	}

	/**
	 * A finger at x, y inside the view, dispatched to the whole window that holds it.
	 */
	private static void touch(View view, long down, long time, int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// A finger comes down on a window that has been laid out and drawn.
			frames(50);
		}
		int[] at = new int[2];
		// The view's window coordinates plus the offset give the event position. The root's own
		// hit testing then routes the event, and any window-level touch handling sees it too.
		view.getLocationInWindow(at);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, time, action, at[0] + x, at[1] + y, 0));
	}

	/**
	 * The commands the tests' su (src/test/su) was given, and forgets them.
	 */
	public static String suLog() throws java.io.IOException {
		// The log path comes from the SU_LOG environment variable. A missing file reads as empty,
		// and deleting the file afterwards makes the next call return only newer commands.
		File log = new File(System.getenv("SU_LOG"));
		String text = log.exists() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
		log.delete();
		return text;
	}

	/**
	 * The next started activity of that class (or, for an intent with no component, that action),
	 * skipping the others; null when none.
	 */
	public static Intent startedActivity(String name) {
		Intent intent;
		while ((intent = nextStartedActivity()) != null) {
			// Intents with an explicit component match by class name, and implicit ones by action.
			// Every non-matching intent read along the way is dropped from the queue.
			if (name.equals(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	/**
	 * Waits for a screen's background load to hand its grid an adapter.
	 */
	public static void waitForAdapter(android.widget.AdapterView<?> view) throws InterruptedException {
		// Real sleeps let the background thread run, and the frames deliver what it posted to the
		// main thread. After 100 rounds the method returns even if there is still no adapter.
		for (int i = 0; i < 100 && view.getAdapter() == null; i++) {
			Thread.sleep(20);
			frames(50);
		}
	}

	public static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its views are ready for
		// taps.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
