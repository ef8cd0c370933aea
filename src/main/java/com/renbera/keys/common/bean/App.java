/*
 * Value object for one cloud app entry; it only holds the fields given to the constructor.
 */
package com.renbera.keys.common.bean;

/**
 * One published app row of the cloud table.
 */
public class App {

	public String objectId;
	public String packageName;
	public String name;
	public int versionCode;
	public String versionName;
	public int publish;
	public String category;
	public int status;
	public int weight;
	public String iconUrl;
	public String apkUrl;
	public String description;

	/**
	 * Arguments are positional, and several neighbouring ones share a type (versionCode and
	 * publish; status and weight; iconUrl, apkUrl and description), so a swapped pair still
	 * compiles.
	 */
	public App(String objectId, String packageName, String name, int versionCode, String versionName, int publish,
			String category, int status, int weight, String iconUrl, String apkUrl, String description) {
		this.objectId = objectId;
		this.packageName = packageName;
		this.name = name;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.publish = publish;
		this.category = category;
		this.status = status;
		this.weight = weight;
		this.iconUrl = iconUrl;
		this.apkUrl = apkUrl;
		this.description = description;
	}
}
