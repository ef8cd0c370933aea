/*
 * Backs a chooser list of app launchers, showing each entry's label and icon as loaded from the
 * package manager. Entries flagged hidden get a distinct background. A public scroll state, set
 * from outside, lets rows skip loading the real icon while the list moves.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.bean.AppLauncher;
import com.renbera.keys.logic.ThemeLogic;

import java.util.List;

public class AppLauncherChooseAdapter extends BaseAdapter {
	private Context context;
	private List<AppLauncher> appLaunchers;
	private PackageManager pm;
	/**
	 * Written by the owning list's scroll listener. Any state other than idle makes getView show
	 * the theme placeholder instead of the real icon.
	 */
	public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public void setAppLaunchers(List<AppLauncher> appLaunchers) {
		this.appLaunchers = appLaunchers;
		notifyDataSetChanged();
	}

	public AppLauncherChooseAdapter(Context context, List<AppLauncher> appLaunchers) {
		this.context = context;
		this.appLaunchers = appLaunchers;
		pm = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return appLaunchers.size();
	}

	@Override
	public Object getItem(int position) {
		return appLaunchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_app_launcher_choose;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// getItemId returns the row layout id, so it doubles as the layout to inflate. The
			// position plays no part in it.
			converView = inflater.inflate((int) getItemId(position), null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);

		AppLauncher appLauncher = appLaunchers.get(position);
		// The label is read from the resolve info through the package manager, not from a stored
		// label field.
		tvName.setText(appLauncher.resolveInfo.loadLabel(pm));
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			ivIcon.setImageDrawable(appLauncher.resolveInfo.loadIcon(pm));
		} else {
			// placeholder icon while the list is scrolling
			ThemeLogic.setImageDrawable(parent.getContext(), ivIcon, "ic_launcher");
		}

		// Both branches set the background, because a recycled row may still carry the hidden
		// marker of a previous entry.
		if (appLauncher.isHided) {
			converView.setBackgroundResource(R.drawable.shape_indicator_hided_app_launcher);
		} else {
			converView.setBackgroundDrawable(null);
		}
		return converView;
	}

}
