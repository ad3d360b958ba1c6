/*
 * Stand-in for the FenteNix pay SDK (billing is not rebuilt here). startPay answers unpaid through
 * IPayResultCallback unless a test's own call to setNextPayResult chose another result code for the
 * next payment; a paid answer carries the signed order back as its signature.
 */
package com.fentenix.sdk.main;

import android.content.Context;
import android.util.Log;

import com.fentenix.interfaces.callback.IPayResultCallback;

public class FenteNix {
	private static final String TAG = "FenteNixSDK";
	private static final int UNPAID = 2;
	private static int sNextPayResult = UNPAID;

	/** For tests only: the result code the next payment answers with (0 paid, 4 paying). */
	public static void setNextPayResult(int resultCode) {
		sNextPayResult = resultCode;
	}

	public static void init(Context context, int screenType, String appId) {
		Log.i(TAG, "init " + appId);
	}

	public static void startPay(Context context, String transdata, IPayResultCallback callback) {
		Log.i(TAG, "startPay " + transdata);
		int code = sNextPayResult;
		sNextPayResult = UNPAID;
		callback.onPayResult(code, code == 0 ? transdata : "", code == 0 ? "支付成功" : code == 4 ? "正在支付" : "支付失败");
	}
}
