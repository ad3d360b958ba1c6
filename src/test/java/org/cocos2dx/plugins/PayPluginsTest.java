package org.cocos2dx.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.webkit.WebView;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentenix.sdk.main.FenteNix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lua.PlatUtils;
import org.cocos2dx.lua.PlatUtilsForLua;
import org.cocos2dx.sdk.DKSingle_SDK;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solteto.xlddz.AppActivity;
import cn.solteto.xlddz.TestApp;
import plugin.exports.pay_webpay.R;

/** The pay plugins FenteNix and WebPay through the order flow, their pay screens and the chooser. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginsTest {
	AppActivity activity;
	PlatUtils plat;
	/**
	 * JUnit makes a new instance for each test, so payCalls starts empty in every test.
	 */
	final List<String> payCalls = new ArrayList<String>();
	/**
	 * Records "success" or "fail" in call order for the plugin calls that pass it.
	 */
	final IPayBase.PayCall payCall = new IPayBase.PayCall() {
		public void onSuccess(boolean continuePay, String orderId) {
			payCalls.add("success");
		}

		public void onFail(boolean continuePay) {
			payCalls.add("fail");
		}
	};

	@Before
	public void started() {
		activity = TestApp.startLoggedIn();
		plat = (PlatUtils) IPlatUtils.getInstance();
	}

	/**
	 * Pays the fixed order through FenteNix and waits for the text the plugin sends to the given
	 * Lua callback.
	 */
	String pay(int lua) throws Exception {
		plat.showPayView("FenteNix", new JSONObject(
				"{\"productId\":\"gold60\",\"productName\":\"60 gold\",\"price\":\"6\",\"orderId\":\"c1\",\"ext\":\"c1\"}"),
				new PlatUtilsForLua.LuaFunctor(lua));
		return TestApp.awaitLua(lua);
	}

	@Test
	public void fenteNixPaysThroughTheOrderFlow() throws Exception {
		// With no result set beforehand the pay fails, while 0 and 4 give "succeeded" and
		// "paying".
		assertEquals("failed", pay(101));
		FenteNix.setNextPayResult(0);
		assertEquals("succeeded", pay(102));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		FenteNix.setNextPayResult(4);
		assertEquals("paying", pay(103));
		// Across three pays, "init 3001" is the first FenteNix log line and appears only once, so
		// the SDK is initialised a single time.
		assertEquals(Collections.singletonList("init 3001"), TestApp.logs("FenteNixSDK").subList(0, 1));
		assertEquals(1, Collections.frequency(TestApp.logs("FenteNixSDK"), "init 3001"));
	}

	@Test
	public void fenteNixErrorAnswers() throws Exception {
		// ret 0 with errInfo shows the text as a toast and sends nothing to Lua callback 104.
		plat.callMethod("FenteNix", "showPayView", new JSONObject("{\"ret\":0,\"errInfo\":\"订单已过期\"}"),
				new PlatUtilsForLua.LuaFunctor(104), payCall);
		assertEquals("订单已过期", ShadowToast.getTextOfLatestToast());
		// The errInfo value "reInitsdk" instead triggers a second /InitSdk post, which the next
		// line waits for.
		plat.callMethod("FenteNix", "showPayView", new JSONObject("{\"ret\":0,\"errInfo\":\"reInitsdk\"}"),
				new PlatUtilsForLua.LuaFunctor(105), payCall);
		TestApp.await(() -> Collections.frequency(TestApp.logs("devlog"), "HttpPostRequest http://127.0.0.1:18800/InitSdk") == 2);
		// ret 1 with an orderId answers "error" on the Lua callback.
		plat.callMethod("FenteNix", "showPayView", new JSONObject("{\"ret\":1,\"orderId\":\"O1\"}"),
				new PlatUtilsForLua.LuaFunctor(106), payCall);
		assertEquals("error", TestApp.awaitLua(106));
		assertTrue(TestApp.lua(104).isEmpty() && TestApp.lua(105).isEmpty());
	}

	@Test
	public void webPayOpensThePayPage() throws Exception {
		// Host, pay path and channel for the web pay page, passed as one JSON string.
		String mdo = "{\"getPayHost\":\"http://127.0.0.1:18800\",\"getPayUrl\":\"/PayUrl\",\"paychannel\":\"wx\"}";
		DKSingle_SDK.DKsingle_doBilling("6", "c9", "60 gold", "p1", "gold60", "ch1", "5", mdo, 111);
		// Callback 111 hears "ok" once billing has started the pay page.
		assertEquals("ok", TestApp.awaitLua(111));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(loginActivity.class.getName(), page.getComponent().getClassName());
		loginActivity login = Robolectric.buildActivity(loginActivity.class, page).setup().get();
		WebView web = (WebView) login.findViewById(R.id.webView2);
		String orderId = page.getStringExtra("orderid");
		// The orderid extra is carried into the page URL, and the other query values are left
		// empty.
		assertEquals("http://127.0.0.1:18800/webpay?orderid=" + orderId + "&paytype=&money=&warename=",
				shadowOf(web).getLastLoadedUrl());

		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		// A weixin URL is opened outside the WebView with the URL as the intent data.
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
		assertEquals("weixin://wap/pay?prepayid=1", shadowOf(login).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startApp"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=alipays;package=com.eg.android.AlipayGphone;end"));
		Intent in = shadowOf(login).getNextStartedActivity();
		assertTrue(in.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(in.getComponent());
		// Ordinary http links stay in the WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18800/webpay/next"));
		assertFalse(login.isFinishing());
		assertFalse(client.shouldOverrideUrlLoading(web, "closeme://"));
		assertTrue(login.isFinishing());

		loginActivity again = Robolectric.buildActivity(loginActivity.class, page).setup().get();
		// The close button finishes a second copy of the page.
		again.findViewById(R.id.button).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void webPayFailures() throws Exception {
		String mdo = "{\"getPayHost\":\"http://127.0.0.1:18800\",\"getPayUrl\":\"/PayUrl\",\"paychannel\":\"wx\"}";
		// A price that is not numeric is rejected with this error before any page opens.
		DKSingle_SDK.DKsingle_doBilling("six", "c10", "60 gold", "p1", "gold60", "ch1", "6", mdo, 112);
		assertEquals("{err = [[价格错误]]}", TestApp.awaitLua(112));
		// ret 0 to WebPay calls onFail on the PayCall and starts no page.
		plat.callMethod("WebPay", "showPayView", new JSONObject("{\"ret\":0}"), new PlatUtilsForLua.LuaFunctor(113), payCall);
		assertEquals(Collections.singletonList("fail"), payCalls);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void payChooserShowsTheProductAndReportsTheChosenWay() {
		final List<String> chosen = new ArrayList<String>();
		PayChooseDialog.OnPaySubmitClickListener listener = new PayChooseDialog.OnPaySubmitClickListener() {
			public void onPaySubmitClickListener(String payType) {
				chosen.add(payType);
			}
		};
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("productName", "60 gold");
		info.put("price", "6");
		PayChooseDialog dialog = new PayChooseDialog(activity, info, listener);
		dialog.show();
		// Idling the main looper runs the dialog's pending work before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("60 gold", ((TextView) dialog.findViewById(R.id.tv_productName)).getText().toString());
		// Both money labels show the price followed by 元.
		assertEquals("6元", ((TextView) dialog.findViewById(R.id.tv_productMoney)).getText().toString());
		assertEquals("6元", ((TextView) dialog.findViewById(R.id.tv_btnSubmitMoney)).getText().toString());
		ListView rows = (ListView) dialog.findViewById(R.id.lv_payWayChoose);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("微信支付", rows.getAdapter().getItem(0));
		assertEquals("支付宝支付", rows.getAdapter().getItem(1));
		final int[] changes = { 0 };
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changes[0]++;
			}
		});
		// Binding row 1 must not notify observers, which the zero count below checks.
		View row = rows.getAdapter().getView(1, null, rows);
		// Binding a row asks for no new layout of the list.
		assertEquals(0, changes[0]);
		assertEquals(R.drawable.pay_way_alipay, shadowOf(((ImageView) row.findViewById(R.id.iv_payWayIcon)).getDrawable())
				.getCreatedFromResId());
		// Submitting without picking a row reports "wechat", the first row, and dismisses the
		// dialog.
		dialog.findViewById(R.id.ok_submitPay).performClick();
		assertEquals(Collections.singletonList("wechat"), chosen);
		assertFalse(dialog.isShowing());

		PayChooseDialog second = new PayChooseDialog(activity, info, listener);
		second.show();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) second.findViewById(R.id.lv_payWayChoose);
		// Clicking row 1 selects it, so the submit now reports "alipay".
		list.performItemClick(list.getChildAt(1), 1, 1);
		second.findViewById(R.id.ok_submitPay).performClick();
		assertEquals("alipay", chosen.get(1));

		PayChooseDialog third = new PayChooseDialog(activity, info, listener);
		third.show();
		// Cancel dismisses the dialog without reporting a pay type, though the dialog is still
		// recorded as shown.
		third.findViewById(R.id.iv_cancel).performClick();
		assertFalse(third.isShowing());
		assertEquals(2, chosen.size());
		assertTrue(ShadowDialog.getShownDialogs().contains(third));
	}
}
