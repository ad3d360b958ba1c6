package org.cocos2dx.plugins;

import android.util.Log;

import org.json.JSONObject;

/**
 * Hands a result string, and for invokeJson its parsed JSON as well, to run() on the GL thread.
 */
public abstract class CompleteCallback implements Runnable {
	protected String data;
	protected JSONObject json;
	
	public void setDataString(String v) {
		Log.v("test", "setDataString:" + v);
		data = v;
	}
	
	public void setDataJson(String v) {
		try {
			// the payload may carry login tokens, so it is not logged
			Log.v("test", "setDataJson");
			data = v;
			// If parsing fails, data holds the new string and json is null.
			json = null;
			json = new JSONObject(data);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    public void invokeJson(String v) {
        setDataJson(v);
        IPlatUtils.getInstance().runOnGLThread(this);
    }

    public void invoke(String v) {
        setDataString(v);
        IPlatUtils.getInstance().runOnGLThread(this);
    }

    public abstract void run();
}
