/*
 * Lists installed apps that have a launcher entry in a grid and stores the one the user taps, for
 * whichever of two callers is named by the "request" extra. onCreate builds the list on a
 * background thread, with one entry per package sorted by label, and then sets a
 * FavorChooseAdapter on the UI thread. A tap either saves the package into a favor slot through
 * AssistiveTouchLogic and asks RelaxedTouchService to reopen the favor panel, or writes it to the
 * "config" preferences under time_app_package_name. Both paths close the screen.
 */
package com.renbera.keys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renbera.keys.adapter.FavorChooseAdapter;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.logic.AssistiveTouchLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 应用选取界面
 */
public class AppChooseActivity extends BaseActivity {
    public static final int REQUEST_FAVOR_CHOOSE = 1001;// 常用选项选择
    public static final int REQUEST_TIME_APP_CHOOSE = 1002;// 选择保存到time_app_package_name的应用程序

    private GridView gvApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_choose);
        initUI();
        // 读取手机上的应用程序列表
        new Thread() {
            public void run() {
                // Package queries and label loading run off the UI thread, and only the view
                // changes are posted back through runOnUiThread.
                final List<ApplicationInfo> applicationInfos = getInstalledLaunchableApps(getApplicationContext());
                // final List<ApplicationInfo> applicationInfos是一个final的变量，在runOnUiThread中引用这种变量需要加final
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 应用程序加载完毕
                        findViewById(R.id.progress).setVisibility(View.GONE);
                        gvApp.setVisibility(View.VISIBLE);
                        FavorChooseAdapter adapter = new FavorChooseAdapter(applicationInfos);
                        gvApp.setAdapter(adapter);
                    }
                });
            }
        }.start();
    }

    private void initUI() {
        gvApp = (GridView) findViewById(R.id.gv_app);
        gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing extra yields -1, which matches neither request code, so the tap is
                // ignored and the screen stays open.
                int request = getIntent().getIntExtra("request", -1);
                if (request == REQUEST_FAVOR_CHOOSE) {
                    // 用户选择了应用，将改变保存到默认配置中
                    ApplicationInfo ai = (ApplicationInfo) parent.getItemAtPosition(position);
                    // 获取常用选项序号
                    int index = getIntent().getIntExtra("index", 0);
                    // The slot index defaults to 0 when the caller passes none, so an absent extra
                    // writes to the first favor slot.
                    AssistiveTouchLogic.getInstance().saveFavor(getApplicationContext(), index, ai.packageName);
                    finish();
                    // 通知服务打开常用选项面板
                    Intent intent = new Intent(RelaxedTouchService.ACTION_OPEN_TOUCH);
                    // panel_id tells the service which panel to show. finish() only schedules the
                    // close, so the broadcast below is still sent.
                    intent.putExtra("panel_id", R.id.lay_favor);
                    sendBroadcast(intent);
                } else if (request == REQUEST_TIME_APP_CHOOSE) {
                    ApplicationInfo ai = (ApplicationInfo) parent.getItemAtPosition(position);
                    // 保存用户的选择
                    SharedPreferences pref = getSharedPreferences("config",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // commit() writes synchronously, so the value is stored before finish() is
                    // called.
                    editor.putString("time_app_package_name", ai.packageName).commit();
                    finish();
                }
            }
        });
        String title = getIntent().getStringExtra("title");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * 获取已安装的、且有启动图标的应用程序
     */
    public List<ApplicationInfo> getInstalledLaunchableApps(Context context) {
        // Resolves every activity matching ACTION_MAIN with CATEGORY_LAUNCHER, and one package can
        // expose several of these.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
        for (int i = 0, count = apps.size(); i < count; i++) {
            ResolveInfo app = apps.get(i);
            String packageName = app.activityInfo.packageName;
            // 避免重复添加
            boolean needAdd = true;
            // A linear scan over the entries collected so far keeps one entry per package, even
            // when a package has several launcher activities.
            for (ApplicationInfo ai : installedApps) {
                if (ai.packageName.equals(packageName)) {
                    needAdd = false;
                    break;
                }
            }
            if (!needAdd)
                continue;
            try {
                // A package removed between the query and this lookup throws
                // NameNotFoundException, which is logged and skipped, so the result can be shorter
                // than the query.
                ApplicationInfo aInfo = pm.getApplicationInfo(packageName, 0);
                installedApps.add(aInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // 排序
        Collections.sort(installedApps, new Comparator<ApplicationInfo>() {

            // Orders by the first label character only, as a raw char difference. For example,
            // "Camera" vs "Alarm" gives 'C' - 'A' = 2, so Alarm comes first. Labels that share a
            // first character compare equal and keep their query order, because Collections.sort
            // is stable.
            @Override
            public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
                PackageManager pm = getPackageManager();
                String lLabers = lhs.loadLabel(pm).toString();
                String rLabers = rhs.loadLabel(pm).toString();
                // An empty label leaves its char at 0, which sorts it before any non-empty label.
                char lChar = 0;
                char rChar = 0;
                if (lLabers.length() > 0) {
                    lChar = lLabers.charAt(0);
                }
                if (rLabers.length() > 0) {
                    rChar = rLabers.charAt(0);
                }
                return (lChar - rChar);
            }
        });
        return installedApps;
    }
}
