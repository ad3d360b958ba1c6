/*
 * Static helpers for the updater's file layout and for packages: the download, patch and update
 * files all sit in an update folder under the app's files directory, named after the package.
 * installApk prefers a PackageInstaller session and falls back to the system installer screen.
 * getPackageStatus and the launcher helpers read package info from an APK file or from the
 * installed package. canInstallSilently and launchApp use the context stored in UpdateConfig
 * rather than a parameter, so that context must be set first.
 */
package com.soldalin.single.update.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.soldalin.single.update.net.UpdateHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Files and packages of an update: where downloads go, the running APK, installing and launching.
 */
public class CommandResult {
    private static final String TAG = "CommandResult";
    public static final String ACTION_INSTALL_COMMITTED = "com.soldalin.single.update.INSTALL_COMMITTED";

    /**
     * The url parameter plays no part; every URL maps to the same folder.
     */
    public static String getDownloadDir(Context context, String url) {
        return new File(context.getFilesDir(), "update").getPath();
    }

    /**
     * Package a.b gives files/update/a.b.apk; the patch path differs only in its .patch suffix.
     */
    public static String getUpdatePath(Context context, String url, String packageName) {
        return new File(getDownloadDir(context, url), packageName + ".apk").getPath();
    }

    public static String getPatchPath(Context context, String url, String packageName) {
        return new File(getDownloadDir(context, url), packageName + ".patch").getPath();
    }

    /**
     * The APK the app runs from.
     */
    public static String getInstallPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * Installs through a PackageInstaller session when the app may install silently, else asks the user.
     */
    public static void installApk(Context context, String path) {
        // The path argument plays no part in the permission check.
        if (canInstallSilently(path)) {
            try {
                PackageInstaller installer = context.getPackageManager().getPackageInstaller();
                // MODE_FULL_INSTALL replaces the whole package rather than adding split APKs to
                // it.
                int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
                PackageInstaller.Session session = installer.openSession(sessionId);
                // The stated length is the APK's size on disk, so the installer knows how much
                // data to expect.
                OutputStream out = session.openWrite("update.apk", 0, new File(path).length());
                // copy closes the file input stream but not out, which fsync and close below
                // handle.
                UpdateHelper.copy(new FileInputStream(path), out, null, 0);
                // fsync flushes the written bytes to storage before the session is committed.
                session.fsync(out);
                out.close();
                // The installer reports the outcome by sending the ACTION_INSTALL_COMMITTED
                // broadcast. The session id also serves as the PendingIntent request code, so two
                // sessions do not share one PendingIntent.
                session.commit(PendingIntent.getBroadcast(context, sessionId, new Intent(ACTION_INSTALL_COMMITTED), 0).getIntentSender());
                session.close();
                return;
            } catch (IOException e) {
                Log.e(TAG, "silent install failed", e);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the screen start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Only an app that holds INSTALL_PACKAGES, a system app, installs without asking.
     */
    public static boolean canInstallSilently(String path) {
        return UpdateConfig.context.checkCallingOrSelfPermission(Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 0 when the APK's package is installed at the APK's version or newer, 1 otherwise.
     */
    public static int getPackageStatus(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo apk = pm.getPackageArchiveInfo(path, 0);
        // A file that cannot be parsed as an APK counts as needing install, 1.
        if (apk == null) {
            return 1;
        }
        try {
            // Installed 12 with APK 12 gives 0; installed 11 with APK 12 gives 1.
            return pm.getPackageInfo(apk.packageName, 0).versionCode >= apk.versionCode ? 0 : 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static String getPackageNameFromPath(Context context, String path) {
        PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return apk == null ? null : apk.packageName;
    }

    public static List<ResolveInfo> queryLaunchActivities(Context context, String packageName) {
        if (packageName == null) {
            // A null name, which getPackageNameFromPath returns for an unreadable APK, yields an
            // empty list instead of a query.
            return Collections.emptyList();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // Matches only MAIN and LAUNCHER activities of that package; the list is empty when there
        // are none.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static void launchApp(String packageName, String activityName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setClassName needs the full activity class name, as a ResolveInfo gives it.
        intent.setClassName(packageName, activityName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UpdateConfig.context.startActivity(intent);
    }
}
