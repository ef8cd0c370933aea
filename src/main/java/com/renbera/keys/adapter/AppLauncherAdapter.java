/*
 * Feeds a list of app launcher entries to a list or grid view. Each entry is drawn as its stored
 * label plus an icon loaded through the package manager, with the label colour taken from the
 * current theme. The list can be replaced later, which redraws the view.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.bean.AppLauncher;
import com.renbera.keys.logic.ThemeLogic;

import java.util.List;

public class AppLauncherAdapter extends BaseAdapter {
	private Context context;
	private List<AppLauncher> appLaunchers;
	private PackageManager pm;

	/**
	 * Keeps the passed list by reference, so later changes to that list also show up on the next
	 * redraw.
	 */
	public void setAppLaunchers(List<AppLauncher> appLaunchers) {
		this.appLaunchers = appLaunchers;
		notifyDataSetChanged();
	}

	public AppLauncherAdapter(Context context, List<AppLauncher> appLaunchers) {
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
		// Every row returns the same id, the row layout's resource id, rather than a per-item id.
		return R.layout.item_app_launcher;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// Inflates a row only when no recycled view is given. Recycled rows are refilled below, so
		// each field must be set on every call.
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.item_app_launcher, null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);

		AppLauncher appLauncher = appLaunchers.get(position);
		tvName.setText(appLauncher.label);
		// The icon is loaded again on each bind, because nothing here caches it.
		Drawable icon = appLauncher.resolveInfo.loadIcon(pm);
		ivIcon.setImageDrawable(icon);
		// The colour is looked up by name through the theme on every bind.
		tvName.setTextColor(ThemeLogic.getInstance(parent.getContext()).getColor(parent.getContext(), "color_app_launcher_item_text"));
		return converView;
	}

}
