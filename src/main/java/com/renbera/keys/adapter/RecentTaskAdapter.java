/*
 * Shows recent tasks in a grid, resolving each task's base activity to a label and icon and
 * falling back to a default icon when it can't be found. An edit mode, switched from outside,
 * reveals a close button on every cell. That button reports the cell's position to a registered
 * delete listener.
 */
package com.renbera.keys.adapter;

import android.app.ActivityManager.RecentTaskInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.common.adapter.BaseAdatperImpl;
import com.renbera.keys.logic.ThemeLogic;

import java.util.ArrayList;

public class RecentTaskAdapter extends BaseAdatperImpl<RecentTaskInfo> {
	private OnDeteleButtonClickListener onDeteleButtonClickListener;
	private boolean editMode = false;

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Redraws all cells so the close buttons appear or hide at once.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public RecentTaskAdapter(ArrayList<RecentTaskInfo> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_recent_task_grid;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		final RecentTaskInfo info = (RecentTaskInfo) getItem(position);
		PackageManager pm = parent.getContext().getPackageManager();
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		View btnAppClose = convertView.findViewById(R.id.btn_app_close);
		ActivityInfo activityInfo = null;
		try {
			// The base intent's component names the task's activity. If it can't be found, the
			// lookup throws, the trace is printed, and the cell falls back to the defaults below.
			activityInfo = pm.getActivityInfo(info.baseIntent.getComponent(), 0);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (activityInfo != null) {
			CharSequence appName = activityInfo.loadLabel(pm);
			if (appName != null) {
				tvName.setText(appName.toString());
			}
			Drawable drawable = activityInfo.loadIcon(pm);
			if (drawable != null) {
				ivIcon.setImageDrawable(drawable);
			}else {
				ivIcon.setImageResource(R.drawable.ic_launcher_default);
			}
		} else {
			// The label is cleared too, since a recycled cell may still show another task's name.
			tvName.setText("");
			ivIcon.setImageResource(R.drawable.ic_launcher_default);
		}
		if (editMode) {
			btnAppClose.setVisibility(View.VISIBLE);
			// A new click listener is set on each bind so that it captures the current position.
			btnAppClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The delete listener must be registered before edit mode is turned on,
					// because it is called here without a null check.
					onDeteleButtonClickListener.onDeleteButtonClicked(view, position);
				}
			});
		} else {
			btnAppClose.setVisibility(View.GONE);

		}
		// The text colour is looked up by name through the theme on every bind.
		tvName.setTextColor(ThemeLogic.getInstance(parent.getContext()).getColor(parent.getContext(), "color_recent_task_item_text"));
		return convertView;
	}

	/**
	 * Called when a cell's close button is tapped in edit mode, with that button and the cell's
	 * position.
	 */
	public interface OnDeteleButtonClickListener {
		public void onDeleteButtonClicked(View view, int position);
	}

	public OnDeteleButtonClickListener getOnDeteleButtonClickListener() {
		return onDeteleButtonClickListener;
	}

	public void setOnDeteleButtonClickListener(OnDeteleButtonClickListener listener) {
		this.onDeteleButtonClickListener = listener;
	}

}
