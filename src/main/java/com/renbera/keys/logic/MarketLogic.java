/*
 * Decides whether offers are enabled, based on the distribution channel. Four channels (m360, 360,
 * anzhi and mm, matched without regard to case) keep offers off until the "is_market_pass" flag in
 * the "config" preferences is set. Every other channel always has offers on.
 * updateWhetherMarketPass sends the channel, package name and version code to a server and sets
 * that flag when the reply carries pass 1. It only ever sets the flag to true and never clears it,
 * so isOfferEnable reflects the last passing reply.
 */
package com.renbera.keys.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renbera.keys.common.utils.ADUtils;
import com.renbera.keys.utils.SyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketLogic {

	public static MarketLogic instance;

	public static MarketLogic getInstance(Context context) {
		return instance;
	}

	/**
	 * A null channel gives false, because equalsIgnoreCase(null) returns false, so such builds
	 * count as ordinary channels with offers on.
	 */
	public static boolean isNoOfferChanel(Context context) {
		String umengChannel = ADUtils.getUmengChannel(context);
		if ("m360".equalsIgnoreCase(umengChannel)
				|| "360".equalsIgnoreCase(umengChannel)
				|| "anzhi".equalsIgnoreCase(umengChannel)
				|| "mm".equalsIgnoreCase(umengChannel)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isOfferEnable(Context context) {
		if (isNoOfferChanel(context)) {
			SharedPreferences settings = context.getSharedPreferences(
					"config",
					Context.MODE_PRIVATE);
			// The default of false keeps offers off on a listed channel until a passing reply has
			// been stored.
			return settings.getBoolean("is_market_pass", false);
		} else {
			return true;
		}
	}

	/**
	 * The reply comes back as the return value of client.get, so this runs in the caller's thread;
	 * every failure is caught and printed and leaves the stored flag unchanged.
	 */
	public static void updateWhetherMarketPass(Context context) {
		try {
			String pkgName = context.getPackageName();
			// If the package lookup fails, the request is still sent, with version_code "0".
			int versionCode = 0;
			try {
				PackageInfo pkgInfo = context.getPackageManager()
						.getPackageInfo(pkgName, 0);
				versionCode = pkgInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String channel = ADUtils.getUmengChannel(context);
			SyncHttpClient client = new SyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("channel", channel);
			params.put("package_name", pkgName);
			params.put("version_code", String.valueOf(versionCode));
			String result = client.get(
					"https://api.example/data/querywhethermarketpass", params);
			// Empty, whitespace-only and literal "null" bodies are skipped without parsing.
			if (result != null && !result.trim().equals("")
					&& !result.trim().equals("null")) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(result);
					int status = jsonObj.getInt("status");
					if (status == 200) {
						JSONObject data = jsonObj.getJSONObject("data");
						int pass = data.getInt("pass");
						// Any other pass value leaves the stored flag as it was, so a true stored
						// earlier is kept.
						if (pass == 1) {
							SharedPreferences settings = context
									.getSharedPreferences(
											"config",
											Context.MODE_PRIVATE);
							settings.edit()
									.putBoolean("is_market_pass",
											true).commit();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
