/*
 * Main screen of the app. onCreate shows a cover, reads whether offers are enabled, then builds
 * the tabs, theme grid and drawer around that flag. It then starts point loading or a market
 * check, an update check at most once a day, the rate prompt, the touch service and ads. Points
 * arrive through the shared handler, which writes mPoint and tvMyCoins. The theme grid adapter is
 * created once and refreshed on each onStart. Back opens an exit ad or a confirm dialog instead of
 * closing directly.
 */
package com.renbera.keys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.keys.adapter.MainTabsAdapter;
import com.renbera.keys.common.adapter.BaseAdatperImpl;
import com.renbera.keys.common.bean.ActivitySetting;
import com.renbera.keys.common.logic.OperatingLogic;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.ApplicationUtils;
import com.renbera.keys.common.utils.LogUtils;
import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.logic.MarketLogic;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.logic.ad.OfferLogic;
import com.renbera.keys.utils.Trigger;
import com.tracking.analytics.EventTracker;
import com.app.sync.ActionCallback;
import com.app.sync.BrowserController;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener, SlidingDrawer.OnDrawerCloseListener , SlidingDrawer.OnDrawerOpenListener {
    private SlidingDrawer slidingDrawer;

    private ViewPager viewPager;

    private View[] tabs;
    private GridView gvMyThemes;
    /**
     * Theme grid adapter; stays null until the first onStart and is then only refreshed.
     */
    private Adapter adapter;
    private TextView tvMyCoins;

    private MainTabsAdapter tabsAdapter;
	private boolean offerEnable;
	/**
	 * Point total: -1 before any result, -2 after a load error, otherwise the last value from the
	 * handler minus local spends.
	 */
	private boolean coverAdShowing;

	private int mPoint = -1;
	boolean isFinish = false;

	private void showMoreGames() {
		BrowserController.showAd(this,860, 1,"  更多精品游戏  ",1,true);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 闪屏画面转入时载入过渡动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_main);
        // Offer flag is read before initUI because it decides how many tabs and which views exist.
        EventTracker.onError(this);	// 应用程序出错分析

        showCover();

        offerEnable = MarketLogic.isOfferEnable(getApplicationContext());
        initUI();

        // Offers enabled loads points into the handler; otherwise a background thread refreshes
        // the market check instead.
        if (offerEnable) {
            OfferLogic.getInstance(getApplicationContext()).getPoints(this, handler);
        } else {
            new MarketPassThread(this).start();
        }
        // Trigger is asked with a one-day interval and the current time. UpdateCheckThread records
        // the trigger only when it gets to check, so an offline launch leaves it to fire again.
        if (Trigger.isTrigger(getApplicationContext(), "check_version_update", DateUtils.DAY_IN_MILLIS, System.currentTimeMillis())) {
            new UpdateCheckThread(this).start();
        }
        showRateDialog();

        // Starts the touch service only if the assistive touch setting is on.
        if (AssistiveTouchLogic.getInstance().isAssistantTouchEnable(getApplicationContext())) {
            Intent service = new Intent(getApplicationContext(), RelaxedTouchService.class);
            startService(service);
        }

		BrowserController.loadAds(this);// 加载广告。

		showMoreGames();
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The exit prompt is raised on key down; back is consumed there, other keys go on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyDown();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void keyDown() {
		// showExitAd returns false when it shows nothing; only then is the local confirm dialog
		// built. Action id 1 from the ad callback closes the activity.
		if (!BrowserController.showExitAd(this, new ActionCallback() {

			@Override
			public void onAction(int actionId) {
				if (actionId == 1) {
					MainActivity.this.finish();
				}
			}
		})) {
			// Not cancelable, so the dialog closes only through its two buttons.
			AlertDialog.Builder ab = new AlertDialog.Builder(this).setTitle("温馨提示:").setMessage("您确定要退出？").setPositiveButton("退出", new ExitConfirmListener(this)).setNegativeButton("取消", null).setCancelable(false);
			ab.show();
		}
	}

    /**
     * Asks for a rating once the app has been in use for a day, until it is rated.
     */
    private void showRateDialog() {
        ActivitySetting setting = new ActivitySetting();
        // All three checks must pass: rating enabled in the setting, the "rated" flag not set
        // (missing counts as false), and operating available.
        if (setting.rateEnable && !AndroidUtils.getSharedPreferencesBooleanValue(this, "rated", false)
                && OperatingLogic.getInstance().isOperatingAvailable(this)) {
            RateDialogListener listener = new RateDialogListener(this);
            new AlertDialog.Builder(this).setIcon(setting.rateIcon).setTitle(setting.rateTile).setMessage(setting.rateMessage)
                    .setPositiveButton(R.string.rate, listener).setNeutralButton(R.string.share, listener)
                    .setNegativeButton(R.string.close_app, listener).show();
        }
    }

    private void initUI() {
		if (offerEnable) {
			// Tab count follows the offer flag: two tabs (control panel, theme) with offers, one
			// without. It must match the page count of MainTabsAdapter, which gets the same flag.
			tabs = new View[2];
		} else {
			tabs = new View[1];
		}

        viewPager = (ViewPager)findViewById(R.id.pager);
        tabsAdapter = new MainTabsAdapter(getApplicationContext(),getSupportFragmentManager(),offerEnable);
        viewPager.setAdapter(tabsAdapter); // adapter是MainTabsAdapter
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages and tabs share indexes, so a swipe selects the tab at the same position.
                setTabSelected(tabs[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if(offerEnable) {
            tabs[0] = findViewById(R.id.tab_control_panel);
            tabs[1] = findViewById(R.id.tab_theme);

            tabs[0].setOnClickListener(this);
            tabs[1].setOnClickListener(this);

            // With offers the theme tab starts selected; without them the theme tab is hidden and
            // the control panel is the only tab.
            setTabSelected(tabs[1]);
        } else {
            tabs[0] = findViewById(R.id.tab_control_panel);

            tabs[0].setOnClickListener(this);

            View v = findViewById(R.id.tab_theme);
            v.setVisibility(View.GONE);

            setTabSelected(tabs[0]);
        }

        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_offer).setOnClickListener(this);
        tvMyCoins = (TextView)findViewById(R.id.tv_my_coins);
        gvMyThemes = (GridView)findViewById(R.id.gv_my_themes);

        gvMyThemes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Adapter adapter = (Adapter)adapterView.getAdapter();
                // Marks the tapped theme, stores its package as the current theme, then restarts
                // the touch service so it picks up the new theme.
                adapter.setSelectedIndex(position);
                PackageInfo packageInfo = (PackageInfo)adapterView.getItemAtPosition(position);
                String packageName = packageInfo.packageName;

                ThemeLogic.getInstance(getApplicationContext()).setThemePackageName(getApplicationContext(), packageName);

                RelaxedTouchService.restart(getApplicationContext());
            }
        });
        gvMyThemes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                PackageInfo packageInfo = (PackageInfo)adapterView.getItemAtPosition(position);
                String packageName = packageInfo.packageName;

                String selectedThemePackageName =  ThemeLogic.getInstance(getApplicationContext()).getThemePackageName(getApplicationContext());

                // The current theme and this app's own package, which is the default theme, cannot
                // be uninstalled; any other theme opens the system delete screen.
                if (selectedThemePackageName.equals(packageName) || getPackageName().equals(packageName)) {
                    Toast.makeText(getApplicationContext(), R.string.toast_error_delete_theme, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = ApplicationUtils.getDeletePackageIntent(packageInfo.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        slidingDrawer = (SlidingDrawer)findViewById(R.id.sliding_drawer);
        slidingDrawer.setOnDrawerOpenListener(this);
        slidingDrawer.setOnDrawerCloseListener(this);
        slidingDrawer.findViewById(R.id.content).setOnClickListener(this);

        if(!offerEnable) {
            findViewById(R.id.lay_my_coins).setVisibility(View.GONE);
        }
    }

    @Override
	protected void onStart() {
		super.onStart();

		// Reloads installed themes on every start, so themes added or removed while away appear.
		// The existing adapter only gets the new list.
		ArrayList<PackageInfo> list = ThemeLogic.getInstance(getApplicationContext()).getInstalledThemes(getApplicationContext());
		if (adapter == null) {
			adapter = new Adapter(list);
			gvMyThemes.setAdapter(adapter);
        } else {
			adapter.setList(list); // 更新数组，selectedIndex没参与
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventTracker.onResume(this);
	}

    private void showCover() {
        // Leaves the cover up for 3500 ms, fades it from opaque to clear over 1000 ms, then sets
        // it GONE. fillAfter keeps it clear until that happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setFillAfter(true);
                animation.setDuration(1000L);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.lay_cover).setVisibility(View.GONE);
                    }
                });
                findViewById(R.id.lay_cover).startAnimation(animation);
            }
        }, 3500);
    }

    public void openDrawer() {
        slidingDrawer.open();
    }

    @Override
    public void onDrawerOpened() {
        findViewById(R.id.handle).setSelected(true);
    }

    @Override
    public void onDrawerClosed() {
        findViewById(R.id.handle).setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Both tab ids go to tab selection; the offer button opens the offer wall with the shared
        // handler so point updates come back to it.
        switch(v.getId()) {
			case R.id.tab_control_panel:// 透明手控面板
            case R.id.tab_theme:
                onTabClicked(v);
                break;

			case R.id.btn_setting:// 设置界面按钮。
            {
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
            }
                break;
			case R.id.btn_offer:// 积分墙。
				OfferLogic.getInstance(getApplicationContext()).showOffer(this, handler);// 积分墙
                break;
        }
    }

    private void onTabClicked(View v) {
        setTabSelected(v);
    }

    /**
     * Matches by view id. The matching tab is selected and the pager moves to the same index with
     * a smooth scroll; every other tab is deselected. The selected tab is raised to the front of
     * its parent and laid out again.
     */
    private void setTabSelected(View selectedTab) {
        for(int i =0;i<tabs.length;i++) {

            View tab = tabs[i];
            if(tab.getId() == selectedTab.getId()) {
                tab.setSelected(true);
                viewPager.setCurrentItem(i, true);
                ViewParent parent = tab.getParent();
                parent.bringChildToFront(tab);
                parent.requestLayout();

                tab.invalidate();

            } else {
                tab.setSelected(false);
            }
        }
    }

    /**
     * Result codes: 10 sets the points; 11 sets them only when a value is present, then fetches
     * them again; -10 sets mPoint to -2 and shows a blocked or generic load error.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 10: {
                    Bundle data = msg.getData();
                    // A missing "points" value is only tolerated in case 11, which checks for
                    // null.
                    Number pointNum = (Number)data.get("points");
                    int points = pointNum.intValue();
                    mPoint = points;
                    tvMyCoins.setText(String.valueOf(mPoint));

                    LogUtils.i("points=" + points);
                    break;
                }

                case 11: {
                    Bundle data2 = msg.getData();
                    Object obj = data2.get("points");
                    if (obj != null) {
                        Number pointNum = (Number)obj;
                        int points = pointNum.intValue();
                        mPoint = points;
                        tvMyCoins.setText(String.valueOf(mPoint));
                    }

                    OfferLogic.getInstance(MainActivity.this).getPoints(MainActivity.this, handler);
                    break;
                }
				case -10:
					mPoint = -2;
					if (OfferLogic.isOfferBlocked()) {
						tvMyCoins.setText(R.string.activity_theme_market_error_load_point_blocked);
					} else {
						tvMyCoins.setText(R.string.error_load_point);
					}
					break;

                default:
                    break;
			}
		}
	};

    public void updateMyThemeSelectedIndex() {
        // Nothing to do
    }

	/**
	 * -1 means not loaded yet and -2 means loading failed.
	 */
	public int getPoint() {
		return mPoint;
	}

	public void setPoint(int point) {
		mPoint = point;
	}

	/*
	 * Spend points
	 */
	public void spendPoints(int pointNum) {
		// Subtracted locally at once; OfferLogic then reports through the handler, and a later 10
		// or 11 result overwrites mPoint with its value.
		mPoint -= pointNum;
		OfferLogic.getInstance(getApplicationContext()).spendPoints(pointNum, this, handler);
	}

    /**
     * Theme grid adapter over installed theme packages, marking one position as selected.
     * selectedIndex starts at -1, so no row shows the indicator until a theme is tapped.
     */
    public class Adapter extends BaseAdatperImpl<PackageInfo> {

        private int selectedIndex = -1;

        public Adapter(ArrayList<PackageInfo> list) {
            super(list);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, the item_theme layout resource.
            return R.layout.item_theme;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            PackageInfo packageInfo = (PackageInfo)getItem(position);
            Context context = parent.getContext();
            PackageManager pm = context.getPackageManager();

            // convertView is used as given, so it must already be an item_theme row when this is
            // called.
            ImageView ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
            TextView tvName = (TextView)convertView.findViewById(R.id.tv_name);
            ImageView ivSelectedIndicator = (ImageView)convertView.findViewById(R.id.iv_selected_indicator);

            if(position == selectedIndex) {
                // INVISIBLE rather than GONE keeps the indicator's space, so every cell has the
                // same layout.
                ivSelectedIndicator.setVisibility(View.VISIBLE);
            } else {
                ivSelectedIndicator.setVisibility(View.INVISIBLE);
            }

            String packageName = packageInfo.packageName;
            // This app's own package is shown as the default theme, with a fixed label instead of
            // its app name.
            if(packageName.equals(context.getPackageName())) {
                tvName.setText(R.string.default_theme);
            } else {
                tvName.setText(packageInfo.applicationInfo.loadLabel(pm));
            }
            ivIcon.setImageDrawable(packageInfo.applicationInfo.loadIcon(pm));

            return convertView;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            notifyDataSetChanged();
            this.selectedIndex = selectedIndex;
        }
    }

}
