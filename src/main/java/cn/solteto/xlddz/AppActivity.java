/*
 * Hosts the game's activity and exposes static helpers that report device state, identifiers,
 * network, battery, brightness and update status. onCreate stores the instance in the static
 * mcontext and g_activity, which nearly every static helper dereferences, so those helpers must
 * not run before onCreate. Startup initializes analytics and the brightness handler, then on API
 * 23+ waits for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE before initOtherSdk computes DeviceID,
 * starts the SDK and checks for updates. The wake lock is acquired in onResume and released in
 * onPause. Picking a photo leads to a crop request, and the cropped bitmap is saved and handed
 * back to Lua through PhotoAlbumMgr.
 */
package cn.solteto.xlddz;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.duoku.platform.single.DKPlatform;
import com.soldalin.single.update.listener.CheckUpdateListener;
import com.soldalin.single.update.service.CheckUpdateService;
import com.soldalin.single.update.util.UpdateConfig;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.fb.FeedbackAgent;
import com.ut.device.UTDevice;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.DKSingle_SDK;

public class AppActivity extends org.cocos2dx.lua.AppActivity {
	/**
	 * Set by initOtherSdk to a 32-character uppercase MD5 hex string; it stays "" until that has
	 * run.
	 */
	private static String DeviceID = "";
	private static String DeviceID1 = "";

	/**
	 * Written by the update-check callback, which runs asynchronously after initOtherSdk.
	 */
	private static boolean hasNewVersion = false;
	private static int isUpdate = 0;
	private static int downloadProgress = 0;
	/**
	 * Number of permissions requested, also passed as the request code, so
	 * onRequestPermissionsResult matches the callback by comparing the code with it; e.g. both
	 * permissions missing gives 2.
	 */
	private Integer perSize = 0;

	private static final String TAG = "DDZ_APP_ACTIVITY";
	private static FeedbackAgent mFb;
	/**
	 * mcontext and g_activity both refer to the most recently created instance; the static helpers
	 * read one or the other.
	 */
	private static Cocos2dxActivity mcontext;

	PowerManager powerManager = null;
	WakeLock wakeLock = null;

	private Vibrator vibrator;
	private static Activity g_activity = null;

	/**
	 * Registering a null receiver just returns the sticky battery intent. The result is
	 * level/scale, e.g. 45/100 gives 0.45; if both extras are missing, -1/-1 gives 1.0.
	 */
	public static float onElectricity() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = mcontext.registerReceiver(null, filter);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		return (float) level / scale;
	}

	/**
	 * Only the charging and full states count as powered; discharging, not charging and unknown
	 * all give false.
	 */
	public static boolean isElectricity() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = mcontext.registerReceiver(null, filter);

		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

		// How are we charging?
		if (status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The cast holds because onCreate stores an AppActivity in mcontext.
	 */
	public static int onWiFiIntensity() {
		return ((AppActivity) mcontext).wifiIntensity();
	}

	/**
	 * Buckets the RSSI into 1..5, with 1 the strongest; e.g. -65 dBm gives 2 and -90 gives 4,
	 * while a positive value or one below -100 falls to 5.
	 */
	public int wifiIntensity() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		int rssi = info.getRssi();

		int intensity = 0;

		if (rssi <= 0 && rssi >= -50) {
			intensity = 1;
		} else if (rssi < -50 && rssi >= -70) {
			intensity = 2;
		} else if (rssi < -70 && rssi >= -80) {
			intensity = 3;
		} else if (rssi < -80 && rssi >= -100) {
			intensity = 4;
		} else {
			intensity = 5;
		}
		return intensity;
	}

	/**
	 * Only permissions not yet granted are requested; if neither is missing, the SDKs start at
	 * once with no callback.
	 */
	private void checkAndRequestPermission() {
		List<String> lackedPermission = new ArrayList<String>();
		if (!(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(android.Manifest.permission.READ_PHONE_STATE);
		}

		if (!(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission
					.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (lackedPermission.size() == 0) {
			initOtherSdk();
		} else {
			perSize = lackedPermission.size();
			Log.i("requestPermSize", String.valueOf(perSize));
			String[] requestPermission = new String[perSize];
			lackedPermission.toArray(requestPermission);
			requestPermissions(requestPermission, perSize);
		}
	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(permsRequestCode, permissions,
				grantResults);
		Log.i("PertRequestCode =", String.valueOf(permsRequestCode));
		// The game continues only when the code matches perSize and every result is granted;
		// otherwise it opens this app's settings page and finishes, so it never runs without the
		// permissions.
		if (permsRequestCode == perSize && hasAllPermissionsGranted(grantResults)) {
			// do real task
			initOtherSdk();
		} else {
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",
					Toast.LENGTH_LONG).show();
			Intent mIntent = new Intent(
					Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			mIntent.setData(Uri.parse("package:" + getPackageName()));
			startActivity(mIntent);
			finish();
		}
	}

	/**
	 * @param grantResults
	 * 
	 * @return if grantResults is OK ,return true ,or ,return false;
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		// An empty result array passes as all granted.
		for (int sGrantedResult : grantResults) {
			Log.d("sGrantedGrantResult = ", String.valueOf(sGrantedResult));
			if (sGrantedResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 其他SDK 初始化
	 */
	private void initOtherSdk() {
		// DeviceID is computed first so it is ready before any SDK work; onCreate reaches this
		// only while DKSingle_SDK has no context.
		DeviceID = GetDeviceID();
		Log.d(TAG, "　DeviceID = " + DeviceID);

		DKSingle_SDK.setContext(mcontext);
		DKSingle_SDK.DKsingle_initApp();

		UpdateConfig.context = this;
		CheckUpdateService.checkUpdate(new CheckUpdateListener() {
			@Override
			public void onResult(int state, String msg) {
				// Any state other than 1 leaves hasNewVersion false.
				hasNewVersion = (state == 1);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These must be set before handlerInit and before any static helper is called.
		mcontext = this;
		AppActivity.g_activity = this;

		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);

		UmengBridge.init(this);
		TalkingDataBridge.init(this);

		UMGameAgent.updateOnlineConfig(this);

		handlerInit();

		// Below API 23 runtime permissions are not requested, so the SDKs start immediately.
		if (DKSingle_SDK.getContext() == null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkAndRequestPermission();
			} else {
				initOtherSdk();
			}
		}
		mFb = new FeedbackAgent(this);
		mFb.sync();

		// 保持屏幕常亮
		if (nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (!isNetworkConnected()) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Warning");
				alertDialog.setMessage("Please open WIFI for debuging...");
				alertDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));
								AppActivity.this.finish();
								System.exit(0);
							}
						});

				alertDialog.setNegativeButton("Cancel", null);

				alertDialog.setCancelable(true);
				alertDialog.show();
			}
		}

		// The address is read once here; getLocalIpAddress returns this snapshot even if the
		// network changes later.
		hostIPAdress = getHostIpAddress();

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause; the lock counts references, so each
		// acquire needs exactly one release.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
	}

	@Override
	public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		return (ipAddress & 0xFF) + "." + ((ipAddress >>>= 8) & 0xFF) + "."
				+ ((ipAddress >>>= 8) & 0xFF) + "."
				+ ((ipAddress >>>= 8) & 0xFF);
	}

	private boolean isNetworkConnected() {
		// Only Wi-Fi and, where the constant exists, Ethernet count as connected; mobile data
		// returns false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			List<Integer> allowedNetworkTypes = new ArrayList<Integer>();
			allowedNetworkTypes.add(ConnectivityManager.TYPE_WIFI);

			// TYPE_ETHERNET is looked up by reflection, it may be missing
			try {
				Field f1 = ConnectivityManager.class
						.getDeclaredField("TYPE_ETHERNET");
				// If TYPE_ETHERNET is absent, the NoSuchFieldException is swallowed and only Wi-Fi
				// is accepted.
				allowedNetworkTypes.add(f1.getInt(null));
			} catch (NoSuchFieldException nsfe) { // field not available
			} catch (IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}
			if (ni != null && allowedNetworkTypes.contains(ni.getType())) {
				return true;
			}
		}
		return false;
	}

	public static void exitGame() {
		// Runs on the UI thread because it shows a Toast and finishes the activity.
		mcontext.runOnUiThread(new Runnable() {
			public void run() {
				// Double-press exit: a call more than 2000 ms after the last toast shows it again
				// and resets the timer, and a second call within that window kills the process.
				// Since exitTime starts at 0, the first call always shows the toast.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(mcontext, "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					mcontext.finish();
					android.os.Process.killProcess(android.os.Process
							.myPid());
				}
			}
		});
	}

	private static long exitTime = 0;

	public static String getMacID() {
		// Returns "" when the MAC is null or the lookup throws.
		String macid = "";
		try {
			WifiManager wifi = (WifiManager) g_activity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			if (mac == null) {
				Log.e("获取android mac地址失败", "0000000");
			} else {
				macid = mac;
			}
			Log.e("获取android mac地址 " + macid, "00000000");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return macid;
	}

	public static String jni_GetDeviceName() {
		return android.os.Build.MODEL;
	}

	public static String jni_GetDeviceID() {
		// Still "" if initOtherSdk has not run, e.g. while permissions are pending.
		Log.i("jni_GetDeviceID", DeviceID);
		return DeviceID;
	}

	public static boolean hasNewVersion() {
		Log.d(TAG, Boolean.toString(hasNewVersion));
		return hasNewVersion;
	}

	public static int getUpdateDownloadState() {
		// Holds the last value passed to updateDownload, 0 at start.
		return downloadProgress;
	}

	private void updateDownload(int progress) {
		AppActivity.downloadProgress = progress;
	}

	private native static boolean nativeIsDebug();

	private native static boolean nativeIsLandScape();

	private String stringFilter(String str) {
		// Maps null to "" so callers can concatenate and log without null checks.
		if (str == null) {
			return "" ;
		}
		return str;
	}

	private String GetDeviceID() {
		// Concatenates IMEI, a build-field digit string, ANDROID_ID, the Wi-Fi MAC and the
		// Bluetooth address, then hashes with MD5. Each missing hardware source contributes "" so
		// an ID still forms.
		String imei = "";
		try {
			imei = getIMEIDeviceId();
			if ((imei == null) || ("".equals(imei))) {
				imei = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			imei = "";
		}
		// Each Build field adds one digit, its length modulo 10; e.g. MODEL "Pixel 3" has length 7
		// and adds 7, so the whole string is 15 characters including the prefix.
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10)
				+ (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10)
				+ (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10)
				+ (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10)
				+ (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10)
				+ (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10); // 13 位
		String m_szAndroidID = Secure
				.getString(getContentResolver(), Secure.ANDROID_ID);
		String wifi = "";
		try {
			WifiManager wm = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			wifi = wm.getConnectionInfo().getMacAddress();
			if ((wifi == null) || ("".equals(wifi))) {
				wifi = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String bluetoothAddress = "";
		try {
			BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			bluetoothAddress = m_BluetoothAdapter.getAddress();
			if ((bluetoothAddress == null) || ("".equals(bluetoothAddress))) {
				bluetoothAddress = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String m_szLongID = imei + m_szDevIDShort + m_szAndroidID + wifi
				+ bluetoothAddress;
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
		byte p_md5Data[] = m.digest();
		String m_szUniqueID = new String();
		// Bytes at or below 0xF get a leading zero so each byte gives exactly two hex digits; e.g.
		// 0x0A becomes "0A" after upper-casing.
		for (int i = 0; i < p_md5Data.length; i++) {
			int b = (0xFF & p_md5Data[i]);
			if (b <= 0xF)
				m_szUniqueID += "0";
			m_szUniqueID += Integer.toHexString(b);
		}
		m_szUniqueID = m_szUniqueID.toUpperCase();
		return m_szUniqueID;
	}

	static String hostIPAdress = "0.0.0.0";

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	public static String getStaticDeviceID() {
		// Unlike DeviceID, this is recomputed on each call from IMEI and Wi-Fi MAC only.
		return ((AppActivity) g_activity).getDeviceID1();
	}

	public static String getUMengChannelID() {
		String result = "";
		try {
			ApplicationInfo appInfo = g_activity.getPackageManager()
					.getApplicationInfo(g_activity.getPackageName(),
							PackageManager.GET_META_DATA);
			// Numeric manifest metadata is stored as an Integer and text as a String, so both
			// forms are read; the result is "" if neither is present or the lookup throws.
			Integer pay_channel = appInfo.metaData.get("UMENG_CHANNEL") instanceof Integer
					? appInfo.metaData.getInt("UMENG_CHANNEL") : null;
			if (null == pay_channel) {
				String pay_channelStr = appInfo.metaData
						.getString("UMENG_CHANNEL");
				if (null != pay_channelStr) {
					result = pay_channelStr;
				}
			} else {
				result = pay_channel + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String getStaticIMSI() {
		String result = "";
		TelephonyManager mTelephonyMgr = (TelephonyManager) g_activity
				.getSystemService(TELEPHONY_SERVICE);
		try {
			// Returns "" when the subscriber ID is null or the call throws.
			result = ((AppActivity) g_activity).stringFilter(mTelephonyMgr
					.getSubscriberId());
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String getStaticUtdid() {
		// Delegates to UTDevice with the stored activity, so it depends on onCreate having run.
		String utdid = UTDevice.getUtdid(g_activity);
		Log.i("getStaticUtdid", utdid);
		return utdid;
	}

	public static String getStaticIMEI() {
		String imei = ((AppActivity) g_activity).getIMEIDeviceId();
		Log.i("getStaticIMEI", imei);
		return imei;
	}

	public String getDeviceID1() {
		Log.d("IMEI", getIMEIDeviceId());
		// The MD5 input is IMEI followed by the Wi-Fi MAC; if both are "" the digest of the empty
		// string is returned.
		String IMEIStr = getIMEIDeviceId();
		String DevIDStr = getWIFIMacAddress();
		String allStrTmp = IMEIStr + DevIDStr;
		Log.d("WIFIMac", DevIDStr);
		allStrTmp = computeString(allStrTmp, "md5");
		return allStrTmp;
	}

	public String getIMEIDeviceId() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			// If the plain IMEI is empty on API 23+, slot 0 is queried instead. Any exception,
			// such as lacking READ_PHONE_STATE, yields "".
			String deviceID = mTelephonyMgr.getDeviceId();
			if (null != deviceID && !deviceID.equals("")) {
				deviceID = mTelephonyMgr.getDeviceId();
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				deviceID = mTelephonyMgr.getDeviceId(0);
			}
			return stringFilter(deviceID);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public String getAndroidID() {
		String androidID = Secure.getString(getContentResolver(),
				Secure.ANDROID_ID);
		return stringFilter(androidID);
	}

	public String getDevID() {
		// % binds tighter than +, so each Build length is reduced to one digit before being
		// appended after the prefix; this matches the digit string inside GetDeviceID.
		String devID = "35" + Build.BOARD.length() % 10
				+ Build.BRAND.length() % 10
				+ Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10
				+ Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10
				+ Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10
				+ Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10
				+ Build.TYPE.length() % 10
				+ Build.USER.length() % 10;
		return stringFilter(devID);
	}

	public String getWIFIMacAddress() {
		// Null or a thrown lookup both end as "" through stringFilter.
		String macID = "";
		WifiManager wm = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		try {
			macID = wm.getConnectionInfo().getMacAddress();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return stringFilter(macID);
	}

	public String getBluetoothAddress() {
		// Null or a thrown lookup both end as "" through stringFilter.
		String blueToothAddress = "";
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		try {
			blueToothAddress = mBluetoothAdapter.getAddress();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return stringFilter(blueToothAddress);
	}

	private String debugStringFilter(String str) {
		// Gives "NULL" for null or empty input, so logs show a visible marker.
		str = stringFilter(str);
		if (str.length() == 0) {
			return "NULL";
		}
		return str;
	}

	private String computeString(String src, String algorithmStr) {
		// Accepts any MessageDigest algorithm name, which the library matches case-insensitively,
		// so "md5" works; an unknown name makes it return null.
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance(algorithmStr);
			m.update(src.getBytes(), 0, src.length());
			return setIDFormat(m.digest());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private String setIDFormat(byte strTmp[]) {
		// Same two-digits-per-byte hex as in GetDeviceID; the fixed locale keeps the upper-casing
		// independent of the device language.
		StringBuilder hexString = new StringBuilder();
		for (byte b : strTmp) {
			if ((0xFF & b) < 0x10)
				hexString.append("0");
			hexString.append(Integer.toHexString(0xFF & b));
		}
		return hexString.toString().toUpperCase(Locale.ENGLISH);
	}

	public static String getAppVersion() {
		String version = null;
		try {
			// Yields null if the package lookup throws.
			version = "" + g_activity.getPackageManager().getPackageInfo(
					g_activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG, version);
		return version;
	}

	@Override
	protected void onResume() {
		super.onResume();

		UMGameAgent.onResume(this);

		DKPlatform.getInstance().resumeBaiduMobileStatistic(this);
		// Paired with the release in onPause, keeping the screen awake only while the activity is
		// in the foreground.
		wakeLock.acquire();
	}

	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);

		DKPlatform.getInstance().pauseBaiduMobileStatistic(this);
		// Releases the lock taken in onResume.
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DKPlatform.getInstance().stopSuspenstionService(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A CALLSERVICEPHONE result relaunches the returned intent under the same code.
		if (resultCode == CALLSERVICEPHONE) {
			startActivityForResult(data, CALLSERVICEPHONE);
		}

		// NONE equals Activity.RESULT_CANCELED, so cancelled picks and crops stop here.
		if (resultCode == NONE)
			return;

		if (data == null) {
			System.out.println("AppActivity.onActivityResult() data is null");
			return;
		}
		// A picked image (PHOTOZOOM) goes on to cropping, and the crop result (PHOTORESOULT) is
		// saved and passed to Lua.
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		} else if (requestCode == PHOTORESOULT) {

			Bitmap photo = null;
			Bundle extras = data.getExtras();
			// With return-data requested, the crop usually delivers the bitmap under "data";
			// otherwise the image is decoded from the returned URI.
			if (extras != null) {
				photo = extras.getParcelable("data");
			} else {
				photo = getBitmapFromUri(data.getData());
			}

			if (photo == null) {
				System.out.println("AppActivity.onActivityResult() photo is null");
				return;
			}

			String fileURL = PhotoAlbumMgr.getInstance().getImgName();
			boolean isSaveSuccess = PhotoAlbumMgr.getInstance().saveMyBitmap(photo, fileURL);

			// Lua is notified only when the bitmap was written to the path from getImgName.
			if (isSaveSuccess) {
				PhotoAlbumMgr.getInstance().callLuaFun(fileURL);
			}
		}
	}

	public static final int NONE = 0;
	/**
	 * Request and result codes shared by the photo and service-call flows in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	public static final int CALLSERVICEPHONE = 4;
	public static final String IMAGE_UNSPECIFIED = "image/*";

	public void startPhotoZoom(Uri uri) {
		// Requests a square crop scaled to PhotoAlbumMgr's target size, with the bitmap returned
		// inline; the result comes back under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		int width = PhotoAlbumMgr.getInstance().getImgWidth();
		int height = PhotoAlbumMgr.getInstance().getImgHeight();
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	// 从URI获取图片对象
	private Bitmap getBitmapFromUri(Uri uri) {
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), uri);
			return bitmap;
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			return null;
		}
	}

	public static final int MSG_SET_LIGHT = 1000;
	public static final int MIN_BRIGHTNESS = 30;
	public static final int MAX_BRIGHTNESS = 255;
	/**
	 * Brightness value on a 0..255 scale, held here until the handler applies it to the window.
	 */
	public static int g_light = MAX_BRIGHTNESS;
	public static Handler g_handler = null;

	public static boolean setActScreenBrightness(int brightness) {
		// Returns false before onCreate has stored the activity.
		if (g_activity == null) {
			System.out.println("setActScreenBrightness.................................0"
					+ brightness);
			return false;
		}

		// Clamps to 30..255, e.g. 10 becomes 30 and 300 becomes 255. The window change is posted
		// to g_handler so it runs on the thread that created the handler.
		if (brightness < MIN_BRIGHTNESS)
			brightness = MIN_BRIGHTNESS;
		else if (brightness > MAX_BRIGHTNESS)
			brightness = MAX_BRIGHTNESS;
		g_light = brightness;
		Message msg = new Message();
		msg.what = MSG_SET_LIGHT;
		g_handler.sendMessage(msg);
		return true;
	}

	public static int getActScreenBrightness() {
		if (g_activity == null) {
			return -1;
		}
		// screenBrightness is 0..1, or -1 when the system default applies; -1 times 255 gives
		// -255, which is reported as MIN_BRIGHTNESS, while 0.5 gives 127.
		int curBrightness = (int) (g_activity.getWindow().getAttributes().screenBrightness * 255);

		if (curBrightness < MIN_BRIGHTNESS) {
			System.out
					.println("getActScreenBrightness.................................330");

			return MIN_BRIGHTNESS;
		} else if (curBrightness > MAX_BRIGHTNESS) {
			System.out
					.println("getActScreenBrightness.................................3255");
			return MAX_BRIGHTNESS;
		}
		System.out
				.println("getActScreenBrightness.................................3"
						+ curBrightness);
		return curBrightness;
	}

	private void handlerInit() {
		// Only the first call creates the handler, bound to the looper of the calling thread, here
		// the thread running onCreate.
		if (g_handler != null)
			return;
		g_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_SET_LIGHT) {
					WindowManager.LayoutParams attributes = g_activity
							.getWindow().getAttributes();
					System.out
							.println("MSG_SET_LIGHT.................................3");

					// Converts back to the 0..1 scale, e.g. 128 becomes about 0.502.
					attributes.screenBrightness = g_light / 255.0f;
					System.out
							.println("MSG_SET_LIGHT.................................4:::"
									+ attributes.screenBrightness);
					try {
						g_activity.getWindow().setAttributes(attributes);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out
							.println("MSG_SET_LIGHT.................................5");
				}
			}

		};
	}

	/**
	 * 获取本地软件版本号
	 */
	public static String getAppVersionCode() {
		// Unlike getAppVersion, this returns "" rather than null on failure.
		String version = "";
		try {
			version = "" + g_activity.getPackageManager().getPackageInfo(
					g_activity.getPackageName(), 0).versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取本机手机号
	 */
	public static String getNativePhoneNumber() {
		String NativePhoneNumber = "";
		TelephonyManager phoneManager = (TelephonyManager) g_activity
				.getSystemService(TELEPHONY_SERVICE);
		try {
			NativePhoneNumber = phoneManager.getLine1Number();
			if (null == NativePhoneNumber) {
				NativePhoneNumber = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return NativePhoneNumber;
	}

	public static String getAndroidVersion() {
		String version = "";
		try {
			version = "" + android.os.Build.VERSION.SDK_INT;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}

	// 中国移动运营商是否存在
	public static boolean isChinaMobile() {
		// Compares the name that MNCType.getOpeater returns for Utils.getOpertor's value against
		// the CHINA_MOBILE constant.
		if (MNCType.getOpeater(Utils.getOpertor(mcontext)).equals(
				MNCType.CHINA_MOBILE.name)) {
			Log.d(TAG, "is CHINA_MOBILE card");
			return true;
		}
		Log.d(TAG, "no CHINA_MOBILE card");
		return false;
	}

	// 联通运营商是否存在
	public static boolean isChinaUnicom() {
		// Compares the name that MNCType.getOpeater returns for Utils.getOpertor's value against
		// the CHINA_UNICOM constant.
		if (MNCType.getOpeater(Utils.getOpertor(mcontext)).equals(
				MNCType.CHINA_UNICOM.name)) {
			Log.d(TAG, "is CHINA_UNICOM card");
			return true;
		}
		Log.d(TAG, "no CHINA_UNICOM card");
		return false;
	}

	// 电信运营商是否存在
	public static boolean isChinaTelcom() {
		// Compares the name that MNCType.getOpeater returns for Utils.getOpertor's value against
		// the CHINA_TELCOM constant.
		if (MNCType.getOpeater(Utils.getOpertor(mcontext)).equals(
				MNCType.CHINA_TELCOM.name)) {
			Log.d(TAG, "is CHINA_TELCOM card");
			return true;
		}
		Log.d(TAG, "no CHINA_TELCOM card");
		return false;
	}

	// 判断sim卡是否存在
	public static boolean isSimInserted() {
		TelephonyManager tm = (TelephonyManager) mcontext
				.getSystemService(TELEPHONY_SERVICE);
		// Only the absent and unknown states count as no card; every other state, including locked
		// or not ready, returns true.
		int state = tm.getSimState();
		switch (state) {
		case TelephonyManager.SIM_STATE_ABSENT:
			Log.d(TAG, "no sim card");
			return false;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Log.d(TAG, "no sim card");
			return false;
		default:
			Log.d(TAG, "exist sim card");
			return true;
		}
	}

	public static String getTotalRAM() {
		String totalRam = "";
		DecimalFormat showFloatNum = new DecimalFormat("#.##");
		try {
			// Reads only the first line of /proc/meminfo, the total in kB, and keeps the last run
			// of digits. For example, "MemTotal: 3809320 kB" gives 3809320 / 1024, formatted as
			// "3720.04" MB.
			RandomAccessFile localReader = new RandomAccessFile("/proc/meminfo", "r");
			String memTotalLine = localReader.readLine();
			Pattern pattern = Pattern.compile("(\\d+)");
			Matcher matcher = pattern.matcher(memTotalLine);
			String memTotalKb = "";
			while (matcher.find()) {
				memTotalKb = matcher.group(1);
			}
			localReader.close();
			totalRam = showFloatNum.format(Double.parseDouble(memTotalKb) / 1024.0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return totalRam;
	}

	public static void jni_showComplaint() {
		// Requires onCreate to have created mFb.
		mFb.startFeedbackActivity();
	}

	public static int jni_isUpdate() {
		// Returns isUpdate, which starts at 0.
		return isUpdate;
	}

	public static boolean checkOrientation() {
		Display display = g_activity.getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = g_activity
				.getWindow().getAttributes(); // 获取窗口当前的参数值
		Log.d(TAG, "this is current screen size width: " + display.getWidth()
				+ " = height: " + display.getHeight()); // 当前分辨率
		// In portrait it requests landscape and returns false; landscape or any other orientation
		// returns true without changes.
		if (g_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d(TAG, "this is LANDSCAPE window ");
		} else if (g_activity.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d(TAG, "this is PORTRAIT window ");
			g_activity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			return false;
		}
		return true;
	}

	public static void jni_UpdateNewVersion() {
		// Starts the download through the update service set up in initOtherSdk.
		CheckUpdateService.downloadNewVersion();
	}
}
