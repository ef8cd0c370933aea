/*
 * Lists actions for the user to choose from, one text row per action, showing each action's label
 * for the current context.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.bean.Action;
import com.renbera.keys.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class CustomActionChooseAdapter extends BaseAdatperImpl<Action> {

	public CustomActionChooseAdapter(ArrayList<Action> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_custom_action_choose;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		Action action = (Action) getItem(position);
		// convertView is used without a null check, so it must arrive already inflated; no row is
		// created here.
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(action.getActionLabel(context));
		return convertView;
	}

}
