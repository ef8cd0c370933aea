/*
 * Control panel tab. A checkbox stores the floating-button flag and starts or stops
 * RelaxedTouchService; two grids show the command panel pages, and a third shows the
 * quick-settings slots. Grid taps only open a chooser activity for the tapped item, and the
 * choosers save the change. Listeners are set once in onCreateView, while adapters are rebuilt
 * from storage on every resume.
 */
package com.renbera.keys.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.renbera.keys.MainPanelChooseActivity;
import com.renbera.keys.R;
import com.renbera.keys.RelaxedTouchService;
import com.renbera.keys.SettingChooseActivity;
import com.renbera.keys.adapter.MainPanelItemAdapter;
import com.renbera.keys.adapter.SettingChooseAdapter;
import com.renbera.keys.bean.SettingBean;
import com.renbera.keys.logic.AssistiveTouchLogic;
import com.renbera.keys.logic.MainPanelLogic;

import java.io.Serializable;

/**
 * Control panel tab: turns the floating button on and off, and lists the nine slots of each
 * command panel page and the eight quick-settings slots; a tapped slot opens MainPanelChooseActivity
 * or SettingChooseActivity.
 */
public class ControlPanelFragment extends Fragment {

	/**
	 * Index 0 is the main panel grid and 1 the second. The index is also sent as the "panel" extra
	 * and passed as the page number to getMainPanelBeans.
	 */
	private GridView[] panels = new GridView[2];

	private GridView gvSetting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_fragment_control_panel, container, false);
		final Context context = inflater.getContext().getApplicationContext();
		CheckBox cbFloatingButton = (CheckBox) contentView.findViewById(R.id.cb_floating_button);
		cbFloatingButton.setChecked(AssistiveTouchLogic.getInstance().isAssistantTouchEnable(context));
		cbFloatingButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is stored first, then the service is started or stopped to match it.
				AssistiveTouchLogic.getInstance().setAssistantTouchEnable(context, isChecked);
				Intent service = new Intent(context, RelaxedTouchService.class);
				if (isChecked) {
					context.startService(service);
				} else {
					context.stopService(service);
				}
			}
		});
		panels[0] = (GridView) contentView.findViewById(R.id.gv_main_panel);
		panels[1] = (GridView) contentView.findViewById(R.id.gv_second_panel);
		for (int i = 0; i < panels.length; i++) {
			// Copied to a final local because the anonymous listener cannot read the loop variable
			// i.
			final int panel = i;
			panels[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, MainPanelChooseActivity.class);
					// The grid item is passed whole, so the items in MainPanelItemAdapter must be
					// Serializable for this cast.
					intent.putExtra("main_panel_bean", (Serializable) parent.getItemAtPosition(position));
					intent.putExtra("panel", panel);
					startActivity(intent);
				}
			});
		}
		gvSetting = (GridView) contentView.findViewById(R.id.gv_setting);
		gvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, SettingChooseActivity.class);
				// Only the slot index is sent; SettingChooseActivity reads it as "index" and
				// builds the type list itself.
				intent.putExtra("index", ((SettingBean) parent.getItemAtPosition(position)).index);
				startActivity(intent);
			}
		});
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a slot chosen in MainPanelChooseActivity shows on return.
		for (int i = 0; i < panels.length; i++) {
			panels[i].setAdapter(new MainPanelItemAdapter(MainPanelLogic.getInstance().getMainPanelBeans(getActivity(), i)));
		}
		gvSetting.setAdapter(new SettingChooseAdapter(AssistiveTouchLogic.getInstance().getSettingBeans(getActivity())));
	}
}
