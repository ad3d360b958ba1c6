/*
 * Runs an app-update client as a multithreaded service: it checks a server for a newer version,
 * downloads a full package or a patch, and installs or launches the result. The static entry
 * points store a listener in a shared map keyed by event number, then start this service with an
 * action. onHandleIntent sends each action to a worker method on a pool thread, and each worker
 * reports back through onEventResult, which looks up that listener. A check encrypts the request
 * parameters, decrypts the reply into an AppInfo and stores it in UpdateConfig. A download renames
 * the file into place and runs chmod on it, then either installs a full package or merges a patch
 * natively before installing. A static AtomicBoolean lets only one download run at a time, and the
 * ResultReceiver gets code 0 at the start of a download and code 2 at its end.
 */
package com.soldalin.single.update.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.soldalin.single.update.AppInfo;
import com.soldalin.single.update.XLSingleJNI;
import com.soldalin.single.update.activity.CheckUpdateAcitivty;
import com.soldalin.single.update.listener.CheckUpdateListener;
import com.soldalin.single.update.net.UpdateHelper;
import com.soldalin.single.update.receiver.DownloadReceiver;
import com.soldalin.single.update.util.CommandResult;
import com.soldalin.single.update.util.UpdateConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CheckUpdateService extends MultiIntentService {
    /**
     * 检查更新
     */
    private static final String ACTION_CHECKUPDATE = "com.soldalin.single.checkupdate.sdk.ACTION_CHECKUPDATE";
    /**
     * 下载更新
     */
    private static final String ACTION_DOWNLOAD = "com.soldalin.single.checkupdate.sdk.ACTION_DOWNLOAD";

    /**
     * 安装ACTION
     */
    private static final String ACTION_INSTALLSLIENT = "com.soldalin.single.checkupdate.sdk.ACTION_INSTALL";

    /**
     * 检查更新
     */
    private static final String DDZ_ACTION_CHECKUPDATE = "com.soldalin.single.checkupdate.sdk.ACTION_CHECKUPDATEDDZ";

    /**
     * 下载更新
     */
    private static final String DDZ_ACTION_DOWNLOAD = "com.soldalin.single.checkupdate.sdk.ACTION_DOWNLOADDDZ";

    /**
     * Logcat TAG
     */
    private static final String TAG = "CheckUpdateService";

    /**
     * This flag is shared by every instance and thread. doDownload sets it with compareAndSet and
     * clears it in its finally block. While it is true, doCheckUpdate returns early without
     * telling any listener.
     */
    private static AtomicBoolean isDownloading = new AtomicBoolean(false);

    /**
     * Listeners are keyed by event: 0 for the package-name check, 1 for the UpdateConfig-based
     * check, and any number passed to startDownload, which reuses the listener already stored
     * under that number. A new put under the same number replaces the old listener, so only the
     * latest caller for an event hears results.
     */
    public static Map<Integer, CheckUpdateListener> checkUpdateListener = new ConcurrentHashMap<Integer, CheckUpdateListener>();

    public CheckUpdateService() {
        super("CheckUpdateService");
    }

    /**
     * 设置监听器
     */
    private static void addCheckUpdateListener(int event, CheckUpdateListener listener) {
        // ConcurrentHashMap rejects null values, so passing a null listener throws
        // NullPointerException here.
        checkUpdateListener.put(event, listener);
    }

    /**
     * 检查更新
     */
    public static void checkUpdate(Context context, String packageName, CheckUpdateListener listener) {
        // The listener is stored before the network test so that the no-network branch can report
        // to it at once, on the caller's thread.
        addCheckUpdateListener(0, listener);
        if (UpdateConfig.isNetworkAvailable()) {
            Intent checkupdate = new Intent(context, CheckUpdateService.class);
            checkupdate.setAction(ACTION_CHECKUPDATE);
            // The package name travels as the Intent's data URI, and doCheckUpdate reads it back
            // with getEncodedSchemeSpecificPart. For example, "com.example.game" contains no
            // colon, so the whole string becomes the scheme-specific part.
            checkupdate.setData(Uri.parse(packageName));
            context.startService(checkupdate);
        } else {
            onEventResult(0, 0, "no network");
        }
    }


    /**
     * 检查更新
     */
    public static void checkUpdate(CheckUpdateListener listener) {
        addCheckUpdateListener(1, listener);

        // An AppInfo cached by an earlier check answers at once, with no network call: state 1 if
        // it is a newer version, 0 otherwise.
        if (UpdateConfig.getUpdateInfo() != null) {
            if (UpdateConfig.getUpdateInfo().isNewVersion()) {
                onEventResult(1, 1, "have update package");
            } else {
                onEventResult(1, 0, "no update package");
            }
        } else {
            if (UpdateConfig.isNetworkAvailable()) {
                // This relies on UpdateConfig.context having been set earlier. No package name is
                // passed because ddzCheckUpdate reads it from UpdateConfig.
                Intent checkupdate = new Intent(UpdateConfig.context.getApplicationContext(), CheckUpdateService.class);
                checkupdate.setAction(DDZ_ACTION_CHECKUPDATE);
                UpdateConfig.context.startService(checkupdate);
            } else {
                onEventResult(1, 0, "no network");
            }
        }

    }

    /**
     * Handles DDZ_ACTION_CHECKUPDATE on a pool thread and reports under event 1. The AppInfo is
     * stored only when the server reports a new version, with state 1. Every failure (empty
     * package name, empty reply, empty decrypted text, exception) reports state 0 with a message,
     * never -1.
     */
    private void ddzCheckUpdate() {
        String result = "";
        if (!TextUtils.isEmpty(UpdateConfig.getPackageName())) {
            try {
                UpdateHelper updateHelper = UpdateHelper.getInstance();
                // The request parameters are encrypted, sent as UTF-8 bytes in a POST, and the
                // reply is decrypted by the same helper.
                byte[] response = UpdateHelper.postRequest("http://patch.sdk.example/sdkUpdate/checkupdate", updateHelper.encrypt(UpdateConfig.getRequestParams()).getBytes("UTF-8"));
                if (response != null && response.length != 0) {
                    result = updateHelper.decrypt(new String(response, "utf-8"));
                    // An empty decrypted body is reported the same way as having no network.
                    if (TextUtils.isEmpty(result)) {
                        onEventResult(1, 0, "no network");
                    } else {
                        // A JSON parse error thrown here falls to the catch block, which reports
                        // state 0 with the exception message, and that message may be null.
                        AppInfo info = new AppInfo(new JSONObject(result));
                        if (!info.isNewVersion()) {
                            onEventResult(1, 0, "no update package");
                        } else {
                            UpdateConfig.setAppInfo(info);
                            onEventResult(1, 1, "have update package");
                        }
                    }
                } else {
                    onEventResult(1, 0, "server response is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                onEventResult(1, 0, e.getMessage());
            }
        } else {
            onEventResult(1, 0, "package is null");
        }
    }

    /**
     * The listener is called on whatever thread calls this method: the caller's thread for
     * immediate answers, or a pool thread for service work. If no listener is registered for the
     * event, nothing happens.
     */
    public static void onEventResult(int event, int state, String msg) {
        if (checkUpdateListener == null) {
            return;
        }

        CheckUpdateListener listener = checkUpdateListener.get(event);
        if (listener != null) {
            listener.onResult(state, msg);
        }
    }

    /**
     * 检查更新
     */
    private void doCheckUpdate(Intent intent) {
        // Reports under event 0, with state -1 for errors and 0 when there is no newer version.
        // When a new version is found, it stores the AppInfo and opens CheckUpdateAcitivty if
        // showDialog is set or a reboot is flagged, and sends no listener result in that case.
        try {
            // While a download is running, the check is skipped and the listener is not told.
            if (isDownloading.get()) {
                Log.i(TAG, "app is downloading!");
                return;
            }

            Uri uri = intent.getData();
            String packageName = "";
            if (uri != null) {
                // The returned text is still percent-encoded, exactly as passed to Uri.parse.
                packageName = uri.getEncodedSchemeSpecificPart();
            }
            if (TextUtils.isEmpty(packageName)) {
                Log.i(TAG, "packageName is null");
                onEventResult(0, -1, "packageName is null!");
                return;
            }

            UpdateHelper updateHelper = UpdateHelper.getInstance();
            byte[] response = UpdateHelper.postRequest("http://patch.sdk.example/sdkUpdate/checkupdate", updateHelper.encrypt(UpdateConfig.getRequestParams()).getBytes("UTF-8"));
            if (response != null && response.length != 0) {
                String result = updateHelper.decrypt(new String(response, "utf-8"));
                if (TextUtils.isEmpty(result)) {
                    Log.e(TAG, "checkUpdate response is null!");
                    onEventResult(0, -1, "checkUpdate response is null!");
                    return;
                }
                AppInfo info = new AppInfo(new JSONObject(result));
                if (!info.isNewVersion()) {
                    onEventResult(0, 0, "no new version!");
                    return;
                }
                UpdateConfig.setAppInfo(info);
                if (UpdateConfig.showDialog || info.isReboot()) {
                    Intent check = new Intent(this, CheckUpdateAcitivty.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // Service context rather than an Activity.
                    check.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    check.putExtra("updateInfo", info);
                    startActivity(check);
                }

            } else {
                onEventResult(0, -1, "checkUpdate response is null!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onEventResult(0, -1, e.getMessage());
        }
    }

    public static void downloadNewVersion() {

        // The service is started only if there is network and an earlier check has stored an
        // AppInfo. Otherwise the method returns without any callback.
        if (UpdateConfig.isNetworkAvailable() && UpdateConfig.getUpdateInfo() != null) {
            Intent download = new Intent(UpdateConfig.context.getApplicationContext(), CheckUpdateService.class);
            download.setAction(DDZ_ACTION_DOWNLOAD);
            UpdateConfig.context.startService(download);
        }
    }

    /**
     * This method downloads nothing itself. It opens CheckUpdateAcitivty with the stored AppInfo
     * and the ddzupdate flag set to true.
     */
    public void ddzStartDownload() {
        Intent check = new Intent(UpdateConfig.context.getApplicationContext(), CheckUpdateAcitivty.class);
        check.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        check.putExtra("updateInfo", UpdateConfig.getUpdateInfo());
        check.putExtra("ddzupdate", true);
        UpdateConfig.context.startActivity(check);
    }

    /**
     * The AppInfo and the receiver travel as parcelable extras, and event selects the listener
     * that doDownload reports to.
     */
    public static void startDownload(Context context, AppInfo info, DownloadReceiver receiver, int event) {
        if (UpdateConfig.isNetworkAvailable()) {
            Intent download = new Intent(context, CheckUpdateService.class);
            download.setAction(ACTION_DOWNLOAD);
            download.putExtra("appInfo", info);
            download.putExtra("ResultReceiver", receiver);
            download.putExtra("event", event);
            context.startService(download);
        } else {
            onEventResult(event, 0, "no network");
        }
    }


    private void doDownload(Intent intent) {
        // compareAndSet makes the switch from false to true atomic, so when two download intents
        // arrive on different pool threads, only one proceeds. The other logs and returns without
        // reaching the receiver.
        if (!isDownloading.compareAndSet(false, true)) {
            Log.i(TAG, "package is downloading...");
            return;
        }
        String updatePath = "";
        String patchPath = "";
        int event = intent.getIntExtra("event", -1);
        Bundle extras = new Bundle();
        // All incoming extras, including the receiver and event, are copied into the Bundle that
        // is sent back. The keys info, appInfo, progress and max are written on top of them.
        extras.putAll(intent.getExtras());
        ResultReceiver receiver = intent.getParcelableExtra("ResultReceiver");

        try {
            AppInfo info = intent.getParcelableExtra("appInfo");
            if (info == null) {
                extras.putString("info", "appInfo is null");
                // Returning inside the try block still runs finally, which clears the flag and
                // sends code 2 with the info message. No listener is notified on these early
                // returns.
                return;
            }
            extras.putParcelable("appInfo", info);

            String updateUrl = info.getDownLoadUrl();
            updatePath = CommandResult.getUpdatePath(this, updateUrl, info.getPackageName());
            // Both paths are computed from the URL and package name: a patch download lands at
            // patchPath, while updatePath receives the package that is finally installed.
            patchPath = CommandResult.getPatchPath(this, updateUrl, info.getPackageName());
            if (TextUtils.isEmpty(updatePath)) {
                Log.i(TAG, "update path is null");
                extras.putString("info", "update path is null");
                return;
            }
            extras.putLong("progress", 0);
            extras.putLong("max", 0);
            // Code 0 with progress and max both 0 tells the receiver that the download has
            // started.
            sendResult(receiver, 0, extras);
            String filePath = updatePath;
            if(info.isPatch()) {
                filePath = patchPath;
            }
            File updateFilePath = new File(filePath);
            File storagePath = null;
            if (!TextUtils.isEmpty(updateUrl)) {
                // storagePath stays null when the URL is empty.
                storagePath = new File(CommandResult.getDownloadDir(this, updateUrl));
            }

            // DownloadProgressListener gets the same extras and receiver as this method. The
            // return value is the path of the downloaded file, which is then renamed into place.
            String downloadedPath = UpdateHelper.download(updateUrl, storagePath, new DownloadProgressListener(this, extras, receiver));
            File parentFile = updateFilePath.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }


            // Any file left from an earlier run is deleted first, so the rename puts the new
            // download at the target path.
            if (updateFilePath.exists()) {
                updateFilePath.delete();
            }
            File downloadedFile = new File(downloadedPath);
            // A failed rename throws, and the catch block turns that into state -1 for the event's
            // listener.
            if (!downloadedFile.renameTo(updateFilePath)) {
                throw new IOException("rename to " + updateFilePath + " failed");
            }

            if(updateFilePath.exists()) {
                System.out.println("-----------------------------" + updateFilePath.getPath());

                // chmod 755 runs as a separate process, first on the file and then on its parent
                // directory, waiting for each. Exceptions from waitFor are swallowed, so
                // installation goes ahead regardless.
                Process process = Runtime.getRuntime().exec("chmod 755 " + updateFilePath.getPath());
                try {
                    process.waitFor();
                } catch (Exception e) {
                }

                Process process2 = Runtime.getRuntime().exec("chmod 755 " + updateFilePath.getParent());
                try {
                    process2.waitFor();
                } catch (Exception e) {
                }

                if (!info.isPatch()) {
                    // A silent install is queued as a new ACTION_INSTALL intent on this same
                    // service. Otherwise installApk is called directly.
                    if (CommandResult.canInstallSilently(updatePath)) {
                        startInstallSilent(this, updateFilePath.getPath(), info);
                    } else {
                        CommandResult.installApk(this, updateFilePath.getPath());
                    }
                } else {
                    //合包，安装
                    String installPath = CommandResult.getInstallPath(this);
                    // A null install path stops the merge; finally still sends code 2 with this
                    // message.
                    if (installPath == null) {
                        Log.i(TAG, "installPath is null");
                        extras.putString("info", "installPath is null");
                        return;
                    }

                    // The native call gets the install path, updatePath and patchPath. The code
                    // then installs the file at updatePath, so that file is the one expected to
                    // exist after the call.
                    XLSingleJNI.pacpatch(installPath, updatePath, patchPath);
                    Log.i(TAG, "patch is success!!!!!!!!!!!!!!");

                    Process process3 = Runtime.getRuntime().exec("chmod 755 " + updatePath);
                    try {
                        process3.waitFor();
                    } catch (Exception e) {
                    }

                    if (CommandResult.canInstallSilently(updatePath)) {
                        startInstallSilent(this, updatePath, info);
                    } else {
                        CommandResult.installApk(this, updatePath);
                    }
                }

                // Success is reported only when the renamed file exists. If it does not, no
                // listener is called, and finally sends code 2 without an info message set here.
                extras.putString("info", "下载成功");
                onEventResult(event, 0, "success!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            extras.putString("info", e.toString());
            isDownloading.set(false);
            onEventResult(event, -1, "fail!");
        } finally {
            // finally runs on every path, including the early returns, so the flag is always
            // cleared and the receiver always gets a closing code 2.
            isDownloading.set(false);
            sendResult(receiver, 2, extras);
        }
    }

    final void sendResult(ResultReceiver receiver, int code, Bundle extras) {
        // A null receiver is skipped, so callers may pass none.
        if (receiver != null) {
            receiver.send(code, extras);
        }
    }

    private void startInstallSilent(Context context, String packagePath, AppInfo info) {
        // The install is queued as another intent on this service, so it runs as a separate task
        // on the pool, after the download task.
        Intent download = new Intent(context, CheckUpdateService.class);
        download.setAction(ACTION_INSTALLSLIENT);
        download.putExtra("appInfo", info);
        download.putExtra("packagePath", packagePath);
        context.startService(download);
    }


    private void doInstallSlient(Intent intent) {
        // If getPackageStatus returns nonzero, the package is installed; if it returns zero, the
        // first launch activity of the package read from that file is started. A missing AppInfo
        // or an empty path does nothing.
        AppInfo info = intent.getParcelableExtra("appInfo");
        Bundle extras = intent.getExtras();
        String packagePath = extras.getString("packagePath");
        if (info != null) {
            if (packagePath != null && packagePath.length() > 0) {
                if (CommandResult.getPackageStatus(this, packagePath) != 0) {
                    CommandResult.installApk(this, packagePath);
                } else {
                    List<ResolveInfo> list = CommandResult.queryLaunchActivities(this, CommandResult.getPackageNameFromPath(this, packagePath));
                    if (list != null && list.size() > 0) {
                        ResolveInfo resolveInfo = list.get(0);
                        CommandResult.launchApp(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    }
                }
            }
        }

    }

    public void doStartApp(String packagePath) {
        // Starts the first launch activity found for the package read from the file at
        // packagePath, and does nothing if the query finds none.
        List<ResolveInfo> list = CommandResult.queryLaunchActivities(this, CommandResult.getPackageNameFromPath(this, packagePath));
        if (list != null && list.size() > 0) {
            ResolveInfo resolveInfo = list.get(0);
            CommandResult.launchApp(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Each call runs on a pool thread through IntentTask. Actions not listed here are ignored,
        // and the task still counts as done.
        final String action = intent.getAction();
        if (ACTION_CHECKUPDATE.equals(action)) {
            doCheckUpdate(intent);
        } else if (ACTION_DOWNLOAD.equals(action)) {
            doDownload(intent);
        } else if (ACTION_INSTALLSLIENT.equals(action)) {
            doInstallSlient(intent);
        } else if (DDZ_ACTION_CHECKUPDATE.equals(action)) {
            ddzCheckUpdate();
        } else if (DDZ_ACTION_DOWNLOAD.equals(action)) {
            ddzStartDownload();
        }
    }
}
