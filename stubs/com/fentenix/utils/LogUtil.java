/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): its logging, to android.util.Log. */
package com.fentenix.utils;

import android.util.Log;

public class LogUtil {
	public static void trace(String tag, String method, String message) {
		Log.v(tag, method + " " + message);
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
