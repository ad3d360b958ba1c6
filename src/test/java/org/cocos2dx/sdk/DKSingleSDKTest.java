/*
 * These tests call DKSingle_SDK.DKsingle_doBilling as Lua does, against a DKPlatform stub that
 * answers each payment unpaid (3011) unless setNextPayAnswer chose another code for the next one.
 * Each test checks two things: the pay-centre entries invoked, read back from the DKPlatform log,
 * and the string delivered to the Lua callback. That string has the form code,price,order, where
 * 1000 is paid and 1001 is not. Further tests cover the SMS pay methods and exit.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duoku.platform.single.DKPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.solteto.xlddz.AppActivity;
import cn.solteto.xlddz.TestApp;

/** Billing through the Duoku SDK as Lua calls it, and the result code that reaches Lua. */
@RunWith(RobolectricTestRunner.class)
public class DKSingleSDKTest {

	/**
	 * Each invokePayCenterActivity log line ends with its channel, or "all" for the overload
	 * taking mdo data. Taking the text after the last space turns "... alipay" into alipay.
	 */
	static List<String> payCalls() {
		List<String> res = new ArrayList<String>();
		for (String msg : TestApp.logs("DKPlatform")) {
			if (msg.startsWith("invokePayCenterActivity")) {
				res.add(msg.substring(msg.lastIndexOf(' ') + 1));
			}
		}
		return res;
	}

	/**
	 * Each call starts a fresh activity and bills price 6 for order "order" + lua. It idles the GL
	 * side so the callback is recorded before the strings for that id are returned.
	 */
	static List<String> bill(String payMethod, int lua) {
		AppActivity activity = TestApp.start(true);
		DKSingle_SDK.DKsingle_doBilling("6", "order" + lua, "60 gold", "p1", "gold60", "ch1", payMethod, "{}", lua);
		TestApp.idleGL(activity);
		return TestApp.lua(lua);
	}

	@Test
	public void unpaidTriesTheOtherEntryThenReportsFailure() {
		// Method 4 pays through alipay and retries through alipay once more. Both attempts come
		// back unpaid, giving 1001,6,order21.
		assertEquals(Arrays.asList("1001,6,order21"), bill("4", 21));
		assertEquals(Arrays.asList("alipay", "alipay"), payCalls());
	}

	@Test
	public void retryEntryFollowsThePayMethod() {
		bill("3", 22);
		assertEquals(Arrays.asList("tencentmm", "tencentmm"), payCalls());
	}

	@Test
	public void otherMethodsStartWithWeChatAndRetryTheWholePayCentre() {
		// Method 2 starts with tencentmm and retries through the whole pay centre, which is logged
		// as all.
		assertEquals(Arrays.asList("1001,6,order23"), bill("2", 23));
		assertEquals(Arrays.asList("tencentmm", "all"), payCalls());
	}

	@Test
	public void paidReportsSuccessAtOnce() {
		// The stub answers 3010 only once and then resets to unpaid. The first call therefore
		// succeeds with no retry.
		DKPlatform.setNextPayAnswer(3010);
		assertEquals(Arrays.asList("1000,6,order24"), bill("4", 24));
		assertEquals(Arrays.asList("alipay"), payCalls());
	}

	@Test
	public void emptyOrderIdDoesNothing() {
		AppActivity activity = TestApp.start(true);
		// An empty order id leads to no pay-centre call and no callback.
		DKSingle_SDK.DKsingle_doBilling("6", "", "60 gold", "p1", "gold60", "ch1", "4", "{}", 25);
		TestApp.idleGL(activity);
		assertTrue(payCalls().isEmpty());
		assertTrue(TestApp.lua(25).isEmpty());
	}

	@Test
	public void smsPayMethods() {
		assertTrue(DKSingle_SDK.isSMSPay("50") && DKSingle_SDK.isSMSPay("51") && DKSingle_SDK.isSMSPay("80"));
		assertFalse(DKSingle_SDK.isSMSPay("1") || DKSingle_SDK.isSMSPay("2") || DKSingle_SDK.isSMSPay("4"));
	}

	@Test
	public void exitFinishesTheGame() {
		AppActivity activity = TestApp.start(true);
		// The stub's bdgameExit answers at once. Idling the main looper shows the toast and
		// finishes the activity.
		DKSingle_SDK.DKsingle_exit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("退出游戏", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
