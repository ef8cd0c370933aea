/*
 * Fetches exit-dialog advertisements from the data interface, picks one whose app is not
 * installed, and builds a dialog that shows it. load queries on a worker thread and stores its
 * choice in the singleton's field; callers read it later with getAdvertisement and pass it to
 * buildDialog. If the query fails or every advertised app is installed, the field keeps its
 * previous value, which is null until a first successful pick.
 */
package com.renbera.keys.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.keys.R;
import com.renbera.keys.bean.Advertisement;
import com.renbera.keys.common.ui.DialogPlus;
import com.renbera.keys.common.utils.ADUtils;
import com.renbera.keys.utils.ImageLoaderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementLogic {

	/**
	 * Created lazily on first use; the one instance holds the chosen advertisement between the
	 * loading thread and the dialog code.
	 */
	public static AdvertisementLogic instance;
	private Advertisement advertisement;
	
	public static AdvertisementLogic getInstance() {
		if(instance == null) {
			instance = new AdvertisementLogic();
		}
		return instance;
	}
	
	/**
	 * Sends the channel, this app's package name, the requested length and TYPE_EXIT_DIALOG to
	 * "data/queryad". Returns the items in server order, or null on a network error, an empty
	 * body, a non-200 status, an empty data array or a JSON error. Every key is read with getInt
	 * or getString, so one item missing any field throws, and the whole response is dropped.
	 */
	public List<Advertisement> queryAdvertisements(Context context, int length) {
		String channel = ADUtils.getUmengChannel(context);
		String json = null;
		try {
			LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("channel", channel));
			params.add(new BasicNameValuePair("package_name", context.getPackageName()));
			params.add(new BasicNameValuePair("length", String.valueOf(length)));
			params.add(new BasicNameValuePair("type", String.valueOf(Advertisement.TYPE_EXIT_DIALOG)));
			json = DataInterfaceManager.getInstance(context).request("data/queryad", params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// trim catches bodies that are only whitespace, and a literal "null" body also counts as
		// no data.
		if(json == null || json.trim().equals("") || json.trim().equals("null")) {
			return null;
		}
		
		try {
			JSONObject callbackJsonObject = new JSONObject(json);
			int status = callbackJsonObject.getInt("status");
			if(status == 200) {
				JSONArray jsonArray = callbackJsonObject.getJSONArray("data");
				List<Advertisement> list = new ArrayList<Advertisement>();
				// A 200 response with an empty data array still returns null, not an empty list.
				if(jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						int id = jsonObject.getInt("id");
						String adPackageName = jsonObject.getString("ad_package_name");
						int type = jsonObject.getInt("type");
						int action = jsonObject.getInt("action");
						String enTitle = jsonObject.getString("en_title");
						String enDesc = jsonObject.getString("en_desc");
						String cnTitle = jsonObject.getString("cn_title");
						String cnDesc = jsonObject.getString("cn_desc");
						String apkUrl = jsonObject.getString("apk_url");
						String iconUrl = jsonObject.getString("icon_url");
						String bannerUrl = jsonObject.getString("banner_url");
						String data1 = jsonObject.getString("data1");
						String data2 = jsonObject.getString("data2");
						String data3 = jsonObject.getString("data3");
						String data4 = jsonObject.getString("data4");
						Advertisement advertisement = new Advertisement(id, type, action, adPackageName, cnTitle, cnDesc, enTitle, enDesc, iconUrl, bannerUrl, apkUrl, data1, data2, data3, data4);
						list.add(advertisement);
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void load(final Context context) {
		new Thread() {
			public void run() {
				// Passes 3 as the length parameter of the query.
				List<Advertisement> advertisements = queryAdvertisements(context, 3);
				if(advertisements != null && !advertisements.isEmpty()) {
					// Shuffled so that, among the advertisements whose apps are not installed, a
					// different one can be picked on each load.
					Collections.shuffle(advertisements);
					PackageManager pm = context.getPackageManager();
					PackageInfo packageInfo = null;
					for (Advertisement advertisement : advertisements) {
						try {
							// getPackageInfo throws NameNotFoundException for an app that is not
							// installed, and that branch picks the advertisement; installed apps
							// are skipped, and the loop ends at the first pick.
							packageInfo = pm.getPackageInfo(advertisement.getAdPackageName(), 0);
							if(packageInfo == null) {
								setAdvertisement(advertisement);
								break;
							} else {
								continue;
							}
						} catch(PackageManager.NameNotFoundException e) {
							setAdvertisement(advertisement);
							break;
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * The positive exit button runs the caller's listener, and the banner and icon are loaded by
	 * the image loader; the caller still has to show the returned dialog.
	 */
	public DialogPlus buildDialog(final Activity activity, final Advertisement advertisement, DialogInterface.OnClickListener onClickListener) {
		DialogPlus.Builder builder = new DialogPlus.Builder(activity);
		builder.setTitle(R.string.free_for_you);
		builder.setPositiveButton (activity.getString(R.string.dialog_exit_ad_exit), onClickListener);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_exit_ad, null);
		ImageView ivBanner = (ImageView) contentView.findViewById(R.id.iv_banner);
		ImageLoaderFactory.getInstance(activity).displayImage(advertisement.getBannerUrl(), ivBanner, ImageLoaderFactory.getDefaultDisplayImageOptions());

		ImageView ivIcon = (ImageView) contentView.findViewById(R.id.iv_icon);
		ImageLoaderFactory.getInstance(activity).displayImage(advertisement.getIconUrl(), ivIcon, ImageLoaderFactory.getDefaultDisplayImageOptions());
		TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
		tvName.setText(advertisement.getTitle());
		TextView tvDesc = (TextView) contentView.findViewById(R.id.tv_desc);
		tvDesc.setText(advertisement.getDesc());
		contentView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For ACTION_MARKET, the "gm" channel sends the market link only to the Play Store
				// package, and other channels let any market app handle it. Any exception, such as
				// no app to handle the link, shows the no-market toast. ACTION_WEB opens apkUrl
				// when it is non-empty, and any other action does nothing.
				switch (advertisement.getAction()) {
				case Advertisement.ACTION_MARKET:
					String channel = ADUtils.getChannel(v.getContext());
					try {
						if (channel.equalsIgnoreCase("gm")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + advertisement.getAdPackageName()));
							intent.setPackage("com.android.vending");
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + advertisement.getAdPackageName()));
							activity.startActivity(intent);
						}
					} catch (Exception e) {
						Toast.makeText(activity, R.string.error_no_market_client, Toast.LENGTH_SHORT).show();
					}
					break;
				case Advertisement.ACTION_WEB:
					String url = advertisement.getApkUrl();
					if(url != null && !url.equals("")) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
					}
					break;
				}
			}
		});
		builder.setContentView(contentView);
		return builder.create();
	}
	
	public Advertisement getAdvertisement() {
		return advertisement;
	}
	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}
	
}
