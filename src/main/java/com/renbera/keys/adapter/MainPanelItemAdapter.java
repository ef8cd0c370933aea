/*
 * Lists main panel entry types to pick from. Each row shows the type's icon, label and optional
 * description, and the empty type is drawn as a row reading none, with no icon or description.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.bean.MainPanelBean;
import com.renbera.keys.common.adapter.BaseAdatperImpl;
import com.renbera.keys.common.utils.StringUtils;

import java.util.ArrayList;

public class MainPanelItemAdapter extends BaseAdatperImpl<MainPanelBean> {

	public MainPanelItemAdapter(ArrayList<MainPanelBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_main_panel_choose;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		MainPanelBean mainPanelBean = (MainPanelBean) getItem(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
		// The icon is cleared explicitly, since a recycled row may still show a previous type's
		// icon.
		if (mainPanelBean.type == MainPanelBean.TYPE_NULL) {
			ivICon.setImageDrawable(null);
			tvName.setText(R.string.none);
			tvDesc.setVisibility(View.GONE);
		} else {
			ivICon.setImageDrawable(MainPanelBean.getIcon(context, mainPanelBean.type));
			tvName.setText(MainPanelBean.getLabel(context, mainPanelBean.type));
			String desc = MainPanelBean.getDescription(context, mainPanelBean.type);
			// The description line is shown only when StringUtils.isNull reports text is present,
			// and hidden otherwise, so recycled rows never keep a stale description.
			if (!StringUtils.isNull(desc)) {
				tvDesc.setText(desc);
				tvDesc.setVisibility(View.VISIBLE);
			} else {
				tvDesc.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
