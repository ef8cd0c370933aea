package com.offers.wall;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the offer-wall ad network (not available here). The balance lives in this process,
 * starts at 0 and grows only through addPoints, which only tests call; spending needs the balance
 * to cover it.
 */
public class OfferWall {

	private static int balance = 0;
	private static boolean blocked = false;

	public interface PointsListener {
		void onPoints(int points);

		void onFailed(String reason);
	}

	public static void show(Context context) {
		Log.i("OfferWall", "show: the stand-in has no offers");
	}

	public static boolean isBlocked() {
		return blocked;
	}

	public static synchronized void queryPoints(Context context, PointsListener listener) {
		if (blocked) {
			listener.onFailed("blocked");
		} else {
			listener.onPoints(balance);
		}
	}

	public static synchronized void spendPoints(Context context, int points, PointsListener listener) {
		if (blocked || points > balance) {
			listener.onFailed(blocked ? "blocked" : "not enough points");
		} else {
			balance -= points;
			listener.onPoints(balance);
		}
	}

	public static synchronized void addPoints(int points) {
		balance += points;
	}

	public static void setBlocked(boolean isBlocked) {
		blocked = isBlocked;
	}
}
