/*
 * Subclasses supply a layout through getItemId and fill rows in getItemView. This base keeps the
 * list, counts it, and inflates a row only when no recycled view is offered.
 */
package com.renbera.keys.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over a list. A new row is inflated from the layout whose id getItemId returns, then
 * handed to getItemView to be filled.
 */
public abstract class BaseAdatperImpl<T> extends BaseAdapter {
	private ArrayList<T> list;

	public BaseAdatperImpl(ArrayList<T> list) {
		this.list = list;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested from it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// getItemId must return a layout resource id here, not a row id. A recycled
			// convertView is passed on unchanged.
			convertView = LayoutInflater.from(parent.getContext()).inflate((int) getItemId(position), parent, false);
		}
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
