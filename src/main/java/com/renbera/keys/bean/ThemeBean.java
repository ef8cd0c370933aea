/*
 * Serializable record of one market theme, filled through the constructor in field order. getName
 * picks the display name by the device language.
 */
package com.renbera.keys.bean;

import java.io.Serializable;
import java.util.Locale;

/**
 * One theme of the theme market. status is 1 buy, 2 bought, 3 installed, 4 update.
 */
public class ThemeBean implements Serializable {

	/**
	 * Fixed, so Java does not derive the serial version from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public String packageName;
	public int versionCode;
	public String cName;
	public String eName;
	public String iconUrl;
	public String apkUrl;
	public String coverUrl;
	public int weight;
	public int star;
	public int gold;
	public int discount;
	public int flag;
	public int status;

	public ThemeBean(int id, String packageName, int versionCode, String cName, String eName, String iconUrl,
			String apkUrl, String coverUrl, int weight, int star, int gold, int discount, int flag, int status) {
		this.id = id;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.cName = cName;
		this.eName = eName;
		this.iconUrl = iconUrl;
		this.apkUrl = apkUrl;
		this.coverUrl = coverUrl;
		this.weight = weight;
		this.star = star;
		this.gold = gold;
		this.discount = discount;
		this.flag = flag;
		this.status = status;
	}

	/**
	 * Chinese locales get the Chinese name, all others the English one.
	 */
	public String getName() {
		// Only the language is compared, so zh_CN and zh_TW both get cName; equalsIgnoreCase also
		// accepts "ZH".
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? cName : eName;
	}

	@Override
	public String toString() {
		// Lists only the identity fields: id, packageName and versionCode.
		return "ThemeBean [id=" + id + ", packageName=" + packageName + ", versionCode=" + versionCode + "]";
	}
}
