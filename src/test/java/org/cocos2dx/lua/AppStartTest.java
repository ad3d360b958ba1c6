/*
 * Start-up tests for the app activity. A start with granted permissions should select the D2eam
 * platform plugin, give a 32-character hex device ID, log both "DKPlatform" init lines and leave
 * the activity running. A refusal should toast, open this package's settings page and finish. One
 * test drives PlatUtils directly to get the carrier from a phone number. The last test adds a
 * plugin to the shared modules list before the activity is built and records, in order, every
 * lifecycle callback that reaches it.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugins.D2eam;
import org.cocos2dx.plugins.IPlatUtils;
import org.cocos2dx.plugins.IPluginBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.solteto.xlddz.AppActivity;
import cn.solteto.xlddz.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void grantedStartLoadsPluginsSetsTheDeviceIdAndInitsDuoku() {
		AppActivity activity = TestApp.start(true);
		assertTrue(IPlatUtils.getInstance().getPlatInstance() instanceof D2eam);
		// The ID itself is the failure message, so a mismatch shows the value. The pattern wants
		// exactly 32 uppercase hex characters, e.g. "0123456789ABCDEF0123456789ABCDEF".
		assertTrue(AppActivity.jni_GetDeviceID(), AppActivity.jni_GetDeviceID().matches("[0-9A-F]{32}"));
		assertTrue(TestApp.logs("DKPlatform").contains("init SDK_PAY"));
		assertTrue(TestApp.logs("DKPlatform").contains("bdgameInit"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theCarrierComesFromAPhoneNumberWithSpacesWhenTheSimNamesNone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(TestApp.PERMISSIONS);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An empty SIM operator leaves the line number as the only source for the carrier.
		shadowOf(telephony).setSimOperator("");
		// The leading space checks that the number is still recognised when whitespace surrounds
		// it.
		shadowOf(telephony).setLine1Number(" 13800000000");
		PlatUtils plat = new PlatUtils();
		plat.initAppliction(app);
		assertEquals(0, plat.getSimType(app));
	}

	@Test
	public void refusedPermissionsToastOpenTheSettingsPageAndFinish() {
		AppActivity activity = TestApp.start(false);
		// Before any permission answer arrives, the pay SDK has not been initialised, so init
		// waits for the permission result.
		assertFalse(TestApp.logs("DKPlatform").contains("init SDK_PAY"));
		// Request code 2 with only the second of the two permissions denied is enough to trigger
		// the toast, the settings page and finish.
		activity.onRequestPermissionsResult(2, TestApp.PERMISSIONS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少必要的权限"));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:cn.solteto.xlddz", settings.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void permissionsGrantedWhenAskedInitDuoku() {
		AppActivity activity = TestApp.start(false);
		activity.onRequestPermissionsResult(2, TestApp.PERMISSIONS,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertTrue(TestApp.logs("DKPlatform").contains("init SDK_PAY"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lifecycleCallsReachThePlugins() {
		final List<String> calls = new ArrayList<String>();
		((BasePlatUtils) IPlatUtils.getInstance()).modules.add(new IPluginBase() {
			public void onCreate(Activity a) { calls.add("create"); }
			public void onStart(Activity a) { calls.add("start"); }
			public void onRestart(Activity a) { calls.add("restart"); }
			public void onResume(Activity a) { calls.add("resume"); }
			public void onPause(Activity a) { calls.add("pause"); }
			public void onStop(Activity a) { calls.add("stop"); }
			public void onDestroy(Activity a) { calls.add("destroy"); }
			public void onActivityResult(Activity a, int req, int res, Intent data) { calls.add("result " + req); }
			public void onNewIntent(Activity a, Intent intent) { calls.add("intent"); }
			public void onConfigurationChanged(Configuration c) { calls.add("config"); }
		});
		ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
		// Restarting after stop is expected to record restart, then start and resume again.
		c.pause().stop().restart().resume();
		c.newIntent(new Intent());
		c.get().startActivityForResult(new Intent("pick"), 7);
		// The canceled result with null data still reaches the plugin, tagged with the request
		// code 7 used above.
		shadowOf(c.get()).receiveResult(new Intent("pick"), Activity.RESULT_CANCELED, null);
		c.configurationChange(new Configuration());
		c.pause().stop().destroy();
		// The whole sequence is compared as one string, so a missing, extra or reordered callback
		// fails the test.
		assertEquals("[create, start, resume, pause, stop, restart, start, resume, intent, result 7, "
				+ "config, pause, stop, destroy]", calls.toString());
	}
}
