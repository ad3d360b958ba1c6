/*
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here). It loads the
 * game's native library named by the activity's android.app.lib_name meta-data, as the engine
 * does, and runs runOnGLThread tasks on a thread of its own that plays the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	private static Context sContext = null;
	private Handler mGLHandler = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("android.app.lib_name") != null) {
				System.loadLibrary(info.metaData.getString("android.app.lib_name"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no meta-data for the native library", e);
		}
		sContext = this;
	}

	public void runOnGLThread(Runnable runnable) {
		synchronized (this) {
			if (mGLHandler == null) {
				HandlerThread glThread = new HandlerThread("GLThread");
				glThread.start();
				mGLHandler = new Handler(glThread.getLooper());
			}
		}
		mGLHandler.post(runnable);
	}
}
