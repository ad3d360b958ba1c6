/*
 * Stand-in for the Duoku single-player SDK (a billing service is not rebuilt here). Init answers
 * function_code 5001; the pay centre answers unpaid (function_status_code 3011) unless a test's
 * own call to setNextPayAnswer chose another code for the next payment; exit and pause answer
 * their callbacks; the statistics calls do nothing. Each call is logged under the tag DKPlatform.
 */
package com.duoku.platform.single;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMMdoData;
import com.duoku.platform.single.item.GamePropsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DKPlatform {
	private static final String TAG = "DKPlatform";
	private static final int UNPAID = 3011;
	private static final DKPlatform sInstance = new DKPlatform();
	private static int sNextPayAnswer = UNPAID;

	public static DKPlatform getInstance() {
		return sInstance;
	}

	/** For tests only: the code the next payment answers with. */
	public static void setNextPayAnswer(int functionStatusCode) {
		sNextPayAnswer = functionStatusCode;
	}

	public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
		Log.i(TAG, "init " + mode);
		callback.onResponse("{\"function_code\":5001}");
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgameInit");
		callback.onResponse("{}");
	}

	public void invokePayCenterActivity(Context context, GamePropsInfo props, IDKSDKCallBack callback, String channel) {
		Log.i(TAG, "invokePayCenterActivity " + props.getPropsId() + " " + props.getPrice() + " " + channel);
		pay(props, callback, channel);
	}

	public void invokePayCenterActivity(Context context, GamePropsInfo props, DKCMMdoData mdoData, String channels,
			IDKSDKCallBack callback) {
		Log.i(TAG, "invokePayCenterActivity " + props.getPropsId() + " " + props.getPrice() + " all");
		pay(props, callback, "all");
	}

	private void pay(GamePropsInfo props, IDKSDKCallBack callback, String channel) {
		int code = sNextPayAnswer;
		sNextPayAnswer = UNPAID;
		JSONObject res = new JSONObject();
		try {
			res.put("function_status_code", code);
			if (code == 3010) {
				res.put("bd_order_id", "dk" + props.getUserdata());
				res.put("bd_order_status", "1");
				res.put("bd_order_product_id", props.getPropsId());
				res.put("bd_order_pay_channel", channel);
				res.put("bd_order_price", props.getPrice());
			}
		} catch (JSONException e) {
			Log.e(TAG, "answer", e);
		}
		callback.onResponse(res.toString());
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgameExit");
		callback.onResponse("{}");
	}

	public void bdgamePause(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgamePause");
		callback.onResponse("{}");
	}

	public void resumeBaiduMobileStatistic(Context context) {
	}

	public void pauseBaiduMobileStatistic(Context context) {
	}

	public void stopSuspenstionService(Context context) {
	}
}
