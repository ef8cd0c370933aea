/*
 * Performs system actions for the floating touch service. It shows recent apps through the hidden
 * status bar service by reflection, opens the app launcher, injects keys, locks the screen and
 * takes screenshots. Key injection keeps one long-lived root shell in shellCommandForKeyEvent. su
 * starts that shell and runs a helper class with app_process, and each key request is then written
 * to it as one line. The shell is created lazily, restarted when a write fails, and closed by
 * release(). Screenshots wait the configured delay first; screenshotV2 tries a root screen capture
 * to PNG and falls back to reading the framebuffer into a JPG.
 */
package com.renbera.keys.logic;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.Toast;

import com.chrisplus.rootmanager.RootManager;
import com.renbera.keys.AppLauncherActivity;
import com.renbera.keys.DeviceAdminAddActivity;
import com.renbera.keys.LockScreenAdmin;
import com.renbera.keys.R;
import com.renbera.keys.RelaxedTouchService;
import com.renbera.keys.common.utils.LogUtils;
import com.sec.android.app.screencapture.ScreenCapture;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RelaxedTouchLogic {

	private static RelaxedTouchLogic instance;
	/**
	 * This shell is reused across key injections and screenshots; null means no shell is running
	 * and the next use calls su.
	 */
	private ShellCommand shellCommandForKeyEvent;
	private ShellCommand shellCommandForScreenshot;
	/**
	 * The value is only stored and returned here; nothing in this class sets it apart from the
	 * setter.
	 */
	private int batteryPercent;

	public static RelaxedTouchLogic getInstance() {
		if (instance == null) {
			instance = new RelaxedTouchLogic();
		}
		return instance;
	}

	/**
	 * show recent apps
	 */
	public void showSystemRecentApps(Context context) throws Exception {
		Class<?> serviceManagerClass = null;
		Method getServiceMethod = null;
		Object statusbarServiceObj = null;

		// Takes the first nested class of IStatusBarService and expects it to declare
		// asInterface(IBinder) and toggleRecentApps. Every reflection failure propagates to the
		// caller.
		Class<?> c = Class.forName("com.android.internal.statusbar.IStatusBarService");
		Class<?>[] params = c.getDeclaredClasses();

		Method asInterfaceMethod = params[0].getDeclaredMethod("asInterface", IBinder.class);

		serviceManagerClass = Class.forName("android.os.ServiceManager");
		getServiceMethod = serviceManagerClass.getMethod("getService", String.class);

		// The raw binder is fetched from ServiceManager by the name "statusbar" and wrapped by
		// asInterface into a callable proxy.
		Object obj = getServiceMethod.invoke(null, "statusbar");
		statusbarServiceObj = asInterfaceMethod.invoke(null, obj);

		// toggleRecentApps toggles, so calling it while the recent apps screen is open closes it.
		Method showRecentAppsMethod = params[0].getMethod("toggleRecentApps");
		showRecentAppsMethod.invoke(statusbarServiceObj);
	}

	/**
	 * show all apps
	 */
	public void showApps(Context context) {
		Intent intent = new Intent(context,AppLauncherActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a service rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * inject key
	 */
	public void injectKey(Context context, String type, int... keys) {
		// This only shows a warning; the method still goes on to try opening the shell.
		if (!ShellCommand.isRootAvailable()) {
			Toast.makeText(context, R.string.error_operation_need_root,
					Toast.LENGTH_LONG).show();
		}
		if (shellCommandForKeyEvent == null) {
			su(context);
		}

		if (shellCommandForKeyEvent != null) {
			StringBuilder builder = new StringBuilder();
			// The key codes are joined with single spaces, so POWER and HOME give "26 3", which is
			// passed with type to bulidCommand.
			for (int i = 0; i < keys.length; i++) {
				if (i != 0) {
					builder.append(" ");
				}
				builder.append(keys[i]);
			}
			String param = builder.toString();
			String cmd = ShellCommand.bulidCommand(type, " ", param);
			// When a write fails, the shell is released and su starts a new one; the key line that
			// failed is not sent again.
			try {
				shellCommandForKeyEvent.writeln(cmd);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.error_operation_need_root,
						Toast.LENGTH_LONG).show();

				shellCommandForKeyEvent.release();
				
				su(context);
			}
		}
	}

	/**
	 * Opens a root shell, points CLASSPATH at admob.jar in the files directory and starts a helper
	 * class there with app_process. It expects that jar to exist and does not create it.
	 */
	private void su(Context context) {
		String targetFilePath = context.getFilesDir().getAbsolutePath()
				+ "/admob.jar";
		try {
			shellCommandForKeyEvent = new ShellCommand("su");
			// From Ice Cream Sandwich on, LD_LIBRARY_PATH is also exported before CLASSPATH.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				shellCommandForKeyEvent.writeln("export LD_LIBRARY_PATH=/vendor/lib:/system/lib;"
						+ "export CLASSPATH=" + targetFilePath);
			} else {
				shellCommandForKeyEvent
						.writeln("export CLASSPATH=" + targetFilePath);
			}
			String cmd = ShellCommand
					.bulidCommand(
							"exec app_process ",
							context.getFilesDir().getAbsolutePath(),
							" com.shere.common.keyexecutor.KeyExecutor");
			shellCommandForKeyEvent.writeln(cmd);
		} catch (Exception e) {
			e.printStackTrace();
			// A shell that failed to start, or the released one it was to replace, is not kept.
			if (shellCommandForKeyEvent != null) {
				shellCommandForKeyEvent.release();
				shellCommandForKeyEvent = null;
			}
		}
	}

	/**
	 * lock screen
	 */
	public void lockScreen(final RelaxedTouchService service) {
		int type = AssistiveTouchLogic.getInstance().getLockScreenTpye(
				service);
		// Type 1 locks through device admin and type 2 through a root helper; any other value does
		// nothing.
		if (type == 1) {
			LogUtils.i("lock_screen_type:normal");
			final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) service
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			final ComponentName componentName = new ComponentName(
					service.getPackageName(),
					LockScreenAdmin.class.getName());
			// Without active admin rights, the request activity is opened instead of locking, and
			// the lock is not retried after the rights are granted.
			if (devicePolicyManager.isAdminActive(componentName)) {
				try {
					devicePolicyManager.lockNow();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							service,
							service.getString(R.string.error_lock_now),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					final Intent intent = new Intent(service,
							DeviceAdminAddActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							service,
							service
									.getString(R.string.error_open_device_admin),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (type == 2) {
			if (!ShellCommand.isRootAvailable()) {
				Toast.makeText(service,
						R.string.error_operation_need_root, Toast.LENGTH_LONG)
						.show();
			}
			LogUtils.i("lock_screen_type:root");
			try {
				String targetFilePath = service.getFilesDir()
						.getAbsolutePath() + "/admob_p.apk";
				// The root lock uses its own short-lived shell, not the shared key shell. Its
				// release is scheduled before any write, so the shell is closed even if a write
				// throws.
				final ShellCommand shellCommand = new ShellCommand("su");
				// close after 5 seconds
				service.handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						shellCommand.release();
					}
				}, 5 * 1000);
				// This helper is loaded from admob_p.apk, a different file from the key shell's
				// admob.jar.
				shellCommand.writeln("export CLASSPATH=" + targetFilePath);
				String cmd = ShellCommand.bulidCommand(
						"exec app_process ",
						service.getFilesDir().getAbsolutePath(),
						" com.shere.common.powerkeyexecutor.KeyExecutor");
				shellCommand.writeln(cmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * screenshot with HOME + POWER
	 */
	public void screenshotWithPowerHome(
			final RelaxedTouchService service) {
		// The shell is opened first, so if it cannot start, no key press is scheduled. The delay
		// comes from the configured screenshot delay, and the two keys are then sent together with
		// type "2".
		if (shellCommandForKeyEvent == null) {
			su(service);
		}
		if (shellCommandForKeyEvent != null) {
			service.handler
					.postDelayed(new Runnable() {

						@Override
						public void run() {
							injectKey(service, "2", KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_HOME);
						}
					},
							AssistiveTouchLogic.getInstance()
									.getScreenshotDelay(service));
		}
	}

	/**
	 * screenshot with VOLUME + POWER
	 */
	public void screenshotWithPowerVolume(
			final RelaxedTouchService service) {
		// This does the same as the POWER and HOME variant, with VOLUME_DOWN in place of HOME.
		if (shellCommandForKeyEvent == null) {
			su(service);
		}
		if (shellCommandForKeyEvent != null) {
			service.handler
					.postDelayed(new Runnable() {

						@Override
						public void run() {
							injectKey(service, "2", KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_VOLUME_DOWN);
						}
					},
							AssistiveTouchLogic.getInstance()
									.getScreenshotDelay(service));
		}
	}

	/**
	 * screenshot
	 */
	public Bundle screenshotV2(Context context) {
		// Results are -2 when not rooted, -1 when root is denied, 1 on success and 0 on failure;
		// "path" is set only in the rooted case. This sleeps the calling thread for the screenshot
		// delay.
		Bundle data = new Bundle();
		RootManager rootManager = RootManager.getInstance();
		if (!rootManager.hasRooted()) {
			data.putInt("code", -2);
		} else if (!rootManager.grantPermission()) {
			data.putInt("code", -1);
		} else {
			try {
				Thread.sleep(AssistiveTouchLogic.getInstance()
						.getScreenshotDelay(context));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			// Files are named by the capture second, for example yyyy-MM-dd-HH-mm-ss.png, so two
			// captures within the same second share a path.
			String time = sdf.format(date);
			StringBuilder builder = new StringBuilder();
			File dir = new File(AssistiveTouchLogic.getInstance()
					.getScreenshotSaveDir(context));
			String targetPath = builder.append(dir.getAbsolutePath())
					.append("/").append(time).append(".png").toString();
			boolean res = rootManager.screenCap(targetPath);
			File targetFile = new File(targetPath);
			// The fallback runs when the capture reports failure or leaves no file. It uses the
			// same timestamp with .jpg, and the returned path is whichever file was tried last.
			if (!res || !targetFile.exists()) {
				builder.setLength(0);
				targetPath = builder.append(dir.getAbsolutePath())
						.append("/").append(time).append(".jpg").toString();
				res = screenshotV1(context, targetPath);
			}
			data.putInt("code", res ? 1 : 0);
			data.putString("path", targetPath);
		}
		return data;
	}

	/**
	 * screenshot V1
	 */
	public boolean screenshotV1(Context context, String targetPath) {
		// Reads /dev/graphics/fb0. If it is not readable, a chmod is run with root and the code
		// waits 500 ms before reading. Returns false when the device is missing, root is denied,
		// it is still unreadable, or the output is empty.
		boolean res = false;
		File file = new File("/dev/graphics/fb0");
		if (file.exists()) {
			RootManager rootManager = null;
			if (!file.canRead()) {
				rootManager = RootManager.getInstance();
				if (!rootManager.grantPermission()) {
					return res;
				}
				String cmd = "chmod 777 /dev/graphics/fb0";
				rootManager.runCommand(cmd);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (file.canRead()) {
				File targetFile = ScreenCapture.screenshotV1(context,
						targetPath);
				// Success requires a non-null file with a length above zero.
				if (targetFile != null && targetFile.length() > 0) {
					res = true;
				}
			}
			// The framebuffer opened above is closed to other apps again.
			if (rootManager != null) {
				rootManager.runCommand("chmod 660 /dev/graphics/fb0");
			}
		}
		return res;
	}

	public int getBatteryPercent() {
		return batteryPercent;
	}

	public void setBatteryPercent(int batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	/**
	 * Both shells are closed and set to null, so the next key injection starts a fresh shell
	 * through su.
	 */
	public void release() {
		if (shellCommandForKeyEvent != null) {
			shellCommandForKeyEvent.release();
			shellCommandForKeyEvent = null;
		}
		if (shellCommandForScreenshot != null) {
			shellCommandForScreenshot.release();
			shellCommandForScreenshot = null;
		}
	}
}
