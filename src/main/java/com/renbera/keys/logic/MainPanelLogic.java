/*
 * Reads and writes the slot types of two nine-slot panels in the "config" preferences. A slot with
 * nothing saved falls back to DEFAULT_TYPES.
 */
package com.renbera.keys.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.renbera.keys.bean.MainPanelBean;

import java.util.ArrayList;

/**
 * The command panel's two pages of nine slots, saved per panel and slot in "config".
 */
public class MainPanelLogic {

	private static MainPanelLogic instance;

	/**
	 * The table is indexed [panel][slot]. For example, panel 1 slot 2 with nothing saved reads as
	 * 11. A panel other than 0 or 1 makes the lookup throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] DEFAULT_TYPES = { { 1, 2, 3, 4, 5, 6, 7, 8, 0 }, { 9, 10, 11, 12, 0, 0, 0, 0, 0 } };

	public static MainPanelLogic getInstance() {
		if (instance == null) {
			instance = new MainPanelLogic();
		}
		return instance;
	}

	/**
	 * The nine beans, index 0 to 8, of panel 0 or 1.
	 */
	public ArrayList<MainPanelBean> getMainPanelBeans(Context context, int panel) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		ArrayList<MainPanelBean> beans = new ArrayList<MainPanelBean>();
		for (int i = 0; i < 9; i++) {
			MainPanelBean bean = new MainPanelBean();
			bean.index = i;
			// The key has the form "main_panel_<panel>_<slot>", for example "main_panel_1_2".
			// saveMainPanelBean writes the same key.
			bean.type = sp.getInt("main_panel_" + panel + "_" + i, DEFAULT_TYPES[panel][i]);
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * The bean's index selects the slot, and its type is the stored value. commit writes
	 * synchronously, so an immediate getMainPanelBeans sees the change.
	 */
	public void saveMainPanelBean(Context context, int panel, MainPanelBean bean) {
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putInt("main_panel_" + panel + "_" + bean.index, bean.type).commit();
	}
}
