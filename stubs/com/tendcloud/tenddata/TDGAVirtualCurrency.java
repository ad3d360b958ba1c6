/*
 * Stand-in for TalkingData's virtual-currency analytics (an analytics service is not rebuilt
 * here): each call is logged with its parameters under the tag TDGAVirtualCurrency.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAVirtualCurrency {
	private static final String TAG = "TDGAVirtualCurrency";

	public static void onReward(double virtualCurrencyAmount, String reason) {
		Log.i(TAG, "onReward " + virtualCurrencyAmount + " " + reason);
	}

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		Log.i(TAG, "onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " " + currencyType + " "
				+ virtualCurrencyAmount + " " + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i(TAG, "onChargeSuccess " + orderId);
	}
}
