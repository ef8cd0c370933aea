/*
 * Lists quick-setting entries for the user to pick, mapping each entry's numeric type to a fixed
 * label and icon resource.
 */
package com.renbera.keys.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.bean.SettingBean;
import com.renbera.keys.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class SettingChooseAdapter extends BaseAdatperImpl<SettingBean> {

	public SettingChooseAdapter(ArrayList<SettingBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_setting_choose;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SettingBean settingBean = (SettingBean) getItem(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);

		// Types 1 to 13 each map to a label and a sample icon, mostly the on state. For example,
		// type 6 shows the wifi label with the wifi-on icon.
		switch (settingBean.type) {
		case 1:
			tvName.setText(R.string.screen_lightness);
			ivICon.setImageResource(R.drawable.ic_screen_lightness);
			break;
		case 2:
			tvName.setText(R.string.auto_orientation);
			ivICon.setImageResource(R.drawable.ic_auto_orientation_on);
			break;
		case 3:
			tvName.setText(R.string.flashlight);
			ivICon.setImageResource(R.drawable.ic_flashlight_on);
			break;
		case 4:
			tvName.setText(R.string.blue_tooth);
			ivICon.setImageResource(R.drawable.ic_bluetooth_on);
			break;
		case 5:
			tvName.setText(R.string.moblie_network);
			ivICon.setImageResource(R.drawable.ic_mobile_network_on);
			break;
		case 6:
			tvName.setText(R.string.wifi);
			ivICon.setImageResource(R.drawable.ic_wifi_on);
			break;
		case 7:
			tvName.setText(R.string.gps);
			ivICon.setImageResource(R.drawable.ic_gps_on);
			break;
		case 8:
			tvName.setText(R.string.ringer_mode);
			ivICon.setImageResource(R.drawable.ic_ringer_normal);
			break;
		case 9:
			tvName.setText(R.string.airplane_mode);
			ivICon.setImageResource(R.drawable.ic_airplane_mode_on);
			break;
		case 10:
			tvName.setText(R.string.volume);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		// Cases 12 and 13 appear before 11, but case order does not affect which branch runs.
		case 12:
			tvName.setText(R.string.screen_light);
			ivICon.setImageResource(R.drawable.ic_screen_light);
			break;
		case 13:
			tvName.setText(R.string.auto_sync);
			ivICon.setImageResource(R.drawable.ic_sync_on);
			break;
		// Type 11 shows the same label and icon as type 10.
		case 11:
			tvName.setText(R.string.volume);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		// Any other type leaves the row untouched, so a recycled row keeps the previous entry's
		// text and icon.
		default:
			break;
		}
		return convertView;
	}

}
