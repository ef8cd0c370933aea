/*
 * Drives in-app promotion: a rating prompt, a one-day wait gate for each app version, and a dialog
 * that promotes another app picked from the backend. The promotion runs in order: loadRecommend
 * queries the backend, picks a candidate and keeps it in the recommend field; prepareRecommend
 * downloads its icon and promo image into the cache directory; isRecommendPrepared checks that
 * both files exist; and showRecommend builds the dialog from those files. The three methods build
 * the same file names from the object id plus _r_icon.jpg or _r_pub.jpg, so a change to one name
 * must be made in all three. A lazily created shared instance is reached through getInstance.
 */
package com.renbera.keys.common.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.common.R;
import com.renbera.keys.common.bean.Recommend;
import com.renbera.keys.common.exception.ServerErrorException;
import com.renbera.keys.common.ui.DialogPlus;
import com.renbera.keys.common.ui.Toast;
import com.renbera.keys.common.utils.ADUtils;
import com.renbera.keys.common.utils.AndroidUtils;
import com.renbera.keys.common.utils.PackageUtils;
import com.renbera.keys.common.utils.StringUtils;
import com.renbera.keys.common.utils.UrlConnectionUtils;
import com.tracking.analytics.EventTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.data.BmobException;
import org.data.BmobFile;
import org.data.BmobObject;
import org.data.BmobQuery;

public class OperatingLogic {

    /**
     * Shared instance, created by getInstance on the first call while it is still null.
     */
    public static OperatingLogic instance;
    /**
     * The last result of loadRecommend, null when nothing qualified; read back through
     * getRecommend.
     */
    private Recommend recommend;

    public static OperatingLogic getInstance() {
        if (instance == null) {
            instance = new OperatingLogic();
        }
        return instance;
    }

    /**
     * Shows a rating prompt built from the given icon, title and message resource ids. The
     * negative button is labeled rate and the positive one not now, and a single listener serves
     * both by checking which button was pressed.
     */
    public void showRateDialog(final Activity activity, int iconId, int titleId, int messageId) {
        DialogPlus.Builder builder = new DialogPlus.Builder(activity);
        builder.setIcon(iconId);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Rating marks the app as rated before opening its store page. If no activity
                    // can handle the market URI, startActivity throws, and a toast is shown
                    // instead; its layout and string are looked up by name in this app's package.
                    try {
                        AndroidUtils.setRated(activity.getApplicationContext(), true);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.show(activity.getApplicationContext(), activity.getResources()
                                        .getIdentifier("toast_text_base", "layout",
                                                activity.getComponentName().getPackageName()),
                                activity.getString(activity.getResources().getIdentifier("error_no_market_client", "string",
                                        activity.getComponentName().getPackageName())));
                    }
                }
                // Runs after either branch, so the dialog closes whichever button was pressed,
                // including after a failed store launch.
                dialog.dismiss();
            }
        };
        builder.setNegativeButton(R.string.rate, listener);
        builder.setPositiveButton(R.string.not_now, listener);
        builder.create().show();
    }

    // Available once a day has passed since this version was first checked
    public boolean isOperatingAvailable(Context context) {

        boolean result = false;

        // The key holds the versionCode, for example install_time_12, so a newly installed version
        // stores a fresh time and starts the wait again.
        SharedPreferences preferences = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context);

        String installTimeKey = "install_time_" + packageInfo.versionCode;

        long installTimeMills = preferences.getLong(installTimeKey, 0);
        // A stored 0 means no time has been saved yet. The first call records the current time,
        // commits it and returns false.
        if (installTimeMills == 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(installTimeKey, System.currentTimeMillis());
            editor.commit();
        } else {
            // Example: a first check at 1,000,000 ms makes later calls return true only once the
            // clock passes 87,400,000 ms, which is one day in milliseconds later. The comparison
            // is strict, so a call at exactly one day still returns false.
            if (System.currentTimeMillis() > installTimeMills + DateUtils.DAY_IN_MILLIS) {

                result = true;

            }
        }

        return result;

    }

    /**
     * Fetches the t_recommend rows with weight 10 and shuffles them, so each call may pick a
     * different one. It returns the first row that isBothRelaxedTouch does not exclude and that is
     * not installed on this device. The result is null when no row qualifies or when the query
     * throws, and it is also stored through setRecommend.
     */
    public Recommend loadRecommend(Context context) {

        Recommend result = null;

        BmobQuery bmobQuery = new BmobQuery("t_recommend");
        bmobQuery.whereEqualTo("weight", 10);
        try {
            ArrayList<BmobObject> list = bmobQuery.find();
            if (list != null && list.size() > 0) {
                Collections.shuffle(list);
                PackageManager packageManager = context.getPackageManager();
                for (int i = 0; i < list.size(); i++) {
                    BmobObject bmobObject = list.get(i);
                    String packageName = bmobObject.getString("package_name");
                    if (!isBothRelaxedTouch(context.getPackageName(), packageName)) {
                        // Skip apps that are already installed
                        try {
                            // getApplicationInfo throws NameNotFoundException for a package that
                            // is not installed; that exception is printed and the row is used. A
                            // successful lookup moves on to the next row.
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                            if (applicationInfo != null) {
                                continue;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // Both the Chinese and the English name and description are read; the
                        // device locale chooses between them below.
                        String objectId = bmobObject.getObjectId();
                        String c_name = bmobObject.getString("c_name");
                        String e_name = bmobObject.getString("e_name");
                        String c_desc = bmobObject.getString("c_desc");
                        String e_desc = bmobObject.getString("e_desc");

                        // File URLs may come back with a "null" host; point them at the Bmob file server
                        String iconUrl = null;
                        // Any exception while reading a file column leaves that URL null, and so
                        // does a missing file object.
                        try {
                            BmobFile bmobFile = bmobObject.getBmobFile("icon");
                            if (bmobFile != null) {
                                iconUrl = bmobFile.getFileNameUrl();
                                if (iconUrl.startsWith("null")) {
                                    iconUrl = iconUrl.replace("null", "http://file.bmob.cn");
                                }
                            }
                        } catch (Exception e) {
                        }

                        String publicizeUrl = null;
                        try {
                            BmobFile bmobFile = bmobObject.getBmobFile("publicize");
                            if (bmobFile != null) {
                                publicizeUrl = bmobFile.getFileNameUrl();
                                if (publicizeUrl.startsWith("null")) {
                                    publicizeUrl = publicizeUrl.replace("null", "http://file.bmob.cn");
                                }
                            }
                        } catch (Exception e) {
                        }

                        String apkUrl = null;
                        try {
                            BmobFile bmobFile = bmobObject.getBmobFile("apk");
                            if (bmobFile != null) {
                                apkUrl = bmobFile.getFileNameUrl();
                                if (apkUrl.startsWith("null")) {
                                    apkUrl = apkUrl.replace("null", "http://file.bmob.cn");
                                }
                            }
                        } catch (Exception e) {
                        }

                        result = new Recommend();

                        result.objectId = objectId;
                        result.packageName = packageName;
                        // Only the language code zh, compared case-insensitively, selects the
                        // Chinese texts; every other locale gets the English ones.
                        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                            result.description = c_desc;
                            result.name = c_name;
                        } else {
                            result.description = e_desc;
                            result.name = e_name;
                        }
                        result.iconUrl = iconUrl;
                        result.publicizeUrl = publicizeUrl;
                        result.apkUrl = apkUrl;

                        System.out.println(result.packageName);
                        System.out.println(result.name);
                        System.out.println(result.description);
                        System.out.println(result.iconUrl);
                        System.out.println(result.publicizeUrl);

                        // Stops at the first qualifying row, so each call builds at most one
                        // recommendation.
                        break;

                    }
                }
            }
        } catch (BmobException e) {
            e.printStackTrace();
        }

        // Runs even when result is null, so a failed load replaces any earlier recommendation with
        // null.
        setRecommend(result);

        return result;

    }

    /**
     * Returns true only when both package names contain the same fixed package text. loadRecommend
     * uses this so that an app in that family is never recommended to another app in the same
     * family.
     */
    private boolean isBothRelaxedTouch(String packageA, String packageB) {

        if (packageA.contains("com.shere.iphonetouch") && packageB.contains("com.shere.iphonetouch")) {
            return true;
        }

        return false;

    }

    /**
     * Downloads the recommendation's icon and promo image into the cache directory, under names
     * built from its object id. An image is skipped when StringUtils.isNull reports its URL as
     * missing, or when its final file already exists and is readable. Each image is first fetched
     * into a .tmp file and renamed only when requestGet2File returns a file that exists, so the
     * final name that isRecommendPrepared and showRecommend look for is set only after a fetch has
     * produced a file. The two downloads have separate try blocks, so a failure on the icon still
     * lets the promo image be fetched.
     */
    public void prepareRecommend(Context context, Recommend recommend) {

        String iconUrl = recommend.iconUrl;
        String publicizeUrl = recommend.publicizeUrl;

        String loc = context.getCacheDir().getAbsolutePath() + "/";

        try {
            if (!StringUtils.isNull(iconUrl)) {
                String iconPath = loc + recommend.objectId + "_r_icon.jpg";
                File iconFile = new File(iconPath);
                if (!iconFile.exists() || !iconFile.canRead()) {
                    String tmpPath = loc + recommend.objectId + "_r_icon.jpg.tmp";
                    File tmpFile = UrlConnectionUtils.requestGet2File(iconUrl, tmpPath);
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.renameTo(iconFile);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerErrorException e) {
            e.printStackTrace();
        }

        try {
            if (!StringUtils.isNull(publicizeUrl)) {
                String publicizePath = loc + recommend.objectId + "_r_pub.jpg";
                File publicizeFile = new File(publicizePath);
                if (!publicizeFile.exists() || !publicizeFile.canRead()) {
                    String tmpPath = loc + recommend.objectId + "_r_pub.jpg.tmp";
                    File tmpFile = UrlConnectionUtils.requestGet2File(publicizeUrl, tmpPath);
                    if (tmpFile != null && tmpFile.exists()) {
                        tmpFile.renameTo(publicizeFile);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerErrorException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when recommend is non-null and both cached files, the icon and the promo
     * image, exist for its object id.
     */
    public boolean isRecommendPrepared(Context context, Recommend recommend) {

        boolean result = false;

        if (recommend != null) {

            String loc = context.getCacheDir().getAbsolutePath() + "/";

            String iconPath = loc + recommend.objectId + "_r_icon.jpg";
            String publicizePath = loc + recommend.objectId + "_r_pub.jpg";

            File iconFile = new File(iconPath);
            File publicizeFile = new File(publicizePath);

            if (iconFile.exists() && publicizeFile.exists()) {
                result = true;
            }

        }

        return result;

    }

    /**
     * Shows the promotion dialog from the files that prepareRecommend cached, so it expects
     * isRecommendPrepared to be true first. The layout given by layoutId must contain views with
     * the ids lay_dialog, iv_icon, tv_name, tv_desc and btn_download, since each one is looked up
     * and used.
     */
    public void showRecommend(final Activity activity, final Recommend recommend, int layoutId,
            final Runnable onBackRunnable) {

        String cacheDirPath = activity.getCacheDir().getAbsolutePath() + "/";
        String iconPath = cacheDirPath + recommend.objectId + "_r_icon.jpg";
        String publicizePath = cacheDirPath + recommend.objectId + "_r_pub.jpg";
        Bitmap bitmap = null;
        DialogPlus.Builder builder = new DialogPlus.Builder(activity);
        builder.setTitle(R.string.free_for_you);
        // The close button and the back key below act the same way: dismiss the dialog, then run
        // onBackRunnable when one is given, otherwise finish the activity.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (onBackRunnable != null) {
                    dialog.dismiss();
                    onBackRunnable.run();

                } else {

                    dialog.dismiss();
                    activity.finish();

                }

            }
        };
        builder.setPositiveButton(R.string.close_app, listener);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View contentView = layoutInflater.inflate(layoutId, null);

        // The promo image becomes the background of lay_dialog, and the icon fills iv_icon.
        bitmap = BitmapFactory.decodeFile(publicizePath);
        BitmapDrawable background = new BitmapDrawable(bitmap);
        contentView.findViewById(R.id.lay_dialog).setBackgroundDrawable(background);

        bitmap = BitmapFactory.decodeFile(iconPath);
        BitmapDrawable iconDrawable = new BitmapDrawable(bitmap);
        ImageView iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
        iconView.setImageDrawable(iconDrawable);

        TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
        tvName.setText(recommend.name);

        TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
        tvDesc.setText(recommend.description);

        contentView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records a recommend event before trying to open the store page.
                EventTracker.onEvent(activity, "recommend");

                String channel = ADUtils.getChannel(v.getContext());
                try {
                    // For the channel gm the intent is bound to one store package, so it throws
                    // when that app is absent; other channels let any handler of market URIs open
                    // the page. Either failure ends in the no-market-client toast.
                    if (channel.equalsIgnoreCase("gm")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + recommend.packageName));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + recommend.packageName));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    Toast.show(activity, R.layout.toast_text_base, activity.getString(R.string.error_no_market_client));
                }

            }
        });

        builder.setContentView(contentView);

        DialogPlus dialogPlus = builder.create();
        // Only the back key's ACTION_DOWN is handled, and it returns true so the event is consumed
        // and the close action runs once. The matching ACTION_UP and all other keys return false
        // and get the default handling.
        dialogPlus.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                boolean result = false;

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (onBackRunnable != null) {
                        dialog.dismiss();
                        onBackRunnable.run();

                    } else {

                        dialog.dismiss();
                        activity.finish();

                    }

                    result = true;

                }

                return result;

            }

        });

        dialogPlus.show();

    }

    /**
     * Returns the recommendation last stored by loadRecommend or setRecommend, which may be null.
     */
    public Recommend getRecommend() {
        return recommend;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }
}
