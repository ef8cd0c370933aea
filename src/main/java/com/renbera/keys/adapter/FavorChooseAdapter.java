/*
 * Shows installed applications for a favourites chooser, each as a row with its label and icon.
 * The package manager is taken lazily from the first parent it draws into, because the constructor
 * takes no context.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;

import java.util.List;

public class FavorChooseAdapter extends BaseAdapter {
	private List<ApplicationInfo> applicationInfos;
	/**
	 * Null until the first getView call; the same instance is reused after that.
	 */
	private PackageManager pm;

	public FavorChooseAdapter(List<ApplicationInfo> applicationInfos) {
		this.applicationInfos = applicationInfos;
	}

	@Override
	public int getCount() {
		return applicationInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return applicationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_app_list;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Context context = parent.getContext();
		if (pm == null) {
			pm = context.getPackageManager();
		}
		if (converView == null) {
			// Rows are inflated only when none is recycled. Both label and icon are reset on every
			// bind, so no stale entry shows through.
			converView = LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);

		ApplicationInfo applicationInfo = applicationInfos.get(position);
		tvName.setText(applicationInfo.loadLabel(pm));
		ivIcon.setImageDrawable(applicationInfo.loadIcon(pm));
		return converView;
	}

}
