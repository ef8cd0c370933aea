/*
 * Fills theme-store grid cells from ThemeBean items and passes taps on each cell's download button
 * to a listener. getItemView sets the name and cover image, then picks button text, price label
 * and button background from theme.status: 1 offers purchase, while 2, 3 and 4 show a bought flag
 * and hide the unit, differing only in button text. The adapter itself is the click listener of
 * every button; the row position travels in the button's tag, and onClick reads it back to find
 * the ThemeBean.
 */
package com.renbera.keys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.keys.R;
import com.renbera.keys.bean.ThemeBean;
import com.renbera.keys.common.adapter.BaseAdatperImpl;
import com.renbera.keys.utils.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * 
 * 主题商店界面,主题列表适配器
 *
 */
public class ThemeMarketGridAdapter extends BaseAdatperImpl<ThemeBean>
		implements View.OnClickListener {

	/**
	 * Null until set, and onClick then drops the tap.
	 */
	private OnDownloadClickedListener onDownloadClickedListener;

	public ThemeMarketGridAdapter(ArrayList<ThemeBean> data) {
		super(data);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_theme_market;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ThemeBean theme = (ThemeBean) getItem(position);

		// Assumes convertView is non-null and already holds all the views looked up here.
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_cover);
		ImageView ivPriceFlag = (ImageView) convertView
				.findViewById(R.id.iv_price_flag);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
		TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);

		tvName.setText(theme.getName());
		ImageLoaderFactory.getInstance(context).displayImage(theme.coverUrl,
				ivIcon, ImageLoaderFactory.getDefaultDisplayImageOptions());

		TextView btnDownload = (TextView) convertView
				.findViewById(R.id.btn_download);
		// onClick finds the row only through this tag; it is rewritten on each bind, so a reused
		// cell reports its current position.
		btnDownload.setTag(position);
		btnDownload.setOnClickListener(this);

		// Any other status value touches none of the button, price or unit views, so they keep
		// whatever state they held before.
		switch (theme.status) {
		case 1:
			// 购买
			btnDownload.setText(R.string.activity_theme_market_status_buy);
			ivPriceFlag.setImageResource(R.drawable.ic_coin);
			// A gold of 0 or below shows the free string instead of a number, e.g. 0 gives the
			// free text and 30 gives "30".
			if (theme.gold > 0) {
				tvPrice.setText(String.valueOf(theme.gold));
			} else {
				tvPrice.setText(context.getString(R.string.free));
			}

			// Statuses 2 to 4 hide the unit with GONE, so it has to be made visible again here.
			tvUnit.setVisibility(View.VISIBLE);
			btnDownload.setBackgroundResource(R.drawable.selector_btn_highlight);
			break;
		case 2:
			// 已购买
			ivPriceFlag.setImageResource(R.drawable.ic_flag_theme_bought);
			tvPrice.setText(R.string.activity_theme_market_bought);
			tvUnit.setVisibility(View.GONE);

			btnDownload.setText(R.string.activity_theme_market_status_bought);
			btnDownload
					.setBackgroundResource(R.drawable.selector_btn_highlight_green);
			break;
		case 3:
			// 已安装
			ivPriceFlag.setImageResource(R.drawable.ic_flag_theme_bought);
			tvPrice.setText(R.string.activity_theme_market_bought);
			tvUnit.setVisibility(View.GONE);

			btnDownload
					.setText(R.string.activity_theme_market_status_Installed);
			btnDownload
					.setBackgroundResource(R.drawable.selector_btn_highlight_green);
			break;
		case 4:
			// 更新
			ivPriceFlag.setImageResource(R.drawable.ic_flag_theme_bought);
			tvPrice.setText(R.string.activity_theme_market_bought);
			tvUnit.setVisibility(View.GONE);

			btnDownload.setText(R.string.activity_theme_market_status_update);
			btnDownload
					.setBackgroundResource(R.drawable.selector_btn_highlight_green);
			break;
		default:
			break;
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer stored in getItemView; unboxing a missing tag would throw
		// NullPointerException.
		int position = (Integer) v.getTag();
		ThemeBean theme = (ThemeBean) getItem(position);

		if (onDownloadClickedListener != null) {
			onDownloadClickedListener.onDownloadClicked(position, theme);
		}
	}

	public OnDownloadClickedListener getOnDownloadClickedListener() {
		return onDownloadClickedListener;
	}

	/**
	 * 
	 * 设置 item中"下载主题"点击事件
	 * 
	 */
	public interface OnDownloadClickedListener {

		/**
		 * "下载主题"点击事件
		 * 
		 * @param position 列表位置
		 * @param theme 主题
		 */
		void onDownloadClicked(int position, ThemeBean theme);

	}

	public void setOnDownloadClickedListener(
			OnDownloadClickedListener onDownloadClickedListener) {
		this.onDownloadClickedListener = onDownloadClickedListener;
	}

}
