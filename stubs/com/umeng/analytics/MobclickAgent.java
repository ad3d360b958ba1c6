/*
 * Stand-in for Umeng's analytics SDK (an analytics service is not rebuilt here): each event is
 * logged with its parameters under the tag MobclickAgent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("MobclickAgent", "onEvent " + eventId + " " + new TreeMap<String, String>(map));
	}
}
