/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): the SDK's preferences file. */
package com.fentenix.interfaces.confighelper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
	private final SharedPreferences preferences;

	public PreferencesHelper(Context context) {
		preferences = context.getSharedPreferences("fentenix_sdk", Context.MODE_PRIVATE);
	}
}
