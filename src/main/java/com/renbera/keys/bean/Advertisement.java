/*
 * Holds one advertisement record with separate Chinese and English title and description, choosing
 * between them by the device's default locale. The action constants say what a tap does and the
 * type constant says where the ad is shown; data1 to data4 are extra string fields. In this class
 * prepare does nothing and isPrepare always returns false, so the record never reports itself
 * ready.
 */
package com.renbera.keys.bean;

import android.content.Context;

import java.util.Locale;

/**
 * 
 * 广告bean
 *
 */
public class Advertisement {

	/**
	 * Values for action.
	 */
	public static final int ACTION_MARKET = 1;
	public static final int ACTION_WEB = 2;
	public static final int ACTION_CHAPING_AD = 3;

	/**
	 * Value for type; the only placement constant declared here.
	 */
	public static final int TYPE_EXIT_DIALOG = 1;

	///////////////////////////////////////////////////////////////////////////
	// Data
	///////////////////////////////////////////////////////////////////////////
	public int id;
	public int type;
	public int action;
	public String adPackageName;
	public String cnTitle;
	public String cnDesc;
	public String enTitle;
	public String enDesc;
	public String iconUrl;
	public String bannerUrl;
	public String apkUrl;
	public String data1;
	public String data2;
	public String data3;
	public String data4;

	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	public Advertisement(int id, int type, int action, String adPackageName,
			String cnTitle, String cnDesc, String enTitle, String enDesc,
			String iconUrl, String bannerUrl, String apkUrl, String data1,
			String data2, String data3, String data4) {
		// Every argument is stored as given, with no checks, so null titles or URLs are kept as
		// null.
		this.id = id;
		this.type = type;
		this.action = action;
		this.adPackageName = adPackageName;
		this.cnTitle = cnTitle;
		this.cnDesc = cnDesc;
		this.enTitle = enTitle;
		this.enDesc = enDesc;
		this.iconUrl = iconUrl;
		this.bannerUrl = bannerUrl;
		this.apkUrl = apkUrl;
		this.data1 = data1;
		this.data2 = data2;
		this.data3 = data3;
		this.data4 = data4;
	}

	/**
	 * 广告准备工作
	 * 
	 * @param context
	 */
	public void prepare(Context context) {
	}

	/**
	 * 广告是否就绪
	 * 
	 * @param context
	 * @return
	 */
	public boolean isPrepare(Context context) {
		// Always false here, so any readiness check built on it treats the ad as not ready.
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getAdPackageName() {
		return adPackageName;
	}

	public void setAdPackageName(String adPackageName) {
		this.adPackageName = adPackageName;
	}

	public String getCnTitle() {
		return cnTitle;
	}

	public void setCnTitle(String cnTitle) {
		this.cnTitle = cnTitle;
	}

	public String getCnDesc() {
		return cnDesc;
	}

	public void setCnDesc(String cnDesc) {
		this.cnDesc = cnDesc;
	}

	public String getEnTitle() {
		return enTitle;
	}

	public void setEnTitle(String enTitle) {
		this.enTitle = enTitle;
	}

	public String getEnDesc() {
		return enDesc;
	}

	public void setEnDesc(String enDesc) {
		this.enDesc = enDesc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		this.data2 = data2;
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		this.data3 = data3;
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		this.data4 = data4;
	}

	/**
	 * 根据系统语言返回 广告标题
	 * 
	 * @return
	 */
	public String getTitle() {
		// Only the language part of the locale counts: zh_CN and zh_TW both give cnTitle, and
		// every other language gives enTitle, even when enTitle is null.
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? cnTitle
				: enTitle;
	}

	/**
	 * 根据系统语言返回广告描述
	 * 
	 * @return
	 */
	public String getDesc() {
		// Uses the same language test as getTitle, so the title and the description always come
		// from the same language.
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? cnDesc
				: enDesc;
	}

}
