/*
 * Forwards offer-wall calls and reports their outcome as messages on a caller's handler. Replies
 * arrive through OfferWall.PointsListener callbacks and are packed by send.
 */
package com.renbera.keys.logic.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.offers.wall.OfferWall;

/**
 * Points of the offer wall. Answers on the handler: 10 with "points" for the balance, 11 after
 * the wall or a spend (with "points" when known), -10 when the balance failed to load.
 */
public class OfferLogic {

	private static OfferLogic instance;

	/**
	 * The context is not used. One instance is created on first call.
	 */
	public static OfferLogic getInstance(Context context) {
		if (instance == null) {
			instance = new OfferLogic();
		}
		return instance;
	}

	public static boolean isOfferBlocked() {
		return OfferWall.isBlocked();
	}

	public void showOffer(Activity activity, Handler handler) {
		OfferWall.show(activity);
		// The message is sent as soon as OfferWall.show returns, without waiting for any result
		// from the wall, and it carries no "points" data.
		handler.sendEmptyMessage(11);
	}

	/**
	 * A success posts 10 carrying the balance. A failure posts -10 with no data, and the reason
	 * string is dropped.
	 */
	public void getPoints(Activity activity, final Handler handler) {
		OfferWall.queryPoints(activity, new OfferWall.PointsListener() {
			@Override
			public void onPoints(int points) {
				send(handler, 10, points);
			}

			@Override
			public void onFailed(String reason) {
				handler.sendEmptyMessage(-10);
			}
		});
	}

	/**
	 * Both outcomes post 11. Only success attaches "points", holding the value the listener
	 * received, so receivers must handle a missing key.
	 */
	public void spendPoints(int points, Activity activity, final Handler handler) {
		OfferWall.spendPoints(activity, points, new OfferWall.PointsListener() {
			@Override
			public void onPoints(int points) {
				send(handler, 11, points);
			}

			@Override
			public void onFailed(String reason) {
				handler.sendEmptyMessage(11);
			}
		});
	}

	private static void send(Handler handler, int what, int points) {
		// obtainMessage binds the message to this handler, so sendToTarget delivers it there.
		Message message = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt("points", points);
		message.setData(data);
		message.sendToTarget();
	}
}
