/*
 * Checks Trigger's per-key interval rule with a one-day interval.
 */
package com.renbera.keys.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The interval rule behind the update check and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerTest {

	@Test
	public void dueWhenNeverRunOrTheIntervalHasPassed() {
		Context context = RuntimeEnvironment.getApplication();
		long day = 86400000L;
		// A key that was never updated is due at once.
		assertTrue(Trigger.isTrigger(context, "job", day, System.currentTimeMillis()));
		Trigger.updateTrigger(context, "job");
		long now = System.currentTimeMillis();
		assertFalse(Trigger.isTrigger(context, "job", day, now));
		// After updateTrigger the key is not due until the interval has passed: still not due 1 s
		// short of a day, due 1 s past it, while the key other stays due.
		assertFalse(Trigger.isTrigger(context, "job", day, now + day - 1000));
		assertTrue(Trigger.isTrigger(context, "job", day, now + day + 1000));
		assertTrue(Trigger.isTrigger(context, "other", day, now));
	}
}
