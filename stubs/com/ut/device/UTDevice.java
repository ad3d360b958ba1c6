/*
 * Stand-in for the UTDevice id SDK (the vendor's id service is not rebuilt here): the id is
 * derived from the device's ANDROID_ID, and each call is logged under the tag UTDevice.
 */
package com.ut.device;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class UTDevice {
	public static String getUtdid(Context context) {
		String id = "ut" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i("UTDevice", "getUtdid " + id);
		return id;
	}
}
