/*
 * Builds the fragments for the main screen tabs. The control panel is always the first page, and
 * the theme tab is added as a second page only when the offer flag is on.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renbera.keys.fragment.ControlPanelFragment;
import com.renbera.keys.fragment.ThemeFragment;

public class MainTabsAdapter extends FragmentPagerAdapter {
	private Context context;
	private boolean offerEnable;

	public MainTabsAdapter(Context context, FragmentManager fm, boolean offerEnable) {
		super(fm);
		this.context = context;
		this.offerEnable = offerEnable;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (offerEnable) {
			switch (position) {
			case 0:
				fragment = new ControlPanelFragment();
				break;
			case 1:
				fragment = new ThemeFragment();
				break;
			}
		}else {
			switch (position) {
			case 0:
				fragment = new ControlPanelFragment();
				break;
			}
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must agree with getItem: with the flag off there is a single page, so position 1, which
		// would give null, is never requested.
		return offerEnable? 2:1;
	}

}
