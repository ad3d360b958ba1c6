/*
 * Stand-in for TalkingData's game analytics SDK (an analytics service is not rebuilt here): each
 * call is logged with its parameters under the tag TalkingDataGA.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class TalkingDataGA {
	private static final String TAG = "TalkingDataGA";

	public static void onEvent(String eventId, Map<String, ?> map) {
		Log.i(TAG, "onEvent " + eventId + " " + new TreeMap<String, Object>(map));
	}

	public static String getDeviceId(Context context) {
		String id = "td" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i(TAG, "getDeviceId " + id);
		return id;
	}
}
