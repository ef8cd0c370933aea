/*
 * Builds a full-screen system-alert overlay showing up to eight recent tasks of other apps. A task
 * is shown only if it is not a home task, still has a running process named after its package, and
 * has an activity the package manager can find. Tapping a tile relaunches the task and closes the
 * overlay. A long press toggles the adapter's edit mode, in which a delete button runs a root
 * shell command on that package and removes the tile. Tapping outside the dialog area leaves edit
 * mode or closes the overlay, and Back closes it.
 */
package com.renbera.keys;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.chrisplus.rootmanager.RootManager;
import com.renbera.keys.adapter.RecentTaskAdapter;
import com.renbera.keys.adapter.RecentTaskAdapter.OnDeteleButtonClickListener;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.StringUtils;
import com.renbera.keys.logic.ShellCommand;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.ui.WindowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近任务界面
 */
public class RecentTasksWindow {

	/**
	 * The constructor builds the overlay, adds it to the window manager and fills it. close()
	 * removes it and drops the view reference.
	 */
	private RelaxedTouchService service;
	/**
	 * Root view of the overlay. close() sets it to null, after which later close() calls do
	 * nothing.
	 */
	private WindowView layoutRecentTask;
	/**
	 * When at least one task passes the filters, this grid's adapter is a RecentTaskAdapter.
	 * Otherwise the grid gets no adapter and is hidden.
	 */
	private GridView gvRecentTask;

	@SuppressWarnings("deprecation")
	public RecentTasksWindow(RelaxedTouchService service) {
		// service must be set before initUI(), because inflation, the window manager and theme
		// lookups all go through it.
		this.service = service;

		initUI();
		// At most eight of the twelve tasks requested below are kept.
		final ArrayList<RecentTaskInfo> availableRecentTasks = new ArrayList<RecentTaskInfo>();
		ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);

		// 获取所有运行中的进程
		final Map<String, RunningAppProcessInfo> runningAppProcessInfos = new HashMap<String, RunningAppProcessInfo>();
		// Keyed by process name, so a task is kept only if some process has exactly its package
		// name. An app running only under a differently named process is dropped.
		List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
			runningAppProcessInfos.put(runningAppProcessInfo.processName, runningAppProcessInfo);
		}

		// 获取当前最近任务
		List<RecentTaskInfo> recentTasks = activityManager.getRecentTasks(12, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		// Each task is checked in order for: a missing base intent, a home-category MAIN intent, a
		// missing component, this app's own package, no live process, and an activity that cannot
		// be found. Any task failing a check is skipped.
		for (RecentTaskInfo recentTaskInfo : recentTasks) {

			Intent baseIntent = recentTaskInfo.baseIntent;
			if (baseIntent == null) {
				continue;
			}

			boolean isLauncherApp = false;

			String action = baseIntent.getAction();
			// Only a MAIN action can mark a task as a launcher; any other action leaves
			// isLauncherApp false.
			if (!StringUtils.isNull(action) && action.equals(Intent.ACTION_MAIN)) {
				// 判断是否为属于桌面程序
				Set<String> categories = baseIntent.getCategories();
				if (categories != null) {
					for (String category : categories) {
						if (category.equals(Intent.CATEGORY_HOME)) {
							isLauncherApp = true;
							break;
						}
					}
				}
			}

			// 不要显示桌面程序
			if (isLauncherApp) {
				continue;
			}

			ComponentName componentName = baseIntent.getComponent();
			if (componentName == null) {
				continue;
			}
			String packageName = componentName.getPackageName();

			// 过滤更多条件
			if (packageName.equals(service.getApplicationContext().getPackageName())) {
				continue;
			}

			// 检测进程是否还存活
			RunningAppProcessInfo runningAppProcessInfo = runningAppProcessInfos.get(packageName);
			// For example, a recent task whose app process has already been killed is dropped
			// here.
			if (runningAppProcessInfo == null) {
				continue;
			}

			// 检查行为是否存在
			PackageManager packageManager = service.getPackageManager();
			try {
				ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
				if (activityInfo == null) {
					continue;
				}

				// When eight tasks are already held, the next candidate that passes every filter
				// ends the loop, so no later tasks are examined.
				if (availableRecentTasks.size() < 8) {
					availableRecentTasks.add(recentTaskInfo);
				} else {
					break;
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				// A component the package manager cannot find throws NameNotFoundException, and
				// that task is skipped.
				continue;
			}
		}

		// When no task survives, the grid is hidden and the "no recent tasks" text is shown in its
		// place.
		if (availableRecentTasks != null && availableRecentTasks.size() > 0) {
			RecentTaskAdapter recentTaskAdapter = new RecentTaskAdapter(availableRecentTasks);

			// 杀进程
			recentTaskAdapter.setOnDeteleButtonClickListener(new OnDeteleButtonClickListener() {

				@Override
				public void onDeleteButtonClicked(View v, int pos) {
					if (!ShellCommand.isRootAvailable()) {
						Toast.makeText(service, R.string.error_operation_need_root, Toast.LENGTH_LONG).show();
					}

					// The adapter is read from the grid at click time, so pos indexes its current
					// list, which shrinks as tiles are removed.
					RecentTaskAdapter recentTaskAdapter = (RecentTaskAdapter) gvRecentTask.getAdapter();
					RecentTaskInfo recentTaskInfo = (RecentTaskInfo) recentTaskAdapter.getItem(pos);
					Intent baseIntent = recentTaskInfo.baseIntent;
					ComponentName componentName = baseIntent.getComponent();
					String packageName = componentName.getPackageName();

					// 获取Root对象
					RootManager rootManager = RootManager.getInstance();
					// The kill and the tile removal happen only when grantPermission() returns
					// true on this call. Otherwise permission is asked for again and the tile
					// stays.
					if (!rootManager.grantPermission()) {
						rootManager.grantPermission();
					} else {

						// 杀进程
						String cmdKillProcessByPackageName = ShellCommand.bulidCommand("service call activity 79 s16 ", packageName);
						// Right after the command runs, the entry at pos is removed from the
						// adapter's list and the grid is redrawn.
						rootManager.runCommand(cmdKillProcessByPackageName);

						// 对任务列表中的选项进行删除
						recentTaskAdapter.getList().remove(pos);

						// 更新视图
						recentTaskAdapter.notifyDataSetChanged();
					}
				}
			});

			gvRecentTask.setAdapter(recentTaskAdapter);
		} else {
			gvRecentTask.setVisibility(View.GONE);

			// 显示无最近任务的提示
			TextView tvNoRecent = (TextView) layoutRecentTask.findViewById(R.id.tv_no_recent);
			tvNoRecent.setVisibility(View.VISIBLE);
		}
	}

	private void initUI() {
		// Inflated with no parent because the view is attached directly through the window manager
		// below.
		layoutRecentTask = (WindowView) LayoutInflater.from(service).inflate(R.layout.layout_winodw_recent_task, null);
		LayoutParams params = new LayoutParams();
		// TYPE_SYSTEM_ALERT lets a Service draw this window over other apps, which requires the
		// system-alert-window permission.
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		params.windowAnimations = android.R.style.Animation_Dialog;
		params.dimAmount = 1.0F;
		params.format = android.graphics.PixelFormat.TRANSLUCENT;
		layoutRecentTask.setLayoutParams(params);
		// Returning true only for Back consumes that key and lets every other key pass on.
		layoutRecentTask.setOnWindowKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					handled = true;
					close();
				}
				return handled;
			}
		});
		// Added once here; open() shows it and close() removes it.
		service.windowManager.addView(layoutRecentTask, params);

		gvRecentTask = (GridView) layoutRecentTask.findViewById(R.id.gv_recent_task);
		gvRecentTask.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecentTaskInfo recentTaskInfo = (RecentTaskInfo) parent.getItemAtPosition(position);

				Intent baseIntent = recentTaskInfo.baseIntent;
				try {

					// NEW_TASK is required because startActivity is called from a Service context
					// rather than an Activity.
					baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(baseIntent);
				} catch (SecurityException e) {
					e.printStackTrace();

					try {

						// 改为通过应用的启动项打开
						PackageManager packageManager = service.getPackageManager();
						// When the base intent is refused, it is resolved to its package and that
						// package's launch intent is started instead.
						ResolveInfo resolveInfo = packageManager.resolveActivity(baseIntent, 0);
						if (resolveInfo != null && resolveInfo.activityInfo != null) {
							String packageName = resolveInfo.activityInfo.packageName;

							// 使用启动器打开
							Intent launcherIntent = packageManager.getLaunchIntentForPackage(packageName);
							// getLaunchIntentForPackage returns null for a package with no
							// launcher activity. The resulting exception is caught below and shown
							// as the error toast.
							launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							service.startActivity(launcherIntent);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						Toast.makeText(service.getApplicationContext(), service.getString(R.string.error_security_exception), Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					// Any other failure from the first launch attempt also ends in the error
					// toast.
					e.printStackTrace();
					Toast.makeText(service.getApplicationContext(), service.getString(R.string.error_security_exception), Toast.LENGTH_LONG).show();

				}

				// The overlay closes after every tap, whether or not the launch worked.
				close();
			}
		});
		gvRecentTask.setLongClickable(true);
		gvRecentTask.setOnItemLongClickListener(new OnItemLongClickListener() {
			// Belongs to this listener, so the first-use hint and the root request happen only on
			// the first long press that finds tasks.
			private boolean init = false;

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				RecentTaskAdapter recentTaskAdapter = (RecentTaskAdapter) gvRecentTask.getAdapter();

				if (!init) {
					if (recentTaskAdapter.getCount() > 0) {
						// 首次进入杀进程界面时给出提示，并请求Root权限
						if (AndroidUtils.isFirst("kill_task", service)) {
							Toast.makeText(service, R.string.tips_first_kill_task, Toast.LENGTH_LONG).show();
						}

						RootManager rootManager = RootManager.getInstance();
						rootManager.grantPermission();
						init = true;
					}
				}

				// Each long press flips edit mode, so a second long press leaves it again.
				recentTaskAdapter.setEditMode(!recentTaskAdapter.isEditMode());

				return true;
			}
		});
		// Taps on the root land outside the dialog area. While editing, the first such tap only
		// leaves edit mode, and a tap while not editing closes the overlay.
		layoutRecentTask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RecentTaskAdapter recentTaskAdapter = (RecentTaskAdapter) gvRecentTask.getAdapter();
				if (recentTaskAdapter != null && recentTaskAdapter.isEditMode()) {
					recentTaskAdapter.setEditMode(false);
				} else {
					close();
				}
			}
		});

		View layoutDialog = layoutRecentTask.findViewById(R.id.lay_dialog);
		// This empty listener consumes taps on the dialog area, so they never reach the root
		// listener that closes the overlay.
		layoutDialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// 设置主题背景
		layoutDialog.setBackgroundDrawable(ThemeLogic.getInstance(service).getThemeDrawable(service, "bg_recent_task"));
		gvRecentTask.setSelector(ThemeLogic.getInstance(service).getThemeDrawable(service, "selector_grid_item_app_launcher"));

		ThemeLogic.setTextColor(service, (TextView) layoutRecentTask.findViewById(R.id.tv_recent), "color_icon_text");
		ThemeLogic.setTextColor(service, (TextView) layoutRecentTask.findViewById(R.id.tv_no_recent), "color_icon_text");
	}

	/** 显示 */
	public void open() {
		// Only makes the view visible; it was already attached in initUI().
		layoutRecentTask.setVisibility(View.VISIBLE);
		// The floating button stays hidden while the overlay is up and is shown again by close().
		service.hideiphoneTouchButton();
	}

	/** 关闭 */
	public void close() {
		if (layoutRecentTask != null) {
			try {
				layoutRecentTask.setVisibility(View.GONE);
				service.showiphoneTouchButton();
				// Any error from removeView is swallowed, so the reference below is still cleared.
				service.windowManager.removeView(layoutRecentTask);
			} catch (Exception e) {
			}
			layoutRecentTask = null;
		}
	}
}
