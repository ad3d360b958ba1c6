/*
 * Stand-in for Umeng's feedback SDK (its service and screens are not rebuilt here): each call is
 * logged under the tag FeedbackAgent.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
		Log.i(TAG, "new " + context.getPackageName());
	}

	public void sync() {
		Log.i(TAG, "sync");
	}

	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity");
	}
}
