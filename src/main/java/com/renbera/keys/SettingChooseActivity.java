/*
 * Lists the quick-settings types that can be chosen. A tap stores the chosen type under the slot
 * number from the "index" extra, closes the list and restarts RelaxedTouchService, so the floating
 * panel picks up the new slot.
 */
package com.renbera.keys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.renbera.keys.adapter.SettingChooseAdapter;
import com.renbera.keys.bean.SettingBean;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.logic.AssistiveTouchLogic;

import java.util.ArrayList;

/**
 * Chooses the setting type of one quick-settings slot, the "index" given in the intent.
 */
public class SettingChooseActivity extends BaseActivity {

	private ListView lvSettingItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_choose);

		initUI();

		// Types 1 to 13; volume (10 and 11) is listed once.
		ArrayList<SettingBean> beans = new ArrayList<SettingBean>();
		for (int i = 1; i <= 13; i++) {
			if (i == 11) {
				continue;
			}
			SettingBean bean = new SettingBean();
			bean.type = i;
			beans.add(bean);
		}

		lvSettingItem.setAdapter(new SettingChooseAdapter(beans));
	}

	private void initUI() {
		lvSettingItem = (ListView) findViewById(R.id.lv_setting_item);
		lvSettingItem.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingBean bean = (SettingBean) parent.getItemAtPosition(position);
				// A missing extra falls back to 0, so a launch without it overwrites the first
				// slot. The bean is the adapter's own list object, so index is set on it in place
				// before saving.
				bean.index = getIntent().getIntExtra("index", 0);

				AssistiveTouchLogic.getInstance().saveSettingBean(getApplicationContext(), bean);

				finish();

				// The service reads the slots when it starts.
				RelaxedTouchService.restart(getApplicationContext());
			}
		});
	}
}
