/*
 * Reads the AppInfo parcelled under updateInfo and either shows a non-cancelable dialog or, with
 * ddzupdate, goes straight to downloading. startDownload shows a horizontal progress dialog and
 * hands CheckUpdateService a DownloadReceiver whose callbacks run on this activity's thread
 * through the Handler. Code 1 moves the bar and code 2 closes it and finishes the activity. The
 * event passed to the service is 1 on the automatic path and 0 when the user confirms.
 */
package com.soldalin.single.update.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.soldalin.single.update.AppInfo;
import com.soldalin.single.update.receiver.DownloadReceiver;
import com.soldalin.single.update.service.CheckUpdateService;

/**
 * The update dialog: the new version and its notes. Confirm downloads it with its progress shown;
 * cancel closes it, unless the update is forced. With ddzupdate the download starts at once.
 */
public class CheckUpdateAcitivty extends Activity {
    private AppInfo info;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getIntent().getParcelableExtra("updateInfo");
        // The automatic path returns before the dialog is built, so the user sees only the
        // progress bar.
        final boolean ddzUpdate = getIntent().getBooleanExtra("ddzupdate", false);
        if (ddzUpdate) {
            startDownload(1);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本 " + info.getVersionName());
        builder.setMessage(info.getUpdateLog());
        // Not cancelable, so back or a tap outside cannot dismiss it; only the buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload(0);
            }
        });
        // A forced update, reboot true, gets no negative button, so confirming is the only way
        // out.
        if (!info.isReboot()) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
        builder.show();
    }

    private void startDownload(int event) {
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载 " + info.getVersionName());
        progress.setCancelable(false);
        progress.show();
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // progress dialog is touched only there.
        DownloadReceiver receiver = new DownloadReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 1) {
                    // Max is set before progress so the bar scales to the current total; both
                    // longs are cast to int for the dialog.
                    progress.setMax((int) resultData.getLong("max"));
                    progress.setProgress((int) resultData.getLong("progress"));
                } else if (resultCode == 2) {
                    progress.dismiss();
                    finish();
                }
            }
        };
        CheckUpdateService.startDownload(this, info, receiver, event);
    }
}
