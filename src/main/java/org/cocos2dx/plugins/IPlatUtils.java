/*
 * Process-wide service that plugins reach through getInstance. It gives them the activity context,
 * posting of work to the GL or UI thread, module lookup, activity lifecycle forwarding, login
 * checks and extension data. sInstance is protected, so only subclasses or classes in this package
 * can set it. getInstance returns it as it is, which means null until it is set. Plugin code that
 * dereferences it before then throws NullPointerException.
 */
package org.cocos2dx.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import org.json.JSONObject;

public abstract class IPlatUtils {
    protected static IPlatUtils sInstance;
    public static IPlatUtils getInstance() {
        return sInstance;
    }

    public abstract IPluginBase getModule(String moduleName);
    public abstract IPluginBase getPlatInstance();
    public abstract String getPlatformId();

    abstract public View getContentView();
    abstract public Activity getContext();
    /**
     * CompleteCallback.invoke and invokeJson hand results to the game through runOnGLThread.
     * Plugins post toasts through runOnUiThread.
     */
    abstract public void runOnGLThread(Runnable r);
    abstract public void runOnUiThread(Runnable r);

    public abstract void logEvent(String eventName);
    public abstract void initAppliction(Object application) throws Exception;
    public abstract void onCreate(Activity activity);
    public abstract void onStart(Activity activity);
    public abstract void onStop(Activity activity);
    public abstract void onDestroy(Activity activity);
    public abstract void onResume(Activity activity);
    public abstract void onPause(Activity activity);
    public abstract void onRestart(Activity activity);
    public abstract void onConfigurationChanged(Configuration configuration);
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void onNewIntent(Activity activity, Intent intent);
    public abstract String getDeviceId();
    public abstract String getOldDeviceAccount();
    public abstract void CheckLogin(JSONObject json, CompleteCallback cbLoginCheck);
    /**
     * FenteNix registers a callback here to retry payment when the server answers "reInitsdk".
     */
    public abstract void ReSdkInitCallback(CompleteCallback cbreInit);

    public abstract Object callMethod(String moduleId, String method, Object... args);
    public abstract boolean returnToLogin();

    /**
     * String key/value pairs set and read through these two methods.
     */
    public abstract void setExtendData(String key, String value);
    public abstract String getExtendData(String key);

    public abstract boolean AD(int plat, int slotId, String slotSecondId, int callBack);

    abstract public void receiveNotification(String notification);
}
