/*
 * These tests drive the Tencent WeChat and QQ paths of the platform plugin the way Lua does, then
 * fake the reply and read what reached each Lua callback id through TestApp. WeChat counts as
 * present only once the com.tencent.mm package is registered with the shadow package manager.
 * WeChat's reply comes back by launching WXEntryActivity with errCode and code extras. QQ's reply
 * comes back as an activity result delivered through the ShadowActivity.
 */
package org.cocos2dx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lua.PlatUtils;
import org.cocos2dx.lua.PlatUtilsForLua;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.solteto.xlddz.AppActivity;
import cn.solteto.xlddz.TestApp;
import cn.solteto.xlddz.wxapi.WXEntryActivity;

/** WeChat and QQ logins and WeChat share, with WeChat answering through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class TencentTest {
	/**
	 * Holds the PNG written for the image share. JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	AppActivity activity;
	PlatUtils plat;

	@Before
	public void started() {
		activity = TestApp.startLoggedIn();
		plat = (PlatUtils) IPlatUtils.getInstance();
	}

	/**
	 * The stub WXAPI handle's isWXAppInstalled looks up com.tencent.mm in the package manager, so
	 * this makes it true for the rest of the test. Before this call, login and share take the
	 * not-installed branch.
	 */
	void installWeChat() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** WeChat comes back to the app with its answer. */
	void weChatAnswers(int errCode, String code) {
		Intent answer = new Intent(activity, WXEntryActivity.class).putExtra("errCode", errCode);
		if (code != null) {
			answer.putExtra("code", code);
		}
		// The stub's handleIntent builds a SendAuth.Resp only when a code extra is present, so a
		// null code gives a plain BaseResp. WXEntryActivity must finish itself after handing the
		// answer on, or this assertion fails.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
	}

	/**
	 * Tencent_Login picks WeChat or QQ. The second functor gets id lua + 50, so login("WeiXin",
	 * 205) pairs 205 with 255.
	 */
	String login(String type, int lua) {
		plat.setExtendData("Tencent_Login", type);
		plat.login(3, "{}", new PlatUtilsForLua.LuaFunctor(lua), new PlatUtilsForLua.LuaFunctor(lua + 50));
		return type;
	}

	@Test
	public void weChatLogin() throws Exception {
		login("WeiXin", 201);
		// Without WeChat the first functor gets the error JSON at once.
		assertEquals(new JSONObject("{\"err\":\"未安装微信\"}").toString(), TestApp.awaitLua(201));
		installWeChat();
		login("WeiXin", 202);
		// The stub logs the request through SendAuth.Req's toString, which carries the scope and
		// state.
		assertTrue(TestApp.logs("WXAPI").contains("sendReq SendAuth scope=snsapi_userinfo state=me_wx_login"));
		weChatAnswers(0, "wxcode1");
		JSONObject ok = new JSONObject(TestApp.awaitLua(202));
		assertEquals("weixin", ok.getString("userId"));
		assertEquals("wxcode1", ok.getString("retCode"));
		login("WeiXin", 203);
		// -2 and -4 are the stub's ERR_USER_CANCEL and ERR_AUTH_DENIED. -3 is neither, so it gets
		// the third, generic message.
		weChatAnswers(-2, null);
		assertEquals("微信 登陆取消", new JSONObject(TestApp.awaitLua(203)).getString("err"));
		login("WeiXin", 204);
		weChatAnswers(-4, null);
		assertEquals("微信 登陆被拒绝", new JSONObject(TestApp.awaitLua(204)).getString("err"));
		login("WeiXin", 205);
		weChatAnswers(-3, null);
		assertEquals("微信 登陆异常", new JSONObject(TestApp.awaitLua(205)).getString("err"));
		// The second functor of the last login, 205 + 50 = 255, receives the string null.
		assertEquals("null", TestApp.awaitLua(255));
	}

	@Test
	public void qqLogin() throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		login("QQ", 211);
		// A QQ login starts an activity for result, and the test answers that same intent.
		Intent ask = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("response",
				"{\"access_token\":\"T9\",\"expires_in\":\"7776000\",\"openid\":\"A1\"}"));
		JSONObject ok = new JSONObject(TestApp.awaitLua(211));
		assertEquals("QQ", ok.getString("userId"));
		// retCode joins openid and token with a colon: A1 and T9 give A1:T9.
		assertEquals("A1:T9", ok.getString("retCode"));
		assertTrue(TestApp.logs("QQSDK").containsAll(Arrays.asList("setAccessToken T9 7776000", "setOpenId A1")));

		login("QQ", 212);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("QQ 登陆取消", new JSONObject(TestApp.awaitLua(212)).getString("err"));

		login("QQ", 213);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("response", "{}"));
		// Lets queued work run first, so the empty check on id 213 shows that no callback was
		// made.
		TestApp.idleGL(activity);
		assertTrue(TestApp.lua(213).isEmpty());
	}

	/**
	 * Drops the first WXAPI log entry, so sent() indices count only the entries logged after it.
	 */
	List<String> sent() {
		return TestApp.logs("WXAPI").subList(1, TestApp.logs("WXAPI").size());
	}

	@Test
	public void weChatShare() throws Exception {
		plat.shareToWeiXin2(1, "", "http://127.0.0.1/page", "title", "desc", 221);
		// With WeChat absent the share is answered with -1001.
		assertEquals("ReqWxShare:-1001", TestApp.awaitLua(221));
		installWeChat();
		// As on a device, the manifest's PNG icon comes back as a bitmap (Robolectric wraps it otherwise).
		shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
				activity.getResources().getDrawable(cn.solteto.xlddz.R.drawable.ic_launcher));

		plat.shareToWeiXin2(1, "", "http://127.0.0.1/page", "title", "desc", 222);
		// The request reaches the log asynchronously, so the test waits for it.
		TestApp.await(() -> sent().size() == 1);
		// thumb=[1-9]\d* requires a non-empty thumbnail, which comes from the launcher icon set
		// above.
		assertTrue(sent().get(0), sent().get(0).matches(
				"sendReq SendMessageToWX scene=1 title=title description=desc thumb=[1-9]\\d* webpage=http://127.0.0.1/page"));
		weChatAnswers(0, null);
		assertEquals("ReqWxShare:0", TestApp.awaitLua(222));
		// A second answer with no share pending adds nothing: id 222 still holds one entry.
		weChatAnswers(0, null);
		TestApp.idleGL(activity);
		assertEquals(1, TestApp.lua(222).size());

		File image = folder.newFile("shot.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Scene 0 with a file path and an empty URL yields an image object. The regex thumb=\d+
		// here also allows 0.
		plat.shareToWeiXin2(0, image.getPath(), "", "shot", "desc", 223);
		TestApp.await(() -> sent().size() == 2);
		assertTrue(sent().get(1), sent().get(1).matches("sendReq SendMessageToWX scene=0 title=shot description=desc thumb=\\d+ image=\\d+"));
		// WeChat's errCode is passed through: -2 gives ReqWxShare:-2.
		weChatAnswers(-2, null);
		assertEquals("ReqWxShare:-2", TestApp.awaitLua(223));

		// A file that does not exist sends nothing, so the count stays at 2.
		plat.shareToWeiXin2(0, image.getPath() + ".missing", "", "shot", "desc", 224);
		TestApp.idleGL(activity);
		assertEquals(2, sent().size());
		// The platform plugin, D2eam, has no share: the Lua entry for it sends nothing.
		plat.shareToWeiXin(1, "", "http://127.0.0.1/page", "title", "desc", 225);
		assertEquals(2, sent().size());
		assertFalse(TestApp.logs("WXShare").isEmpty());
	}
}
