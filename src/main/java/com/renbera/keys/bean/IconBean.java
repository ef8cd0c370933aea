/*
 * Wraps one icon view of the main panel together with its view id, layout id and grid cell. create
 * looks the view up by id inside a parent view, and the setters then restyle it as a TextView and
 * return the same bean for chaining. The static getLocation helpers map position numbers 0 to 8
 * onto a 3 by 3 grid.
 */
package com.renbera.keys.bean;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * 主界面IconView包装类.
 *
 */
public class IconBean {

	public int id;
	public View view;
	public int layId;
	public int locationX;
	public int locationY;

	/**
	 * 构造IconBean
	 * 
	 * @param view 主界面IconView所在的Layout View
	 * @param id 当前图标的ID
	 * @param locationX 当前图标的X方向位置
	 * @param locationY 当前图标的Y方向位置
	 */
	public static IconBean create(View view, int id, int layId, int locationX,
			int locationY) {
		IconBean bean = new IconBean();
		bean.id = id;
		bean.layId = layId;
		bean.locationX = locationX;
		bean.locationY = locationY;
		// findViewById returns null when no child has this id; both setters then do nothing.
		bean.view = view.findViewById(id);
		return bean;
	}

	public IconBean setDrawableTop(Drawable drawable) {
		if (view != null) {
			// The cast assumes the found view is a TextView; any other view type throws
			// ClassCastException.
			TextView tvIcon = (TextView) view;
			tvIcon.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
					null, null);
		}
		return this;
	}

	public IconBean setTextColor(ColorStateList textColor) {
		if (view != null) {
			TextView tvIcon = (TextView) view;
			tvIcon.setTextColor(textColor);
		}
		return this;
	}

	/**
	 * 图标位置序号对应的X方向位置, 未知序号返回 -1
	 */
	public static int getLocationX(int index) {
		// Positions 0 to 7 walk clockwise around the border from the top-left corner, and 8 is the
		// centre; e.g. index 4 is column 2, and 7 is column 0.
		int locationX = -1;
		switch (index) {
		case 0:
			locationX = 0;
			break;
		case 1:
			locationX = 1;
			break;
		case 2:
			locationX = 2;
			break;
		case 3:
			locationX = 2;
			break;
		case 4:
			locationX = 2;
			break;
		case 5:
			locationX = 1;
			break;
		case 6:
			locationX = 0;
			break;
		case 7:
			locationX = 0;
			break;
		case 8:
			locationX = 1;
			break;
		}
		return locationX;
	}

	/**
	 * 图标位置序号对应的Y方向位置, 未知序号返回 -1
	 */
	public static int getLocationY(int index) {
		// Paired with getLocationX: index 3 gives (2,1), index 4 gives (2,2) and index 8 gives
		// (1,1).
		int locationY = -1;
		switch (index) {
		case 0:
			locationY = 0;
			break;
		case 1:
			locationY = 0;
			break;
		case 2:
			locationY = 0;
			break;
		case 3:
			locationY = 1;
			break;
		case 4:
			locationY = 2;
			break;
		case 5:
			locationY = 2;
			break;
		case 6:
			locationY = 2;
			break;
		case 7:
			locationY = 1;
			break;
		case 8:
			locationY = 1;
			break;
		}
		return locationY;
	}

}
