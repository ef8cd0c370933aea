/*
 * Shows installed theme packages as a list of icon and label rows and marks one row as selected.
 * getItemView reads each PackageInfo, names the row holding this app's own package with the
 * default-theme string and other rows with their application label, and shows the indicator only
 * on the row whose position equals selectedIndex.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

/**
 * 
 * 主题列表
 *
 */
public class ThemeListAdapter extends BaseAdatperImpl<PackageInfo> {

	/**
	 * Position of the marked row; -1 matches no position, so no row shows the indicator.
	 */
	private int selectedIndex = -1;

	public ThemeListAdapter(ArrayList<PackageInfo> data) {
		super(data);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same layout id, so item ids do not tell rows apart.
		return R.layout.item_theme;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		PackageInfo info = (PackageInfo) getItem(position);
		Context context = parent.getContext();
		PackageManager pm = context.getPackageManager();

		// Assumes convertView is non-null and already holds these three views.
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivSelectedIndicator = (ImageView) convertView
				.findViewById(R.id.iv_selected_indicator);

		if (position == selectedIndex) {
			ivSelectedIndicator.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
			// rows stay aligned.
			ivSelectedIndicator.setVisibility(View.INVISIBLE);
		}

		String packageName = info.packageName;

		if (packageName.equals(context.getPackageName())) {
			tvName.setText(R.string.default_theme);
		} else {
			tvName.setText(info.applicationInfo.loadLabel(pm));
		}

		ivIcon.setImageDrawable(info.applicationInfo.loadIcon(pm));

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
