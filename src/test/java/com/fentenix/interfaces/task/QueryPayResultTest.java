/*
 * Checks QueryPayResult.queryPayResult on a plain activity. Order results are preset through
 * HttpReqTask.setOrderResult, and queries are counted from the "query <id>" lines logged under the
 * HttpReqTask tag. A paid order reaches onQueryPayResultSuccess at once. An order with no preset
 * result is asked again on the main looper every five seconds while a progress dialog shows, and
 * after the fourth query a dialog asks the user whether to go on. Final error codes reach the fail
 * callbacks with the server's message, and 7000 with a local message, and ShadowLooper advances
 * the clock to reach each retry point exactly.
 */
package com.fentenix.interfaces.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.ui.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** One order's pay result queried, retried three times 5 s apart, then left to the user. */
@RunWith(RobolectricTestRunner.class)
public class QueryPayResultTest {
	/**
	 * The callbacks append in call order; results gets a line from every path, infos only the
	 * extra object of the three-argument fail.
	 */
	final List<String> results = new ArrayList<String>();
	final List<Object> infos = new ArrayList<Object>();
	final QueryPayResultCallback callback = new QueryPayResultCallback() {
		public void onQueryPayResultSuccess(QueryRsp response) {
			results.add("success " + response.getmHeader().RetCode);
		}

		public void onQueryPayResultFail(int retCode, String errMsg, Object info) {
			results.add(retCode + " " + errMsg);
			infos.add(info);
		}

		public void onQueryPayResultFail(int retCode, String errMsg) {
			results.add(retCode + " " + errMsg);
		}
	};

	/**
	 * Counts the logged queries for exactly this order id, so the other orders queried in one test
	 * do not add to it.
	 */
	static int queries(String orderId) {
		int n = 0;
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("HttpReqTask")) {
			n += item.msg.equals("query " + orderId) ? 1 : 0;
		}
		return n;
	}

	QueryPayResult query(String orderId) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		QueryPayResult query = new QueryPayResult(activity);
		// One callback object is shared, so results gathers the answers of every order queried in
		// the test, in the order they arrive.
		query.queryPayResult(false, orderId, 1, callback);
		return query;
	}

	@Test
	public void paidOrderSucceeds() throws Exception {
		// Code 0 counts as paid, and the success lands within the call, before the looper is
		// idled.
		HttpReqTask.setOrderResult("Q1", 0, "");
		query("Q1");
		assertEquals(Collections.singletonList("success 0"), results);
	}

	@Test
	public void unpaidOrderIsAskedThreeTimesMoreThenTheUserDecides() {
		query("Q2");
		// Each round checks that one more query has happened, that the progress dialog shows, that
		// nothing is asked at 4 s, and that the next query falls at 5 s.
		for (int retry = 1; retry <= 3; retry++) {
			assertEquals(retry, queries("Q2"));
			// Only the progress dialog shows while retries are left.
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(progress instanceof ProgressDialog && progress.isShowing());
			ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
			assertEquals(retry, queries("Q2"));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		// The first query plus three retries.
		assertEquals(4, queries("Q2"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("未查到支付结果，是否继续查询", shadowOf(dialog).getMessage().toString());
		// Continue asks once more after 5 s; cancel stops every further query.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(5, queries("Q2"));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(5, queries("Q2"));
		// An order never found reaches no callback, neither while retrying nor on cancel.
		assertTrue(results.isEmpty());
	}

	@Test
	public void finalCodesReachTheirFailCallbacksWithTheServersMessage() throws Exception {
		// 6420 reaches the fail callback with an empty info, while 6903 and 6904 carry the
		// QueryRsp itself, as the info checks below show.
		HttpReqTask.setOrderResult("Q3", 6420, "订单不存在");
		HttpReqTask.setOrderResult("Q4", 6903, "支付失败");
		HttpReqTask.setOrderResult("Q5", 6904, "订单已关闭");
		HttpReqTask.setOrderResult("Q6", 7000, "");
		for (String id : new String[] { "Q3", "Q4", "Q5", "Q6" }) {
			query(id);
		}
		// Runs whatever was posted, so every answer is in before the order of results is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// For 7000 a local network message replaces the empty one the server gave.
		assertEquals("[6420 订单不存在, 6903 支付失败, 6904 订单已关闭, 7000 网络未连接，请检查网络]", results.toString());
		assertEquals("", infos.get(0));
		assertSame(QueryRsp.class, infos.get(1).getClass());
		assertSame(QueryRsp.class, infos.get(2).getClass());
		// A full minute later Q6 still shows its single query, so this final code is not retried.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(1, queries("Q6"));
	}
}
