package com.renbera.keys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.common.utils.ADUtils;

public class AppRecommendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_recommend);
        findViewById(R.id.app_recommend_cacheclean).setOnClickListener(this);
        findViewById(R.id.app_recommend_memoryclean).setOnClickListener(this);
        findViewById(R.id.app_recommend_musicclock).setOnClickListener(this);
        findViewById(R.id.app_recommend_iphone).setOnClickListener(this);
        findViewById(R.id.app_recommend_holo).setOnClickListener(this);
        findViewById(R.id.app_recommend_pink).setOnClickListener(this);
        findViewById(R.id.app_recommend_fm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String packageName = null;
        switch (v.getId()) {
        case R.id.app_recommend_cacheclean:
            packageName = "com.renbera.keys.cachecleaner";
            break;
        case R.id.app_recommend_memoryclean:
            packageName = "com.renbera.keys.memoryoptimize";
            break;
        case R.id.app_recommend_musicclock:
            packageName = "com.mine.musicclock";
            break;
        case R.id.app_recommend_iphone:
            packageName = "com.renbera.keys";
            break;
        case R.id.app_recommend_holo:
            packageName = "com.renbera.keys.holo";
            break;
        case R.id.app_recommend_pink:
            packageName = "com.renbera.keys.pink";
            break;
        case R.id.app_recommend_fm:
            packageName = "com.shere.livewallpapers.fm.main";
            break;
        default:
            break;
        }
        // Any failure to start the view, such as no activity handling market URIs, is swallowed
        // without feedback.
        try {
            // For the "gm" channel, compared ignoring case, the intent is restricted to the
            // com.android.vending package. Other channels leave the choice of handler to the
            // system.
            if (ADUtils.getChannel(v.getContext()).equalsIgnoreCase("gm")) {
                Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                googleIntent.setData(Uri.parse("market://details?id=" + packageName));
                googleIntent.setPackage("com.android.vending");
                startActivity(googleIntent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
