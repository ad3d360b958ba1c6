/*
 * Turns each progress report from UpdateHelper.copy into a result with code 1 on the given
 * receiver, sent through CheckUpdateService.sendResult. The shared extras bundle is updated in
 * place and copied for each send, so every message keeps its own values.
 */
package com.soldalin.single.update.service;

import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Sends a download's progress to its receiver, code 1 with the extras progress and max.
 */
public class DownloadProgressListener {
    private final CheckUpdateService service;
    private final Bundle extras;
    private final ResultReceiver receiver;

    public DownloadProgressListener(CheckUpdateService service, Bundle extras, ResultReceiver receiver) {
        this.service = service;
        this.extras = extras;
        this.receiver = receiver;
    }

    /**
     * Example: 4096 of 10000 bytes puts progress 4096 and max 10000 into the extras.
     */
    public void onProgress(long progress, long max) {
        extras.putLong("progress", progress);
        extras.putLong("max", max);
        service.sendResult(receiver, 1, new Bundle(extras));
    }
}
