package cn.solteto.xlddz;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatUtils;
import org.cocos2dx.plugins.IPlatUtils;
import org.cocos2dx.sdk.DKSingle_SDK;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/** Starts the app as Android does, and reads what reaches Lua. */
public class TestApp {
	public static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** The game's server stand-in on the manifest's sdkserver port, or null while it is down. */
	public static GameServer server;

	/** A fresh server, with nothing in memory. */
	public static void serverRestart() {
		serverDown();
		try {
			server = new GameServer(18800);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void serverDown() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for what reaches Lua function id and returns its first answer. */
	public static String awaitLua(final int id) {
		await(() -> !lua(id).isEmpty());
		return lua(id).get(0);
	}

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

	/** Starts the app against a fresh server and waits for the start-up chain's guest login. */
	public static AppActivity startLoggedIn() {
		serverRestart();
		AppActivity activity = start(true);
		final PlatUtils plat = (PlatUtils) IPlatUtils.getInstance();
		await(() -> plat.GetGameID().matches("\\d+"));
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
