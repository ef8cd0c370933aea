/*
 * Supplies the two pages of a floating panel pager, a main page and a second page, both inflated
 * once and reused. When a page is instantiated, it reads that page's configured entries and fills
 * each numbered button with a themed icon, text and colour. It tags each button with its entry and
 * wires a gesture detector that turns taps and long presses into service calls and horizontal
 * flings into page changes. The resulting icon entries are registered in the service's icon map by
 * button id and in its panel list under the pager's layout id.
 */
package com.renbera.keys.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.RelaxedTouchService;
import com.renbera.keys.bean.IconBean;
import com.renbera.keys.bean.MainPanelBean;
import com.renbera.keys.logic.MainPanelLogic;
import com.renbera.keys.logic.RelaxedTouchLogic;
import com.renbera.keys.logic.ThemeLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainPanelAdapter extends PagerAdapter {
	private View[] pageViews;
	private RelaxedTouchService service;

	public MainPanelAdapter(RelaxedTouchService service) {
		super();
		// Fixed at two pages. getCount reads this length, so positions are only 0 or 1.
		pageViews = new View[2];
		this.service = service;
		LayoutInflater inflater = LayoutInflater.from(service);
		pageViews[0] = inflater.inflate(R.layout.layout_fragment_panel_main, null);
		pageViews[1] = inflater.inflate(R.layout.layout_fragment_panel_second, null);
	}

	/**
	 * Removes the page view from the pager but keeps it in the array, so instantiateItem can add
	 * the same view back later.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews[position]);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// Looked up in the service's floating dialog so the fling handler below can switch pages.
		final ViewPager viewPager = (ViewPager) service.floatingDialog.findViewById(R.id.lay_main_custom);
		((ViewPager) container).addView(pageViews[position]);
		View contenView = pageViews[position];
		// Position 1 reads the second panel's entries; position 0 reads the main panel's.
		int mainPanel = position == 1 ? MainPanelBean.PANEL_SECOND : MainPanelBean.PANEL_MAIN;
		ArrayList<MainPanelBean> mainPanelBeans = MainPanelLogic.getInstance().getMainPanelBeans(service,
				mainPanel);
		ArrayList<IconBean> iconBeans = new ArrayList<IconBean>();
		Resources r = service.getResources();
		String defPackage = service.getPackageName();
		ThemeLogic themeLogic = ThemeLogic.getInstance(service);
		for (int i = 0; i < mainPanelBeans.size(); i++) {
			MainPanelBean mainPanelBean = mainPanelBeans.get(i);
			final String idPrefix = position == 0 ? "btn_main_panel_" : "btn_second_panel_";
			// Button ids are found by name. For example, entry 3 on page 0 resolves the id named
			// btn_main_panel_3, so the page layout needs one such id per entry.
			final int id = r.getIdentifier(idPrefix + i, "id", defPackage);
			final IconBean item = IconBean.create(contenView, id, R.id.lay_main_custom, IconBean.getLocationX(i),
					IconBean.getLocationY(i));
			final TextView textView = (TextView) item.view;
			int type = mainPanelBean.type;
			// Only non-empty entries accept long clicks.
			if (type != MainPanelBean.TYPE_NULL) {
				textView.setLongClickable(true);
			}
			Drawable drawable = MainPanelBean.getIconWithTheme(service, type);
			String value;
			// Time and battery entries show values captured at this moment, such as "14:05" or
			// "80%". Every other type shows its label.
			if (type == MainPanelBean.TYPE_TIME) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				value = sdf.format(new Date());
			} else if (type == MainPanelBean.TYPE_BATTERY) {
				value = RelaxedTouchLogic.getInstance().getBatteryPercent() + "%";
			} else {
				value = MainPanelBean.getLabel(service, type);
			}
			textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			textView.setText(value);
			// The entry tag lets the service's click handlers tell which entry was touched.
			textView.setTag(mainPanelBean);
			textView.setTextColor(
					themeLogic.getColorStateList(service, "selector_color_icon"));
			
			// A touch listener with its own gesture detector is used instead of plain click
			// listeners, so taps, long presses and page flings on the same button can be told
			// apart.
			textView.setOnTouchListener(new View.OnTouchListener() {
				GestureDetector gestureDetector;
				{
					gestureDetector = new GestureDetector(service, new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							service.onClick(textView);
							return true;
						}

						boolean isScrolling = false;

						// Each touch starts with no scroll.
						@Override
						public boolean onDown(MotionEvent e) {
							isScrolling = false;
							return super.onDown(e);
						}

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
							// A horizontal velocity above 150 moves to page 0 and one below -150
							// moves to page 1. Slower flings leave the page as it is.
							isScrolling = false;
							// 速度为正数的时候向右滑动，为负数的时候向左滑动
							if (velocityX > 150) {
								viewPager.setCurrentItem(0, true);
							} else if (velocityX < -150) {
								viewPager.setCurrentItem(1, true);
							}
							return false;
						}
						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
							// Marks this touch as moved, so onLongPress skips it.
							isScrolling = true;
							return false;
						}
						@Override
						public void onLongPress(MotionEvent e) {
							super.onLongPress(e);
							// A long press is ignored when this touch has scrolled.
							if (!isScrolling) {
								service.onLongClick(textView);
							}
						}
					});
				}

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// All touch handling goes through the detector, and its result tells the view
					// whether the event was consumed.
					return gestureDetector.onTouchEvent(event);
				}
			});
			iconBeans.add(item);
		}
		// Each icon is stored under its button id, so building a page again overwrites that page's
		// earlier entries.
		for (IconBean icon : iconBeans) {
			service.iconBeans.put(icon.id, icon);
		}
		// Icons from both pages share one list under the pager's layout id. The first page built
		// creates the list, and later calls append to it.
		ArrayList<IconBean> temp = service.panels.get(R.id.lay_main_custom);
		if (temp == null) {
			service.panels.put(R.id.lay_main_custom, iconBeans);
		}else {
			temp.addAll(iconBeans);
		}
		return pageViews[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page objects are the views themselves, since instantiateItem returns the view.
		return view == object;
	}

	@Override
	public int getCount() {
		return pageViews.length;
	}

}
