/*
 * Holds one push message with English and Chinese title and text, a method naming what to open, an
 * icon and extra key-value data parsed from one string. The constructor splits that string on ";;"
 * into entries and stores each key and value in datas. getTitle and getMessage pick the Chinese or
 * English text by the default locale's language.
 */
package com.renbera.keys.bean;

import java.util.HashMap;
import java.util.Locale;

public class PushMessage {

	/**
	 * Values for method.
	 */
	public static final String METHOD_UPDATE = "update";
	public static final String METHOD_MARKET = "market";
	public static final String METHOD_WEB = "web";
	public static final String METHOD_MAIN_AC = "main_ac";

	private int id;
	private String method;
	private String titleEN;
	private String messageEN;
	private String titleCN;
	private String messageCN;
	private String icon;
	/**
	 * Stays null when the data argument is null or empty, so getDatas can return null.
	 */
	private HashMap<String, String> datas;

	public PushMessage(int id, String method, String titleEN,
			String messageEN, String titleCN, String messageCN, String icon,
			String data) {
		super();
		this.id = id;
		this.method = method;
		this.titleEN = titleEN;
		this.messageEN = messageEN;
		this.titleCN = titleCN;
		this.messageCN = messageCN;
		this.icon = icon;
		if (data != null && !data.isEmpty()) {

			// 格式: key=value;;key=value
			datas = new HashMap<String, String>();
			// String.split drops trailing empty entries, so "a=1;;" yields the single entry "a=1".
			String[] group = data.split(";;");
			if (group != null && group.length > 0) {
				String[] splitedKeyValue;
				for (String dataInfo : group) {
					// Each entry needs an '='. Without one, as in "a", index 1 throws
					// ArrayIndexOutOfBoundsException. The key ends at the first '=', so "a=" gives
					// an empty value and a value may hold '='; a repeated key keeps the last value.
					splitedKeyValue = dataInfo.split("=", 2);
					String key = splitedKeyValue[0];
					String value = splitedKeyValue[1];
					datas.put(key, value);
				}

			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setTitleEN(String titleEN) {
		this.titleEN = titleEN;
	}

	public void setMessageEN(String messageEN) {
		this.messageEN = messageEN;
	}

	public void setTitleCN(String titleCN) {
		this.titleCN = titleCN;
	}

	public void setMessageCN(String messageCN) {
		this.messageCN = messageCN;
	}

	public String getTitle() {
		// Only the language part counts, so zh_CN and zh_TW both give titleCN and every other
		// language gives titleEN.
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? titleCN
				: titleEN;
	}

	public String getMessage() {
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh") ? messageCN
				: messageEN;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returns the stored map itself, so changes made by a caller alter this message's data.
	 */
	public HashMap<String, String> getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		// datas is printed through HashMap.toString, so the order of its entries is not fixed.
		return "PushMessage [id=" + id + ", method=" + method + ", titleEN="
				+ titleEN + ", messageEN=" + messageEN + ", titleCN="
				+ titleCN + ", messageCN=" + messageCN + ", icon=" + icon
				+ ", datas=" + datas + "]";
	}

}
