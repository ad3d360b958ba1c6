package com.soldalin.single.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.soldalin.single.update.AppInfo;

import org.json.JSONObject;

/**
 * The update service's settings: the app's context, whether a found update opens the dialog, and
 * the release the server last offered.
 */
public class UpdateConfig {
    public static Context context;
    public static boolean showDialog = true;
    private static AppInfo appInfo;

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * The check request: the package, its installed version and the device.
     */
    public static String getRequestParams() {
        JSONObject params = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            params.put("packageName", getPackageName());
            params.put("versionCode", info.versionCode);
            params.put("versionName", info.versionName);
            params.put("device", Build.MODEL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public static AppInfo getUpdateInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }
}
