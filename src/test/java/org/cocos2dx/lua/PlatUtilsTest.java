/*
 * Integration tests of PlatUtils against a local GameServer on port 18800. Each asynchronous
 * result is read as the text delivered to a numbered Lua callback through TestApp.awaitLua. The
 * @Before method restarts the server before every test, and @After brings it back if a test left
 * it down. Most tests begin from started(), which waits for the automatic guest login. They then
 * exercise login, accounts, pay, device values, clipboard and HTTP helpers, and check the Lua
 * strings, the "devlog" lines and the "init_times" counter in the "d2eam_sdk" preferences.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.plugins.CompleteCallback;
import org.cocos2dx.plugins.IPayBase;
import org.cocos2dx.plugins.IPlatBase;
import org.cocos2dx.plugins.IPlatUtils;
import org.cocos2dx.plugins.IPluginBase;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.solteto.xlddz.AppActivity;
import cn.solteto.xlddz.TestApp;
import gameserver.GameServer;

/** The plugin layer against the game's server stand-in, results read as they reach Lua. */
@RunWith(RobolectricTestRunner.class)
public class PlatUtilsTest {
	/**
	 * Pattern for the Lua table a login returns. The braces are escaped because they are regex
	 * metacharacters, %d fills userType and group 1 captures userId. For example,
	 * String.format(TABLE, 1) matches "{userId = '123', platformId = '1001', token = 'T9', xgtoken
	 * = '', userType = 1}", and replaceAll with "$1" turns that text into "123".
	 */
	static final String TABLE = "\\{userId = '(\\d+)', platformId = '1001', token = 'T\\d+', xgtoken = '', userType = %d\\}";
	AppActivity activity;
	PlatUtils plat;

	@Before
	public void serverUp() {
		TestApp.serverRestart();
	}

	@After
	public void serverStays() {
		// A null server means the test stopped it, so the server is restarted only in that case.
		if (TestApp.server == null) {
			TestApp.serverRestart();
		}
	}

	/** Starts the app and waits for the start-up chain's automatic guest login. */
	PlatUtils started() {
		activity = TestApp.startLoggedIn();
		plat = (PlatUtils) IPlatUtils.getInstance();
		return plat;
	}

	static boolean posted(String path) {
		// The host and port are fixed at 18800, so posts sent to any other server never match.
		return TestApp.logs("devlog").contains("HttpPostRequest http://127.0.0.1:18800" + path);
	}

	static int initTimes() {
		// Reads how many SDK inits have been counted; a device that never inited reads 0.
		return IPlatUtils.getInstance().getContext().getSharedPreferences("d2eam_sdk", 0).getInt("init_times", 0);
	}

	static JSONObject order() throws Exception {
		// Builds a new object on every call, so an edit made in one test cannot leak into another.
		return new JSONObject("{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"6\",\"orderId\":\"c1\",\"ext\":\"c1\"}");
	}

	@Test
	public void startupChainLogsInAGuestAndCountsEachInit() {
		plat = (PlatUtils) IPlatUtils.getInstance();
		// The callback is set before start so that it is already stored when the start-up chain
		// runs.
		plat.setSdkInitCallback(new PlatUtilsForLua.LuaFunctor(1));
		activity = TestApp.start(true);
		// The chain runs off the test thread, so the test polls until a numeric game ID appears.
		TestApp.await(() -> plat.GetGameID().matches("\\d+"));
		assertTrue(TestApp.logs("devlog").toString(), posted("/CheckUrl") && posted("/InitSdk") && posted("/login_Quick"));
		assertTrue(plat.GetGameID().matches("\\d+"));
		assertEquals(1, initTimes());
		// With automatic login the stored callback is not told; one set after init hears "ok".
		assertTrue(TestApp.lua(1).isEmpty());
		plat.setSdkInitCallback(new PlatUtilsForLua.LuaFunctor(2));
		assertEquals("ok", TestApp.awaitLua(2));

		// ReSdkInitCallback inits again and then answers with a guest table. The counter rising
		// from 1 to 2 shows that each init increments it.
		plat.ReSdkInitCallback(new PlatUtilsForLua.LuaFunctor(3));
		assertTrue(TestApp.awaitLua(3).matches(String.format(TABLE, 1)));
		assertEquals(2, initTimes());
	}

	@Test
	public void serverDownStopsTheChainAndLuaLoginsInitAgain() throws Exception {
		// With the server down the chain reaches /CheckUrl and goes no further.
		TestApp.serverDown();
		activity = TestApp.start(true);
		plat = (PlatUtils) IPlatUtils.getInstance();
		TestApp.await(() -> posted("/CheckUrl"));
		// The pause plus an idle GL pass give the chain time to continue if it were going to, so
		// the negative asserts below are meaningful.
		Thread.sleep(300);
		TestApp.idleGL(activity);
		assertFalse(posted("/InitSdk"));
		assertEquals("", plat.GetGameID());
		plat.setSdkInitCallback(new PlatUtilsForLua.LuaFunctor(4));
		plat.showPayView("FenteNix", order(), new PlatUtilsForLua.LuaFunctor(5));
		// Without a completed init there is no pay URL, so the pay call answers with this error.
		assertEquals("{err = [[strPayUrl is null]]}", TestApp.awaitLua(5));

		TestApp.serverRestart();
		// After the restart, the Lua login first reports errInit = 1 on callback 6 and then inits
		// and logs in, yet callback 4 from before stays silent.
		plat.loginFromLua(6, 7);
		assertEquals("{errInit = 1}", TestApp.awaitLua(6));
		TestApp.await(() -> plat.GetGameID().matches("\\d+"));
		assertTrue(TestApp.lua(4).isEmpty());
	}

	@Test
	public void guestAndPlatformLogins() {
		started();
		plat.login(1, "", new PlatUtilsForLua.LuaFunctor(11), null);
		String guest = TestApp.awaitLua(11);
		assertTrue(guest, guest.matches(String.format(TABLE, 1)));
		// The userId captured from the returned table is the same value GetGameID now returns.
		assertEquals(plat.GetGameID(), guest.replaceAll(String.format(TABLE, 1), "$1"));
		plat.BindUserFromLua(12, 13);
		// Binding keeps the same userId and only changes userType from 1 to 6. Tokens are stripped
		// from both sides because a new token is issued.
		assertEquals(guest.replace("userType = 1", "userType = 6").replaceAll("T\\d+", ""),
				TestApp.awaitLua(12).replaceAll("T\\d+", ""));
		// D2eam's own answer for a platform login.
		plat.loginFromLua(14, 15);
		assertEquals("{}", TestApp.awaitLua(14));
		// A platform plugin without loginUseSdk falls back to a guest login.
		plat.platInstance = new IPlatBase() {
			public void showPayView(JSONObject json, CompleteCallback cbEnd) {
			}

			public void showPayView(JSONObject json, CompleteCallback cbEnd, IPayBase.PayCall call) {
			}
		};
		plat.login(2, "{}", new PlatUtilsForLua.LuaFunctor(16), new PlatUtilsForLua.LuaFunctor(17));
		assertTrue(TestApp.awaitLua(16).matches(String.format(TABLE, 1)));
	}

	@Test
	public void boundAccountsAreCreatedAndLoggedInto() {
		started();
		plat.createAccount("alice", "pw1", new PlatUtilsForLua.LuaFunctor(21), null);
		String created = TestApp.awaitLua(21);
		// A newly created account comes back with userType 4.
		assertTrue(created, created.matches(String.format(TABLE, 4)));
		plat.bindAccountLogin("alice", "pw1", new PlatUtilsForLua.LuaFunctor(22), null);
		// Logging into that account returns the same userId but with userType 3.
		assertEquals(created.replaceAll(String.format(TABLE, 4), "$1"), TestApp.awaitLua(22).replaceAll(String.format(TABLE, 3), "$1"));
		plat.bindAccountLogin("alice", "wrong", new PlatUtilsForLua.LuaFunctor(23), null);
		assertEquals("{err=[[密码错误]]}", TestApp.awaitLua(23));
		plat.bindAccountLogin("nobody", "pw", new PlatUtilsForLua.LuaFunctor(24), null);
		assertEquals("{err=[[账号不存在]]}", TestApp.awaitLua(24));
		plat.createAccount("alice", "pw2", new PlatUtilsForLua.LuaFunctor(25), null);
		assertEquals("{err=[[账号已存在]]}", TestApp.awaitLua(25));
	}

	@Test
	public void accountBindingHistoryAndRemoval() {
		started();
		String guest = plat.GetGameID();
		plat.bindAccount("bob", "pw", new PlatUtilsForLua.LuaFunctor(31));
		assertEquals("ok", TestApp.awaitLua(31));
		// History entries are "gameId#account" strings joined with "@".
		assertEquals(guest + "#bob", plat.getAccountHistory());
		plat.bindAccount("bob2", "pw", new PlatUtilsForLua.LuaFunctor(32));
		assertEquals("该游戏ID已绑定", TestApp.awaitLua(32));

		// Clearing the stored game ID makes the next login(1) create a new guest.
		plat.SetGameID("");
		plat.login(1, "", new PlatUtilsForLua.LuaFunctor(33), null);
		TestApp.awaitLua(33);
		String guest2 = plat.GetGameID();
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			plat.createAccount("a" + i, "pw", new PlatUtilsForLua.LuaFunctor(40 + i), null);
			// Each new account is inserted at the front of the list, because the history lists the
			// newest entry first.
			ids.add(0, TestApp.awaitLua(40 + i).replaceAll(String.format(TABLE, 4), "$1") + "#a" + i);
		}
		// Seven entries: the guest found at index 5 or later moves up to index 4.
		ids.add(guest2 + "#null");
		ids.add(guest + "#bob");
		// Worked example: the list [a5, a4, a3, a2, a1, guest2#null, guest#bob] becomes [a5, a4,
		// a3, a2, guest2#null, a1, guest#bob].
		ids.add(4, ids.remove(5));
		assertEquals(String.join("@", ids), plat.getAccountHistory());

		plat.removeAccHistory(guest2, new PlatUtilsForLua.LuaFunctor(34));
		assertEquals("ok", TestApp.awaitLua(34));
		// Removing guest2 drops the entry at index 4 and keeps the order of the rest.
		ids.remove(4);
		assertEquals(String.join("@", ids), plat.getAccountHistory());
		plat.removeAccHistory(guest2, new PlatUtilsForLua.LuaFunctor(35));
		assertEquals("{err=[[游戏ID不存在]]}", TestApp.awaitLua(35));
		// Deleting the front entry's game ID makes the next entry's game ID the current one.
		plat.DelGameID(ids.get(0).split("#")[0]);
		assertEquals(ids.get(1).split("#")[0], plat.GetGameID());
		plat.SetGameID("42");
		assertEquals("42", plat.GetGameID());
	}

	@Test
	public void deviceValuesAndServerSwitch() throws Exception {
		started();
		assertEquals(plat.szImei, plat.GetDevValue(1));
		// Index 2 is expected to be 15 digits that start with "35".
		assertTrue(plat.GetDevValue(2).matches("35\\d{13}"));
		assertEquals(plat.szAndroidID, plat.GetDevValue(3));
		assertEquals(plat.szWLANMAC, plat.GetDevValue(4));
		assertEquals(plat.szBTMAC, plat.GetDevValue(5));
		assertEquals("", plat.GetDevValue(6));

		// Resetting to the URL already in use keeps the current game ID.
		plat.resetSdkServerUrl("http://127.0.0.1:18800");
		assertTrue(plat.GetGameID().matches("\\d+"));
		final String url = "http://127.0.0.1:18801";
		GameServer other = new GameServer(18801);
		try {
			// A different server URL clears the game ID and history at once, then logs in again on
			// the new server.
			plat.resetSdkServerUrl(url);
			assertEquals("", plat.GetGameID());
			assertEquals("", plat.getAccountHistory());
			TestApp.await(() -> TestApp.logs("devlog").contains("HttpPostRequest " + url + "/login_Quick"));
			TestApp.await(() -> plat.GetGameID().matches("\\d+"));
		} finally {
			// The second server is stopped even when an assert fails, so it does not hold port
			// 18801 for later tests.
			other.stop();
		}
	}

	@Test
	public void ordersGoThroughGenOrderIdToThePlugin() throws Exception {
		started();
		plat.showPayView("Unknown", order(), new PlatUtilsForLua.LuaFunctor(51));
		// An unknown plugin name is rejected with this error, and no order is placed.
		assertEquals("{err = [[没有可用的支付插件Unknown]]}", TestApp.awaitLua(51));
		// A server that no longer knows the device answers 2008: init again, then the order again.
		TestApp.serverRestart();
		plat.showPayView("Unknown", order(), new PlatUtilsForLua.LuaFunctor(52));
		assertEquals("{err = [[没有可用的支付插件Unknown]]}", TestApp.awaitLua(52));
		// The devlog line and the init count of 2 show that the re-init ran before the order was
		// retried.
		assertTrue(TestApp.logs("devlog").contains("ReSdkInitCallback"));
		assertEquals(2, initTimes());

		IPayBase.PayCall payCall = new IPayBase.PayCall() {
			public void onSuccess(boolean continuePay, String orderId) {
			}

			public void onFail(boolean continuePay) {
			}
		};
		// Passing ret 1 to D2eam's showPayView makes it answer "cancel".
		plat.callMethod("D2eam", "showPayView", new JSONObject("{\"ret\":1}"), new PlatUtilsForLua.LuaFunctor(53), payCall);
		assertEquals("cancel", TestApp.awaitLua(53));
		// A prepared call finds the same method for the same anonymous PayCall.
		IPluginBase.prepareCallMethod("showPayView", new JSONObject("{\"ret\":1}"), new PlatUtilsForLua.LuaFunctor(54),
				payCall).callWithIgnoreNoSuchMethodException(plat.getPlatInstance());
		assertEquals("cancel", TestApp.awaitLua(54));
		// Pay plugins are listed comma-separated in this order.
		assertEquals("PlatPay,FenteNix,WebPay,Tencent", plat.getPayPlugins());
		assertFalse(plat.isNeedPayWithOrder("PlatPay") || plat.isNeedPayWithOrder("FenteNix"));
	}

	@Test
	public void platformCallsClipboardEventsAndHttpHelpers() throws Exception {
		started();
		// WebPay is the first platform plugin with an exit view; D2eam has none of these.
		assertTrue(plat.showExitView(new PlatUtilsForLua.LuaFunctor(60)));
		assertFalse(plat.showUserCenter() || plat.submitGameInfo("level", "3") || plat.submitGameProblem("{}")
				|| plat.changeAccount() || plat.returnToLogin());
		plat.exitPlat();
		plat.getPlatUserInfo(61);
		// User info is a JSON object that holds only the current game ID.
		assertEquals("{\"gameid\":\"" + plat.GetGameID() + "\"}", TestApp.awaitLua(61));
		plat.checkPlatShare(62);
		assertEquals("0", TestApp.awaitLua(62));
		plat.getClipboard(64);
		// An empty clipboard gives an empty string rather than no answer.
		assertEquals("", TestApp.awaitLua(64));
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("styled", new SpannableString("styled text")));
		plat.getClipboard(65);
		// Styled clipboard text comes back as plain text.
		assertEquals("styled text", TestApp.awaitLua(65));
		plat.setClipboard("copied text");
		plat.getClipboard(63);
		assertEquals("copied text", TestApp.awaitLua(63));

		EventPlugin plugin = new EventPlugin();
		plat.modules.add(plugin);
		plat.logEvent("{\"event_type\":\"test\"}");
		plat.logEvent("not json");
		// Only the JSON line reaches onLogEvent; "not json" is dropped without an error.
		assertEquals(1, plugin.events.size());
		assertEquals("test", plugin.events.get(0).getString("event_type"));
		// An unknown plugin name makes callMethod return null.
		assertNull(plat.callMethod("Nope", "showPayView"));

		final List<JSONObject> replies = new ArrayList<JSONObject>();
		final List<String> texts = new ArrayList<String>();
		// A relative path here goes to the configured server, and with true the reply arrives
		// parsed in json.
		plat.HttpGetRequest("/CheckUrl", new CompleteCallback() {
			public void run() {
				replies.add(json);
			}
		}, true);
		TestApp.await(() -> replies.size() == 1);
		// With false the callback still receives the raw text in data, but json stays null, as the
		// asserts below show.
		plat.HttpPostRequest("http://127.0.0.1:18800", "/CheckUrl", "{}", new CompleteCallback() {
			public void run() {
				texts.add(data);
				replies.add(json);
			}
		}, false);
		TestApp.await(() -> replies.size() == 2);
		assertEquals("http://127.0.0.1:18800", replies.get(0).getString("logicurl"));
		assertEquals("http://127.0.0.1:18800", new JSONObject(texts.get(0)).getString("logicurl"));
		assertNull(replies.get(1));
	}

	@Test
	public void aFailedInitWithAutomaticLoginIsReportedAndNotRepeated() throws Exception {
		started();
		final AtomicInteger inits = new AtomicInteger();
		final CountDownLatch registered = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, and the real port is read back from
		// getAddress().
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Only the first /InitSdk is held, until the callback has been registered, so the
				// failure arrives after the callback is stored.
				if (exchange.getRequestURI().getPath().equals("/InitSdk") && inits.incrementAndGet() == 1) {
					try {
						registered.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				// Every reply reports failure with ret 0 and carries errinfo, which the callback
				// is expected to receive as its text.
				GameServer.send(exchange, "{\"ret\":0,\"errinfo\":\"维护中\"}".getBytes("UTF-8"));
			}
		});
		failing.start();
		try {
			plat.resetSdkServerUrl("http://127.0.0.1:" + failing.getAddress().getPort());
			plat.setSdkInitCallback(new PlatUtilsForLua.LuaFunctor(71));
			registered.countDown();
			assertEquals("维护中", TestApp.awaitLua(71));
			final long end = System.currentTimeMillis() + 1000;
			// Waits a full second so that any retried init would have had time to reach the server
			// before the count is checked.
			TestApp.await(() -> System.currentTimeMillis() > end);
			assertEquals(1, inits.get());
		} finally {
			failing.stop(0);
		}
	}

	public static class EventPlugin extends IPluginBase {
		/**
		 * Events are collected in arrival order for the asserts on the first entry.
		 */
		final List<JSONObject> events = new ArrayList<JSONObject>();

		public void onLogEvent(JSONObject event) {
			events.add(event);
		}
	}

	@Test
	public void installedPackagesOtherAppsAndApkInstall() throws Exception {
		started();
		// The mixed-case name still counts as installed, so the lookup does not need an exact-case
		// match.
		assertTrue(plat.isPackageExists("CN.solteto.xlddz"));
		assertFalse(plat.isPackageExists("com.example.none"));
		plat.startOtherApp("com.example.other", "com.example.other.Main");
		Intent other = shadowOf(activity).getNextStartedActivity();
		// The other app is launched by explicit component with the launcher category.
		assertEquals("com.example.other.Main", other.getComponent().getClassName());
		assertTrue(other.hasCategory(Intent.CATEGORY_LAUNCHER));

		// The APK is an empty file in the app's private directory; only its existence matters
		// here.
		File apk = new File(activity.getDir("apk", Context.MODE_PRIVATE), "game.apk");
		apk.createNewFile();
		plat.installApk(apk.getPath());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		plat.installApk(apk.getPath() + ".missing");
		// A path to a missing file starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
