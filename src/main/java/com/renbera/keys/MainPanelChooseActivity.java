/*
 * Lists every main-panel item type, from MainPanelBean.TYPE_NULL through TOTAL_TYPES, and lets the
 * user pick one. On a tap the chosen type is copied into the bean passed in the launching intent.
 * That bean is saved at the panel index the intent names, the screen closes and
 * RelaxedTouchService is restarted. The "main_panel_bean" and "panel" extras are read only when an
 * item is tapped.
 */
package com.renbera.keys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.renbera.keys.adapter.MainPanelItemAdapter;
import com.renbera.keys.bean.MainPanelBean;
import com.renbera.keys.common.BaseActivity;
import com.renbera.keys.logic.MainPanelLogic;

import java.util.ArrayList;

/**
 * 主面板选择按钮界面
 * 
 */
public class MainPanelChooseActivity extends BaseActivity {

	private ListView lvMainPanelItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_panel_choose);

		// 初始化界面
		initUI();

		// 填充listview数据
		ArrayList<MainPanelBean> beans = new ArrayList<MainPanelBean>();
		// The upper bound is inclusive, so the list holds TOTAL_TYPES - TYPE_NULL + 1 beans, and
		// each bean carries only its type.
		for (int i = MainPanelBean.TYPE_NULL; i <= MainPanelBean.TOTAL_TYPES; i++) {
			MainPanelBean bean = new MainPanelBean();
			bean.type = i;
			beans.add(bean);
		}

		MainPanelItemAdapter adapter = new MainPanelItemAdapter(beans);
		lvMainPanelItem.setAdapter(adapter);
	}

	private void initUI() {
		lvMainPanelItem = (ListView) findViewById(R.id.lv_main_panel_item);
		// 设置监听
		lvMainPanelItem.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainPanelBean bean = (MainPanelBean) parent.getItemAtPosition(position);

				// The launching intent must carry a serializable MainPanelBean under this key,
				// because only its type is overwritten and everything else is saved unchanged.
				MainPanelBean mainPanelBean = (MainPanelBean) getIntent().getSerializableExtra("main_panel_bean");
				mainPanelBean.type = bean.type;

				// When the intent has no "panel" extra, index 1 is used.
				int index = getIntent().getIntExtra("panel", 1);

				// 保存用户修改结果
				MainPanelLogic.getInstance().saveMainPanelBean(getApplicationContext(), index, mainPanelBean);

				// Saving comes before the restart below, so the restarted service can read the new
				// bean. finish() only schedules closing, so the restart call still runs.
				finish();

				// 重启服务使修改生效
				RelaxedTouchService.restart(getApplicationContext());
			}
		});
	}
}
