package com.soldalin.single.update.listener;

/**
 * Hears the outcome of an update check or download: the state and a message.
 */
public interface CheckUpdateListener {
    void onResult(int state, String msg);
}
