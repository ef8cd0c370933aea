/*
 * Shows the launcher entries held by RelaxedTouchService in a searchable grid and starts the one
 * the user taps. onStart waits on a background thread for the service's isLoadedApps flag, then
 * gives an AppLauncherAdapter a copy of its appLaunchers list. Typing filters that list by prefix
 * and passes the result to the adapter. A tap launches the exact activity and a long tap opens its
 * app settings, and either one closes the screen only if starting succeeds. The options menu opens
 * the hide manager and arms a reload for the next onStart.
 */
package com.renbera.keys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.renbera.keys.adapter.AppLauncherAdapter;
import com.renbera.keys.bean.AppLauncher;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.ApplicationUtils;
import com.renbera.keys.common.utils.StringUtils;
import com.renbera.keys.logic.ThemeLogic;
import com.renbera.keys.utils.FontConversion;
import com.renbera.keys.utils.PinyinToolkit;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动器，显示手机中的应用程序
 */
public class AppLauncherActivity extends BaseActivity {
    private GridView gvApp;

    /**
     * The search box text is normalized and prefix-matched against each entry's searchKeywrod.
     */
    private EditText etSearchApp;
    /**
     * 选项菜单->隐藏管理后，因为隐藏管理引起的图标变化后，可以触发应用程序界面刷新
     */
    private boolean onStartLoadAppLauncher = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_launcher);
        initUI();
        // 隐藏管理界面未打开过时提示用户
        if (!AndroidUtils.getSharedPreferencesBooleanValue(AppLauncherActivity.this,
                "open_app_launcher_choose_activity", false)) {
            // AppLauncherChooseActivity sets this flag the first time it opens, so the hint shows
            // on every creation until the hide manager has been visited once.
            Toast.makeText(AppLauncherActivity.this, R.string.tips_open_app_launcher_choose,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag starts true, so the first onStart always loads. Clearing it stops later returns
        // to this screen from reloading unless the menu has armed it again.
        if (onStartLoadAppLauncher) {
            onStartLoadAppLauncher = false;
            // 读取手机上的应用程序列表
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
            gvApp.setVisibility(View.INVISIBLE);
            new Thread() {
                public void run() {
                    // Polls the service's static flag every 30 ms with no timeout. An interrupt is
                    // logged and polling continues.
                    while (!RelaxedTouchService.isLoadedApps) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 应用程序加载完毕
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            gvApp.setVisibility(View.VISIBLE);
                            // The references are copied into a new list, so the adapter does not
                            // hold the service's list object itself.
                            List<AppLauncher> appLaunchers = new ArrayList<AppLauncher>();
                            appLaunchers.addAll(RelaxedTouchService.appLaunchers);
                            AppLauncherAdapter adapter = new AppLauncherAdapter(AppLauncherActivity.this,
                                    appLaunchers);
                            gvApp.setAdapter(adapter);
                        }
                    });
                }
            }.start();
        }
    }

    private void initUI() {
        gvApp = (GridView) findViewById(R.id.gv_app);
        etSearchApp = (EditText) findViewById(R.id.et_search_app);
        etSearchApp.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed, passed through FontConversion.complToSimple and
                // PinyinToolkit.cn2Pinyin, then lowercased before comparison with searchKeywrod.
                // Matching is by prefix only: "ca" keeps an entry whose searchKeywrod begins with
                // "ca" but not one that only contains it.
                String keywrod = s.toString().trim();
                keywrod = FontConversion.complToSimple(keywrod);
                keywrod = PinyinToolkit.cn2Pinyin(keywrod).toLowerCase();
                if (StringUtils.isNull(keywrod)) {
                    // 没有搜索内容则显示全部的
                    AppLauncherAdapter adatper = (AppLauncherAdapter) gvApp.getAdapter();
                    // The adapter is null until the load in onStart finishes, so text typed
                    // earlier changes nothing and is not reapplied once the grid fills.
                    if (adatper != null)
                        adatper.setAppLaunchers(RelaxedTouchService.appLaunchers);
                } else {
                    // 搜索
                    ArrayList<AppLauncher> targetAppLaunchers = new ArrayList<AppLauncher>();
                    // Each change rescans the service's full list, so deleting characters widens
                    // the results again.
                    for (AppLauncher al : RelaxedTouchService.appLaunchers) {
                        if (al.searchKeywrod.startsWith(keywrod)) {
                            targetAppLaunchers.add(al);
                        }
                    }
                    AppLauncherAdapter adapter = (AppLauncherAdapter) gvApp.getAdapter();
                    if (adapter != null)
                        adapter.setAppLaunchers(targetAppLaunchers);
                }
            }
        });
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 用户选择了应用，打开应用
                try {
                    AppLauncher appLaucher = (AppLauncher) parent.getItemAtPosition(position);
                    Intent intent = new Intent();
                    // Starts the exact activity from resolveInfo. RESULT_OK and finish happen only
                    // if startActivity does not throw. On failure the screen stays open with a
                    // toast.
                    intent.setComponent(new ComponentName(appLaucher.resolveInfo.activityInfo.packageName,
                            appLaucher.resolveInfo.activityInfo.name));
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception), Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_starting_activity_unknow),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Long clicks are enabled explicitly so that the item long-click listener below fires.
        gvApp.setLongClickable(true);
        gvApp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 用户选择查看应用信息
                AppLauncher appLaucher = (AppLauncher) parent.getItemAtPosition(position);
                // The settings intent is built outside the try, so only starting it is guarded. As
                // with a tap, the screen closes only if startActivity returns normally.
                Intent intent = ApplicationUtils.getApplicationSettingIntent(appLaucher.resolveInfo.activityInfo.packageName);
                try {
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_security_exception), Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getString(R.string.error_starting_activity_unknow),
                            Toast.LENGTH_LONG).show();
                }
                // 返回true表示这个事件已被处理
                return true;
            }
        });
        // ThemeLogic looks up theme resources by name and applies them to the background, the
        // search field, its icon and the grid's item selector.
        ThemeLogic.setBackgroundDrawable(this, findViewById(R.id.lay), "bg_app_launcher");
        ThemeLogic.setBackgroundDrawable(this, findViewById(R.id.et_search_app),
                "selector_et_app_search");
        ThemeLogic.setImageDrawable(this, (ImageView) findViewById(R.id.ic_app_search), "ic_app_search");
        gvApp.setSelector(ThemeLogic.getInstance(this).getThemeDrawable(getApplicationContext(),
                "selector_grid_item_app_launcher"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group, item id and order are all 1, and the id must match the case in
        // onOptionsItemSelected.
        menu.add(1, 1, 1, getString(R.string.menu_hide_app)).setIcon(R.drawable.ic_hide_app);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 菜单项被选中
        switch (item.getItemId()) {
        case 1:
            // 将重新加载AppLauncher
            onStartLoadAppLauncher = true;
            startActivity(new Intent(getApplicationContext(), AppLauncherChooseActivity.class));
            break;
        }
        // Returns true for every item, including ids that have no case.
        return true;
    }
}
