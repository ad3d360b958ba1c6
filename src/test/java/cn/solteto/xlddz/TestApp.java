package cn.solteto.xlddz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.DKSingle_SDK;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does, and reads what reaches Lua. */
public class TestApp {
	public static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** Creates AppActivity from the manifest, the permissions granted or not, and runs the main looper. */
	public static AppActivity start(boolean grant) {
		Application app = RuntimeEnvironment.getApplication();
		if (grant) {
			shadowOf(app).grantPermissions(PERMISSIONS);
		}
		// The SDK context is static and would skip the permission check in a second activity.
		DKSingle_SDK.setContext(null);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits until what was posted to the GL thread so far has run. */
	public static void idleGL(Cocos2dxActivity activity) {
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnGLThread(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The messages logged under a tag, in order. */
	public static List<String> logs(String tag) {
		List<String> res = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			res.add(item.msg);
		}
		return res;
	}

	/** What reached Lua function id, in order. */
	public static List<String> lua(int id) {
		List<String> res = new ArrayList<String>();
		for (String msg : logs("Cocos2dxLuaJavaBridge")) {
			if (msg.startsWith("call " + id + " ")) {
				res.add(msg.substring(("call " + id + " ").length()));
			}
		}
		return res;
	}
}
