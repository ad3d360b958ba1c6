/*
 * Wraps one started intent as a Runnable for the service's thread pool: it runs onHandleIntent,
 * logs anything thrown, and always calls onTaskDone so the running count goes down.
 */
package com.soldalin.single.update.service;

import android.content.Intent;
import android.util.Log;

final class IntentTask implements Runnable {

  private MultiIntentService service;
  private final Intent intent;
  private final int startId;

  IntentTask(MultiIntentService service, int startId, Intent intent) {
    super();
    this.service = service;
    this.startId = startId;
    this.intent = intent;
  }

  public final void run() {

    try {
      service.onHandleIntent(intent);
    } catch (Throwable e) {
      Log.e("MultiIntentService", "onHandleIntent", e);
    } finally {
      service.onTaskDone();
    }
  }
}
