/*
 * Stand-in for Umeng's game analytics SDK (an analytics service is not rebuilt here): each call
 * is logged with its parameters under the tag UMGameAgent.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Every method here only writes a log line; Umeng's game analytics SDK records these sessions and
 * events and reports them to its service.
 */
public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void setDebugMode(boolean debug) {
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void updateOnlineConfig(Context context) {
		Log.i(TAG, "updateOnlineConfig");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onProfileSignIn(String provider, String id) {
		Log.i(TAG, "onProfileSignIn " + provider + " " + id);
	}

	public static void onProfileSignOff() {
		Log.i(TAG, "onProfileSignOff");
	}

	public static void setPlayerLevel(int level) {
		Log.i(TAG, "setPlayerLevel " + level);
	}

	public static void buy(String item, int number, double price) {
		Log.i(TAG, "buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price) {
		Log.i(TAG, "use " + item + " " + number + " " + price);
	}

	public static void bonus(String item, int number, double price, int trigger) {
		Log.i(TAG, "bonus " + item + " " + number + " " + price + " " + trigger);
	}

	public static void pay(double money, double price, int source) {
		Log.i(TAG, "pay " + money + " " + price + " " + source);
	}
}
