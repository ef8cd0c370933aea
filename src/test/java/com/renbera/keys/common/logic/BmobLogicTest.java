/*
 * Rows are written straight into the table store with BmobObject.save and read back through
 * BmobLogic, or written by BmobLogic and read back with BmobQuery. The store's TABLES map is
 * static and shared by every test, so clear runs before each one.
 */
package com.renbera.keys.common.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renbera.keys.common.bean.App;

import org.data.BmobFile;
import org.data.BmobObject;
import org.data.BmobQuery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * BmobLogic on the table-store replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class BmobLogicTest {

	@org.junit.Before
	public void clear() {
		org.data.BmobTables.clear();
	}

	/**
	 * category is stored as a string while weight and publish are ints; without withFiles the row
	 * has no apk or icon file, which shows up as a null apkUrl.
	 */
	private static void app(String packageName, int category, int weight, int publish, boolean withFiles) throws Exception {
		BmobObject row = new BmobObject("t_app2");
		row.put("package_name", packageName);
		row.put("name", packageName);
		row.put("category", String.valueOf(category));
		row.put("weight", weight);
		row.put("publish", publish);
		row.put("version_code", 3);
		if (withFiles) {
			row.put("apk", new BmobFile("a.apk", "https://api.example/files/" + packageName + ".apk"));
			row.put("icon", new BmobFile("i.png", "https://api.example/files/" + packageName + ".png"));
		}
		row.save();
	}

	@Test
	public void appsAndValuesComeFromTheStore() throws Exception {
		app("com.example.low", 7, 1, 1, true);
		app("com.example.high", 7, 9, 1, false);
		app("com.example.hidden", 7, 5, 0, true);
		app("com.example.other", 8, 5, 1, true);
		BmobObject value = new BmobObject("t_key_value");
		value.put("key", "notice");
		value.put("value", "hello");
		value.save();

		BmobLogic logic = BmobLogic.getInstance();
		// Of the four rows, only those in category 7 with publish 1 remain, so hidden and other
		// drop out; the two left come back by weight, high (9) before low (1).
		ArrayList<App> apps = logic.getApps(7);
		assertEquals(2, apps.size());
		assertEquals("com.example.high", apps.get(0).packageName);
		assertNull(apps.get(0).apkUrl);
		assertEquals("https://api.example/files/com.example.low.apk", apps.get(1).apkUrl);
		assertEquals(3, apps.get(1).versionCode);
		assertEquals("com.example.other", logic.getApp("com.example.other").packageName);
		// getApp, like getApps, ignores an unpublished row.
		assertNull(logic.getApp("com.example.hidden"));
		assertEquals("hello", logic.getValue("notice"));
		assertNull(logic.getValue("missing"));
	}

	@Test
	public void feedbackIsSavedWithAppDetails() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A null email is stored as an empty string, and the row also carries the app's package
		// name, channel gm and imei unknow.
		BmobLogic.getInstance().saveFeedback(context, "Great", null);
		BmobQuery query = new BmobQuery("t_feedback");
		query.whereEqualTo("feedback", "Great");
		BmobObject row = query.find().get(0);
		assertEquals("", row.getString("email"));
		assertEquals("com.renbera.keys", row.getString("package_name"));
		assertEquals("gm", row.getString("channel"));
		assertEquals("unknow", row.getString("imei"));
	}
}
