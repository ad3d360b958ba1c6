package com.soldalin.single.update.receiver;

import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives a download's progress from the update service: code 0 when it starts, 1 with progress
 * and max as it goes, 2 when it ends, with info.
 */
public class DownloadReceiver extends ResultReceiver {

    public DownloadReceiver(Handler handler) {
        super(handler);
    }
}
