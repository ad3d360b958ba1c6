/*
 * Robolectric tests for the static helpers that AppActivity exposes to Lua and the helpers beside
 * it (CallPhoneNumber, VibratorUtil, MyApplicaion). Device state is faked through shadows:
 * telephony values, Wi-Fi connection info, sticky battery broadcasts and package meta-data. Some
 * tests set the fakes before TestApp.start; others change them after start and check the new
 * values at once, which shows that those helpers read live state on each call. The main looper is
 * idled where a helper posts its work to the UI thread.
 */
package cn.solteto.xlddz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The static calls Lua makes on AppActivity, and the device helpers beside it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStaticsTest {
	/**
	 * The Robolectric application whose system services the shadows alter.
	 */
	Application app = RuntimeEnvironment.getApplication();

	TelephonyManager telephony() {
		return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Builds a WifiInfo with the given signal strength and IP and a fixed MAC, and installs it as
	 * the WifiManager's current connection.
	 */
	void wifi(int rssi, String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(info).setMacAddress("11:22:33:44:55:66");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Scale is 100, so the level reads as a fraction of 100: level 45 gives 0.45. The sticky
	 * broadcast stays available to later reads.
	 */
	void battery(int level, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
		intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
		intent.putExtra(BatteryManager.EXTRA_STATUS, status);
		app.sendStickyBroadcast(intent);
	}

	@Test
	public void batteryLevelAndCharging() {
		TestApp.start(true);
		battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(0.45f, AppActivity.onElectricity(), 0.001f);
		assertTrue(AppActivity.isElectricity());
		// A full battery counts as charging too.
		battery(100, BatteryManager.BATTERY_STATUS_FULL);
		assertTrue(AppActivity.isElectricity());
		battery(30, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertFalse(AppActivity.isElectricity());
	}

	@Test
	public void wifiStrengthIpAndMac() throws Exception {
		wifi(-65, "127.0.0.1");
		TestApp.start(true);
		// -65 dBm maps to 2; the cases below pin -20 to 1, -90 to 4 and -101 to 5, so a stronger
		// signal gets a smaller number.
		assertEquals(2, AppActivity.onWiFiIntensity());
		assertEquals("127.0.0.1", AppActivity.getLocalIpAddress());
		assertEquals("11:22:33:44:55:66", AppActivity.getMacID());
		// Only the strength is asserted after this point; the IP change is not checked.
		wifi(-20, "0.0.0.0");
		assertEquals(1, AppActivity.onWiFiIntensity());
		wifi(-90, "0.0.0.0");
		assertEquals(4, AppActivity.onWiFiIntensity());
		wifi(-101, "0.0.0.0");
		assertEquals(5, AppActivity.onWiFiIntensity());
	}

	@Test
	public void deviceNameIdsAndVersions() throws Exception {
		shadowOf(telephony()).setDeviceId("861234567890123");
		shadowOf(telephony()).setLine1Number("13800000000");
		wifi(-60, "0.0.0.0");
		TestApp.start(true);
		assertEquals(Build.MODEL, AppActivity.jni_GetDeviceName());
		assertEquals("861234567890123", AppActivity.getStaticIMEI());
		// MD5 of IMEI and MAC, two hex digits a byte.
		String id = AppActivity.getStaticDeviceID();
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		// A second call returns the same id, so it stays stable while IMEI and MAC stay the same.
		assertEquals(id, AppActivity.getStaticDeviceID());
		// Only the ut prefix is fixed; the rest varies.
		assertTrue(AppActivity.getStaticUtdid().startsWith("ut"));
		assertEquals("1.0", AppActivity.getAppVersion());
		assertEquals("1", AppActivity.getAppVersionCode());
		assertEquals("35", AppActivity.getAndroidVersion());
		assertEquals("13800000000", AppActivity.getNativePhoneNumber());
		// A whole number or one with up to two decimals, e.g. 3 or 3.75.
		assertTrue(AppActivity.getTotalRAM(), AppActivity.getTotalRAM().matches("\\d+(\\.\\d{1,2})?"));
		// Comes from the packaged meta-data; the next test overrides it.
		assertEquals("2001", AppActivity.getUMengChannelID());
	}

	@Test
	public void textMetaDataIsReadAsText() throws Exception {
		AppActivity activity = TestApp.start(true);
		// Edits the installed package's meta-data in place, so later reads see the new values
		// without a restart.
		Bundle metaData = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		metaData.putString("UMENG_CHANNEL", "xiaomi");
		assertEquals("xiaomi", AppActivity.getUMengChannelID());
		MyApplicaion application = (MyApplicaion) activity.getApplication();
		metaData.putString("short", "x");
		assertEquals("x", application.loadString("short"));
		metaData.putString("escaped", "\\ 12345");
		// A value that starts with a backslash and a space comes back without them: \ 12345 reads
		// as 12345.
		assertEquals("12345", application.loadString("escaped"));
		// Not set here; the value comes from the packaged meta-data.
		assertEquals("D2eam", application.loadString("d2eam_platformStr"));
	}

	@Test
	public void carrierChecksAndSimPresence() {
		TestApp.start(true);
		// Each code must make exactly its own carrier check true: the first isChinaMobile, the
		// second isChinaUnicom, the third isChinaTelcom.
		String[] operators = { "46000", "46001", "46003" };
		for (int i = 0; i < operators.length; i++) {
			shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
			shadowOf(telephony()).setSimOperator(operators[i]);
			assertArrayEquals(operators[i], new boolean[] { i == 0, i == 1, i == 2 },
					new boolean[] { AppActivity.isChinaMobile(), AppActivity.isChinaUnicom(), AppActivity.isChinaTelcom() });
			assertTrue(AppActivity.isSimInserted());
		}
		// With no SIM all three carrier checks are false, although the last operator code is still
		// set.
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(AppActivity.isChinaMobile() || AppActivity.isChinaUnicom() || AppActivity.isChinaTelcom());
		assertFalse(AppActivity.isSimInserted());
	}

	@Test
	public void brightnessIsClampedAndReadBack() {
		TestApp.start(true);
		// Pairs of requested and read-back brightness: 10 reads 30, 300 reads 255, 204 stays 204,
		// so values are held within 30 to 255.
		int[][] cases = { { 10, 30 }, { 300, 255 }, { 204, 204 } };
		for (int[] c : cases) {
			assertTrue(AppActivity.setActScreenBrightness(c[0]));
			// The brightness change runs on the main thread, so the looper is idled before the
			// value is read back.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[1], AppActivity.getActScreenBrightness());
		}
	}

	@Test
	public void orientationCheckAsksForLandscape() {
		// In portrait checkOrientation returns false and asks for landscape; after the switch to
		// land it returns true.
		RuntimeEnvironment.setQualifiers("port");
		AppActivity activity = TestApp.start(true);
		assertFalse(AppActivity.checkOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("land");
		assertTrue(AppActivity.checkOrientation());
	}

	@Test
	public void exitNeedsASecondPressWithinTwoSeconds() {
		AppActivity activity = TestApp.start(true);
		// The first press shows a toast and keeps the activity; a second press right after
		// finishes it, well inside the two seconds.
		AppActivity.exitGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		AppActivity.exitGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void complaintScreenDialerVibrationAndClipboard() {
		AppActivity activity = TestApp.start(true);
		AppActivity.jni_showComplaint();
		// The complaint screen opens through the feedback SDK, which TestApp's log records.
		assertTrue(TestApp.logs("FeedbackAgent").contains("startFeedbackActivity"));

		CallPhoneNumber.CallCustomService("4008001234");
		// The dialer opens with the number as a tel: Uri; the call is not placed.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());

		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		VibratorUtil.Vibrate(300);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		long[] pattern = { 0, 100, 50, 100 };
		// true repeats from pattern index 1; false means no repeat, -1.
		VibratorUtil.Vibrate(pattern, true);
		assertArrayEquals(pattern, shadowOf(vibrator).getPattern());
		assertEquals(1, shadowOf(vibrator).getRepeat());
		VibratorUtil.Vibrate(pattern, false);
		assertEquals(-1, shadowOf(vibrator).getRepeat());

		VibratorUtil.setCopyQQText("12345678");
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the first item of the primary clip.
		assertEquals("12345678", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
