/*
 * Checks for a pay app by listing every installed package and comparing names, returning at the
 * first match.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Which pay apps are installed.
 */
public class AppUtils {

	public static boolean checkAliPayInstalled(Context context) {
		return isInstalled(context, "com.eg.android.AlipayGphone");
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	private static boolean isInstalled(Context context, String packageName) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			// The match is exact and case-sensitive; an empty package list gives false.
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
