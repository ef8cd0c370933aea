/*
 * Displays the about-root layout as a screen and adds no behavior beyond what BaseActivity
 * provides.
 */
package com.renbera.keys;

import android.os.Bundle;

import com.renbera.keys.common.BaseActivity;

public class AboutROOTActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about_root);
    }
}
