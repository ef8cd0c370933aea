/*
 * Checks plain data rules with the Robolectric application as context. It covers how a push
 * message splits its data string and picks its text by locale, where each of nine icon indexes
 * sits on a 3 × 3 grid, and which slot types and actions have labels, icons and descriptions.
 */
package com.renbera.keys.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.renbera.keys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The rules the panels and messages rest on: push-message data, grid positions, slot lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void pushMessageDataIsParsedIntoPairs() {
		// Pairs are split on ";;" and then at the first "=", so the url keeps "?b=1"; a repeated
		// key keeps its last value (8), and "e=" maps to an empty string.
		PushMessage message = new PushMessage(1, "web", "T", "M", "标题", "内容", "", "url=http://a?b=1;;id=7;;id=8;;e=");
		assertEquals("http://a?b=1", message.getDatas().get("url"));
		assertEquals("8", message.getDatas().get("id"));
		assertEquals("", message.getDatas().get("e"));
		// A trailing ";;" adds no empty pair, while an empty or null data string gives a null map
		// rather than an empty one.
		assertEquals(1, new PushMessage(1, "web", "", "", "", "", "", "a=1;;").getDatas().size());
		assertNull(new PushMessage(1, "web", "", "", "", "", "", "").getDatas());
		assertNull(new PushMessage(1, "web", "", "", "", "", "", null).getDatas());
		Locale locale = Locale.getDefault();
		// The default locale is switched so the Chinese title and then the English message are
		// picked; the finally block restores it so later tests see the old locale.
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			assertEquals("标题", message.getTitle());
			Locale.setDefault(Locale.US);
			assertEquals("M", message.getMessage());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void gridPositionsRunClockwiseWithTheCentreLast() {
		// Indexes 0–7 go clockwise round the border from the top-left corner, and 8 is the centre
		// (1,1); any index outside 0–8 gives -1.
		int[][] expected = { { 0, 0 }, { 1, 0 }, { 2, 0 }, { 2, 1 }, { 2, 2 }, { 1, 2 }, { 0, 2 }, { 0, 1 }, { 1, 1 } };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], IconBean.getLocationX(i));
			assertEquals(expected[i][1], IconBean.getLocationY(i));
		}
		assertEquals(-1, IconBean.getLocationX(9));
		assertEquals(-1, IconBean.getLocationY(-1));
	}

	@Test
	public void slotTypesHaveLabelsIconsAndDescriptions() {
		for (int type = 1; type <= MainPanelBean.TOTAL_TYPES; type++) {
			assertNotNull(MainPanelBean.getIcon(context, type));
			assertNotNull(MainPanelBean.getIconWithTheme(context, type));
			assertNotNull(MainPanelBean.getLabel(context, type));
			assertNotNull(MainPanelBean.getDescription(context, type));
		}
		// TYPE_NULL has an empty label and no icon, while 13, outside the types tested above,
		// gives a null label.
		assertEquals("", MainPanelBean.getLabel(context, MainPanelBean.TYPE_NULL));
		assertNull(MainPanelBean.getIcon(context, MainPanelBean.TYPE_NULL));
		assertNull(MainPanelBean.getLabel(context, 13));
		assertEquals(context.getString(R.string.desc_screenshot), MainPanelBean.getDescription(context, MainPanelBean.TYPE_SCREENSHOT));
		assertEquals("", MainPanelBean.getDescription(context, MainPanelBean.TYPE_HOME));
	}

	@Test
	public void actionLabels() {
		Action action = new Action();
		action.action = Action.ACTION_LOCK_SCREEN;
		assertEquals(context.getString(R.string.custom_action_lock_screen), action.getActionLabel(context));
		// An action value of 0 has no label and gives an empty string.
		action.action = 0;
		assertEquals("", action.getActionLabel(context));
	}
}
