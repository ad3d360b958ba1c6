/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): the SDK's strings, looked up by resource name. */
package com.fentenix.ui.resource;

import android.content.Context;

public class ResourceUtil {
	public static String getString(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
