/*
 * Works like an IntentService but hands each started intent to a ThreadPoolExecutor, so intents
 * are handled in parallel rather than one at a time. onStart counts the start, records its id and
 * submits an IntentTask. Each task's onTaskDone lowers the count, and when it reaches zero the
 * service stops itself using the latest start id.
 */
package com.soldalin.single.update.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class MultiIntentService extends Service {

  private ThreadPoolExecutor mExecutor = null;
  private boolean mRedelivery;
  private String mName;
  private int mRunning;
  private int mLastStartId;

  public MultiIntentService(String name) {
    mName = name;
  }

  protected abstract void onHandleIntent(Intent intent);

  public int getActiveCount() {
    return mExecutor.getActiveCount();
  }

  public long getCompletedTaskCount() {
    return mExecutor.getCompletedTaskCount();
  }

  protected int getCorePoolSize() {
    return 1000;
  }

  protected int getMaximumPoolSize() {
    return Integer.MAX_VALUE;
  }

  public long getTaskCount() {
    return mExecutor.getTaskCount();
  }

  public BlockingQueue getTaskQueue() {
    return mExecutor.getQueue();
  }

  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onCreate() {
    super.onCreate();
    if(TextUtils.isEmpty(mName)) {
      // With an unbounded LinkedBlockingQueue, the pool starts a new thread per task until 1000
      // threads exist and then queues further tasks, so the maximum pool size never takes effect.
      // The 60-second keep-alive applies only above the core size.
      mExecutor = new ThreadPoolExecutor(getCorePoolSize(), getMaximumPoolSize(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("MultiIntentService"));
    } else {
      mExecutor = new ThreadPoolExecutor(getCorePoolSize(), getMaximumPoolSize(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(mName));

    }
  }

  public void onDestroy() {
    if(mExecutor != null) {
      // shutdownNow interrupts running tasks and drops any that are still queued.
      mExecutor.shutdownNow();
    }
  }

  public void onStart(Intent intent, int startId) {
    synchronized (this) {
      mRunning++;
      mLastStartId = startId;
    }
    mExecutor.submit(new IntentTask(this, startId, intent));
  }

  /** Stops the service once every intent started so far has been handled. */
  synchronized void onTaskDone() {
    if (--mRunning == 0) {
      // stopSelf with the newest start id is ignored by Android if a later start has arrived in
      // the meantime.
      stopSelf(mLastStartId);
    }
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    onStart(intent, startId);
    // mRedelivery is false unless setIntentRedelivery is called, so the default is
    // START_NOT_STICKY.
    return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
  }

  public void setIntentRedelivery(boolean enabled) {
    mRedelivery = enabled;
  }
}
