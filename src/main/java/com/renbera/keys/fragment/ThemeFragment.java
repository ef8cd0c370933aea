/*
 * Shows a grid of themes loaded on a worker thread from the network, falling back to a local cache
 * if the network has not succeeded within 8 seconds. Each theme gets a status from its installed
 * package version or a stored purchase record, and tapping a theme acts on that status: buy it
 * with points, download its APK through DownloadService, apply it and restart the touch service,
 * or install or re-download an update. Worker threads hand view changes to the main thread through
 * the shared handler. The flags loadThemesFinished and themesCacheModeOn decide whether the
 * network list or the cached list is shown.
 */
package com.renbera.keys.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.keys.MainActivity;
import com.renbera.keys.R;
import com.renbera.keys.RelaxedTouchService;
import com.renbera.keys.adapter.ThemeMarketGridAdapter;
import com.renbera.keys.bean.ThemeBean;
import com.renbera.keys.common.DownloadService;
import com.renbera.keys.common.bean.DownloadTask;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.LogUtils;
import com.renbera.keys.common.utils.PackageUtils;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.utils.ImageLoaderFactory;
import com.tracking.analytics.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ThemeFragment extends Fragment implements ThemeMarketGridAdapter.OnDownloadClickedListener {

	private View contentView;

	private GridView gvTheme;
	private ThemeMarketGridAdapter adapter;
	private Context context;
	/**
	 * Created with the fragment on the main thread; worker threads post view updates through it,
	 * and onDestroy clears everything still queued on it.
	 */
	private Handler handler = new Handler();

	/**
	 * Once the cached list is on screen, a network result that arrives later is only saved to the
	 * cache, so the grid keeps the list it is already showing.
	 */
	private boolean themesCacheModeOn = false;
	/**
	 * Set only by the network thread on success; the 8-second timeout reads it to decide whether
	 * to fall back to the cache.
	 */
	private boolean loadThemesFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		// After 6.5 s the progress text switches to the still-loading message; the handler runs
		// this on the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((TextView) contentView.findViewById(R.id.tv_progress)).setText(R.string.msg_loading_themes_still);
			}
		}, 6500);
		// Loading starts in onCreate, before onCreateView, so the request overlaps view creation;
		// results reach the views only through posted runnables.
		loadThemeFromNetwork();
		// Timeout at 8 s: if no network result has arrived, show the cache. A network result that
		// arrives after this is then kept off screen by themesCacheModeOn.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!loadThemesFinished) {
					LogUtils.i("ThemeFragment.loading themes timeout.");
					loadThemeFromCache();
				}
			}
		}, 8000);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Recomputes statuses each time the fragment starts, because an install or purchase made
		// elsewhere can change them; the PackageManager lookups run off the main thread and only
		// the redraw is posted back.
		if (adapter != null  && getActivity() != null  ) {
			new Thread() {
				public void run() {
					final ArrayList<ThemeBean> themeBeans = adapter.getList();
					if (themeBeans != null && themeBeans.size() > 0) {
						updateThemesStatus(themeBeans);
						handler.post(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				};
			}.start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable, including both timers and any queued grid
		// update.
		handler.removeCallbacksAndMessages(null);
		ImageLoaderFactory.getInstance(context).clearMemoryCache();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("ThemeFragment.onCreateView");
		contentView = inflater.inflate(R.layout.layout_fragment_theme, container, false);
		gvTheme = (GridView) contentView.findViewById(R.id.gv_theme);
		
		//设置主题Gridview的Item 进入动画
		AnimationSet set = new AnimationSet(true);
		// Items fade in over 200 ms while sliding up from one full item height below over 300 ms.
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(300);
		set.addAnimation(animation);
		// The 0.5 delay is a fraction of the set's duration, so with the longer 300 ms child each
		// following item starts about 150 ms after the previous one.
		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		gvTheme.setLayoutAnimation(controller);

		return contentView;
	}

	/**
	 * Worked cases: installed versionCode 3 with the theme at 5 gives 4; installed at 5 or higher
	 * gives 3; not installed but recorded as paid gives 2; otherwise 1. The beans are changed in
	 * place, and nothing changes if the fragment is detached.
	 */
	private void updateThemesStatus(ArrayList<ThemeBean> themeBeans) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			PackageManager packageManager = activity.getPackageManager();
			for (ThemeBean themeBean : themeBeans) {
				String packageName = themeBean.packageName;
				int status = 1;// 1.未购买 2.已购买 3.已安装 4.下载更新文件
				PackageInfo packageInfo = null;
				try {
					packageInfo = packageManager.getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				if (packageInfo != null) {
					if (packageInfo.versionCode < themeBean.versionCode) {
						status = 4;
					} else {
						status = 3;
					}
				} else {
					boolean isPaid = ThemeLogic.getInstance(context).isPaidTheme(context, themeBean);
					if (isPaid) {
						status = 2;
					}
				}
				themeBean.status = status;
			}
		}
	}

	/**
	 * Statuses are computed on the calling thread; only the adapter work and visibility changes
	 * are posted. A null or empty list does nothing, so the progress view stays up.
	 */
	private void updateThemesGridView(final ArrayList<ThemeBean> themeBeans) {
		if (themeBeans != null && themeBeans.size() > 0) {
			updateThemesStatus(themeBeans);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The first result creates the adapter and registers this fragment for
					// download clicks; later results reuse the same adapter.
					if (adapter == null) {
						adapter = new ThemeMarketGridAdapter(themeBeans);
						adapter.setOnDownloadClickedListener(ThemeFragment.this);
						gvTheme.setAdapter(adapter);
					} else {
						adapter.setList(themeBeans);
						adapter.notifyDataSetChanged();
					}
					gvTheme.setVisibility(View.VISIBLE);
					contentView.findViewById(R.id.tv_error).setVisibility(View.GONE);
					contentView.findViewById(R.id.progress).setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Runs on the main thread from the timeout runnable, so the error branch changes views
	 * directly. An empty or missing cache shows the error text in place of the grid.
	 */
	private void loadThemeFromCache() {
		ArrayList<ThemeBean> themeBeans = ThemeLogic.getInstance(context).loadThemeBeansFromCache(context);
		if (themeBeans != null && themeBeans.size() > 0) {
			LogUtils.i("ThemeFragment.show themes from cache.");
			// Set before the grid update so that a network thread finishing afterwards leaves the
			// cached list on screen.
			themesCacheModeOn = true;
			updateThemesGridView(themeBeans);
		} else {
			gvTheme.setVisibility(View.GONE);
			contentView.findViewById(R.id.tv_error).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	private void loadThemeFromNetwork() {
		new Thread() {
			public void run() {
				LogUtils.i("ThemeFragment.loading themes.");
				ArrayList<ThemeBean> themeBeans = ThemeLogic.getInstance(context).loadThemesBeansFromBAE(context);
				FragmentActivity activity = getActivity();
				// A null activity means the fragment is detached, and a null or empty list means
				// the load failed; in both cases loadThemesFinished stays false and the timeout
				// falls back to the cache.
				if (activity != null && themeBeans != null && themeBeans.size() > 0) {
					LogUtils.i("ThemeFragment.show themes from network.");
					loadThemesFinished = true;
					if (!themesCacheModeOn) {
						updateThemesGridView(themeBeans);
					}
					// The network list is always saved, even when the cached list stays on screen,
					// so the next cache load gets the newer data.
					ThemeLogic.getInstance(context).saveThemebeansObject(context, themeBeans);
					ThemeLogic.getInstance(context).saveLoadedThemePackageNames(context, themeBeans);
				}
			};
		}.start();
	}

	@Override
	public void onDownloadClicked(int position, final ThemeBean themeBean) {
		// The same file name is given to the DownloadTask, so the update branch later looks for
		// the APK at exactly this path.
		final String filePath = ThemeLogic.getThemeApkDownloadPath() + themeBean.packageName + ".apk";
		final File file = new File(filePath);
		switch (themeBean.status) {
		case 1:
			boolean isPaid = ThemeLogic.getInstance(context).isPaidTheme(context, themeBean);
			MainActivity mainActivity = (MainActivity) getActivity();
			if (!isPaid) {
				int totalPoint = mainActivity.getPoint();
				// Purchase order: the status becomes 2, the points are spent, a tracking event
				// keyed by channel with the package name is sent, the download starts, the
				// purchase is saved and the grid is redrawn.
				if(totalPoint >= themeBean.gold) {
					themeBean.status = 2;
					mainActivity.spendPoints(themeBean.gold);
					String channel = ThemeLogic.getInstance(context).getThemeChannel(context);
					HashMap<String, String> values = new HashMap<String, String>();
					values.put(channel, themeBean.packageName);
					EventTracker.onEvent(getActivity(), "theme_buy", values);
					downloadTheme(file, themeBean);
					ThemeLogic.getInstance(context).savePaidTheme(context, themeBean);
					adapter.notifyDataSetChanged();
				} else {
					// getPoint reports -1 and -2 as states other than a balance, each with its own
					// message; a real shortfall, for example 50 points against 80 gold, shows the
					// not-enough message. Every case opens the drawer.
					if(totalPoint == -1) {
						Toast.makeText(context, getString(R.string.toast_error_coin_loading), Toast.LENGTH_SHORT).show();
						mainActivity.openDrawer();
					} else if(totalPoint == -2) {
						Toast.makeText(context, getString(R.string.msg_error_load_point), Toast.LENGTH_SHORT).show();
						mainActivity.openDrawer();
					} else {
						Toast.makeText(context, getString(R.string.toast_error_coin_not_enough), Toast.LENGTH_SHORT).show();
						mainActivity.openDrawer();
					}
				}
			}
			break;
		case 2:
			downloadTheme(file, themeBean);
			break;
		case 3:
			final String packageName = themeBean.packageName;
			// The package name is stored first so the restarted service picks up the new theme,
			// then the main activity updates its selected theme.
			ThemeLogic.getInstance(context).setThemePackageName(context, packageName);
			RelaxedTouchService.restart(context);
			mainActivity = (MainActivity) getActivity();
			mainActivity.updateMyThemeSelectedIndex();
			break;
		case 4:
			// A downloaded APK is installed only if its archive versionCode equals the theme's; a
			// missing file, an unreadable archive or another version (cached 4 against 5, for
			// example) is downloaded again.
			if (file.exists()) {
				PackageInfo packageInfo = getActivity().getPackageManager().getPackageArchiveInfo(filePath, 0);
				if (packageInfo != null) {
					if (packageInfo.versionCode == themeBean.versionCode) {
						PackageUtils.installApk(getActivity(), filePath);
					} else {
						downloadTheme(file, themeBean);
					}
				} else {
					downloadTheme(file, themeBean);
				}
			} else {
				downloadTheme(file, themeBean);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks storage, then network, and shows a toast for the first one that fails. Otherwise it
	 * passes a DownloadTask to DownloadService under the "download_task" extra, so the download
	 * runs outside this fragment.
	 */
	private void downloadTheme(final File desFile, final ThemeBean themeBean) {
		if (!AndroidUtils.isSDCardAvailable()) {
			Toast.makeText(context, R.string.error_sdcard_not_available, Toast.LENGTH_SHORT).show();
		} else if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.error_network_not_available, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.theme_begin_download, Toast.LENGTH_SHORT).show();
			String apkUrl = themeBean.apkUrl;
			DownloadTask downloadTask = new DownloadTask(themeBean.getName(), apkUrl, ThemeLogic.getThemeApkDownloadPath(), desFile.getName(), true, DownloadTask.TYPE_APK);
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("download_task", downloadTask);
			context.startService(intent);
		}
	}
}
