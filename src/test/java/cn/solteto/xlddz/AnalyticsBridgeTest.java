/*
 * Robolectric tests that feed JSON strings to UmengBridge and TalkingDataBridge and check what
 * TestApp logged for each analytics SDK class. Each test starts the app first so the bridges have
 * a running context, then reads the log lists kept per class. The last test shows that the two
 * calls tried parse their argument and let the JSONException out rather than swallowing it.
 */
package cn.solteto.xlddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON that Lua hands the analytics bridges becomes the SDK calls with the right values. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

	@Test
	public void umengCallsCarryTheJsonValues() throws Exception {
		TestApp.start(true);
		UmengBridge.onEvent("{\"event_id\":\"win\",\"score\":3,\"room\":\"a\"}");
		// The keys other than event_id form the map; the expected text fixes its print order as
		// room, then score.
		assertEquals(Arrays.asList("onEvent win {room=a, score=3}"), TestApp.logs("MobclickAgent"));
		UmengBridge.onProfileSignIn("{\"Provider\":\"qq\",\"ID\":\"1001\"}");
		// An empty object is accepted; sign-off needs no values.
		UmengBridge.onProfileSignOff("{}");
		UmengBridge.setPlayerLevel("{\"level\":7}");
		UmengBridge.buy("{\"item\":\"gold\",\"number\":2,\"price\":1.5}");
		// No price key is given, so the logged price is NaN.
		UmengBridge.use("{\"item\":\"card\",\"number\":1}");
		// Numbers reach the SDK as doubles where it takes them, so price 2 logs as 2.0 while num
		// and trigger stay whole.
		UmengBridge.bonus("{\"item\":\"gift\",\"num\":4,\"price\":2,\"trigger\":1}");
		UmengBridge.pay("{\"money\":6,\"price\":60,\"source\":2}");
		// containsAll rather than equals, so other log lines for the same class may sit among
		// these.
		assertTrue(TestApp.logs("UMGameAgent").containsAll(Arrays.asList("onProfileSignIn qq 1001", "onProfileSignOff",
				"setPlayerLevel 7", "buy gold 2 1.5", "use card 1 NaN", "bonus gift 4 2.0 1", "pay 6.0 60.0 2")));
	}

	@Test
	public void talkingDataCallsCarryTheJsonValues() throws Exception {
		TestApp.start(true);
		TalkingDataBridge.onEvent("{\"event_id\":\"lose\",\"round\":2}");
		TalkingDataBridge.setInited("{\"inited\":1}");
		// setInited with 1 makes isInited report 1.
		assertEquals(1, TalkingDataBridge.isInited());
		TalkingDataBridge.setLevel("{\"level\":3,\"userid\":\"\"}");
		TalkingDataBridge.onReward("{\"virtualCurrencyAmount\":100,\"reason\":\"sign\"}");
		TalkingDataBridge.onChargeRequest("{\"orderId\":\"o1\",\"iapId\":\"gold\",\"currencyAmount\":6,"
				+ "\"currencyType\":\"CNY\",\"virtualCurrencyAmount\":60,\"paymentType\":\"alipay\"}");
		TalkingDataBridge.onChargeSuccess("{\"orderId\":\"o1\"}");
		assertEquals("onEvent lose {round=2}", TestApp.logs("TalkingDataGA").get(0));
		// The second logged call is a device id lookup; only its td prefix is checked.
		assertTrue(TestApp.logs("TalkingDataGA").get(1).startsWith("getDeviceId td"));
		assertEquals(Arrays.asList("onReward 100.0 sign", "onChargeRequest o1 gold 6.0 CNY 60.0 alipay", "onChargeSuccess o1"),
				TestApp.logs("TDGAVirtualCurrency"));
	}

	@Test
	public void malformedJsonThrows() {
		// Empty text, an unclosed object and a JSON array all fail to parse as an object.
		String[] bad = { "", "{", "[1]" };
		for (String args : bad) {
			try {
				UmengBridge.buy(args);
				// Reached only if no exception was thrown; the message names the input that got
				// through.
				fail(args);
			} catch (JSONException e) {
			}
			try {
				TalkingDataBridge.onEvent(args);
				fail(args);
			} catch (JSONException e) {
			}
		}
	}
}
