package org.cocos2dx.lua;

import android.app.Application;
import android.util.Log;

/**
 * Creates the PlatUtils instance, which loads the plugins named in the manifest.
 */
public class ApplicationGame extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			new PlatUtils().initAppliction(this);
		} catch (Exception e) {
			Log.e("ApplicationGame", "plugins not loaded", e);
		}
	}
}
