/*
 * Lets the user toggle which launcher entries are hidden, saving each toggle immediately through
 * AssistiveTouchLogic. onCreate loads the launchable apps on the UI thread and sorts them by first
 * label character. Each app found in the stored hidden list by package and class name is marked
 * hidden, and the list is shown with AppLauncherChooseAdapter. It also records in shared
 * preferences that this screen has been opened, which AppLauncherActivity reads to stop its hint.
 * On pause it broadcasts ACTION_APP_LAUNCHER_CHANGED if any item was toggled.
 */
package com.renbera.keys;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renbera.keys.adapter.AppLauncherChooseAdapter;
import com.renbera.keys.bean.AppLauncher;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.ApplicationUtils;
import com.renbera.keys.logic.AssistiveTouchLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AppLauncher的隐藏管理
 */
public class AppLauncherChooseActivity extends BaseActivity {
    private GridView gvApp;

    /**
     * 是否更改了数据
     */
    private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_launcher_choose);
        initUI();
        // 读取手机上的应用程序列表
        final List<ResolveInfo> resolveInfos = ApplicationUtils.getLaunchableApps(getApplicationContext());
        Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
            // The package manager is captured once when the comparator is created and reused for
            // every label lookup.
            PackageManager pm = AppLauncherChooseActivity.this.getPackageManager();

            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                // Only the first label character is compared. If loadLabel or charAt throws, for
                // example on an empty label, the exception is swallowed and 0 is used, which sorts
                // that entry first.
                char leftLabelChar = 0;
                char rightLabelChar = 0;
                try {
                    leftLabelChar = lhs.loadLabel(pm).charAt(0);
                } catch (Exception e) {
                }
                try {
                    rightLabelChar = rhs.loadLabel(pm).charAt(0);
                } catch (Exception e) {
                }
                return leftLabelChar - rightLabelChar;
            }
        });
        ArrayList<ComponentName> hidedAppLaunchers = AssistiveTouchLogic.getInstance().queryHidedAppLaunchers(
                getApplicationContext());
        ArrayList<AppLauncher> appLaunchers = new ArrayList<AppLauncher>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            String className = resolveInfo.activityInfo.name;
            AppLauncher al = new AppLauncher();
            al.resolveInfo = resolveInfo;
            al.isHided = false;

            // An entry counts as hidden only when both package and activity class match, so hiding
            // one launcher activity of a package leaves its other launcher activities visible.
            for (ComponentName componentName : hidedAppLaunchers) {
                if (componentName.getPackageName().equals(packageName)
                        && componentName.getClassName().equals(className)) {
                    al.isHided = true;
                }
            }
            appLaunchers.add(al);
        }
        AppLauncherChooseAdapter adapter = new AppLauncherChooseAdapter(getApplicationContext(), appLaunchers);
        gvApp.setAdapter(adapter);
        // 改变SharePreferences的值表示这个Activity已经打开过
        boolean hadOpen = AndroidUtils.getSharedPreferencesBooleanValue(AppLauncherChooseActivity.this,
                "open_app_launcher_choose_activity", false);
        // The flag is written only on the first opening; later openings find it already true.
        if (!hadOpen) {
            AndroidUtils.setSharedPreferencesBooleanValue(AppLauncherChooseActivity.this,
                    "open_app_launcher_choose_activity", true);
        }
    }

    private void initUI() {
        gvApp = (GridView) findViewById(R.id.gv_app);
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 标记数据发生改变
                dataChanged = true;
                // 用户选择了应用，将隐藏或显示
                AppLauncher oldAl = (AppLauncher) parent.getItemAtPosition(position);
                // The store is updated first, then the in-memory flag is flipped and the grid
                // redrawn, so the item's appearance follows what was saved.
                if (oldAl.isHided) {
                    // 将显示
                    AssistiveTouchLogic.getInstance().deleteHidedAppLauncher(
                            getApplicationContext(),
                            new ComponentName(oldAl.resolveInfo.activityInfo.packageName,
                                    oldAl.resolveInfo.activityInfo.name));
                } else {
                    // 将隐藏
                    AssistiveTouchLogic.getInstance().saveHideAppLauncher(
                            getApplicationContext(),
                            new ComponentName(oldAl.resolveInfo.activityInfo.packageName,
                                    oldAl.resolveInfo.activityInfo.name));
                }
                oldAl.isHided = !oldAl.isHided;
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent on every pause after any toggle, even if a second tap undid the first, because
        // dataChanged is never reset.
        if (dataChanged) {
            // 通知AppLauncher刷新
            sendBroadcast(new Intent(RelaxedTouchService.ACTION_APP_LAUNCHER_CHANGED));
        }
    }
}
