/*
 * Stand-in for the QQ open SDK (a sign-in service is not rebuilt here). login asks QQ for a sign-in with
 * startActivityForResult (action com.tencent.qq.action.LOGIN, request code 100); QQ's answer
 * comes back in the result intent: the extra response (the JSON of the sign-in) for
 * onComplete, the extras error and errorMsg for onError, a cancelled result for onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final String TAG = "QQSDK";
	private static final int REQUEST_LOGIN = 100;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		Log.i(TAG, "login " + appId + " " + scope);
		activity.startActivityForResult(new Intent("com.tencent.qq.action.LOGIN").putExtra("appid", appId)
				.putExtra("scope", scope), REQUEST_LOGIN);
		return 0;
	}

	public void setAccessToken(String token, String expires) {
		Log.i(TAG, "setAccessToken " + token + " " + expires);
	}

	public void setOpenId(String openId) {
		Log.i(TAG, "setOpenId " + openId);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_LOGIN) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null) {
			listener.onCancel();
		} else if (data.hasExtra("error")) {
			listener.onError(new UiError(data.getIntExtra("error", -1), data.getStringExtra("errorMsg"), data.getStringExtra("errorMsg")));
		} else {
			String response = data.getStringExtra("response");
			try {
				listener.onComplete(new JSONObject(response == null ? "{}" : response));
			} catch (JSONException e) {
				listener.onError(new UiError(-4, "bad response", e.getMessage()));
			}
		}
		return true;
	}
}
