package com.fentenix.interfaces.task;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.utils.LogUtil;

/**
 * Polls the status of one order. Automatic retries are retryDelayMillis apart, counted down from
 * maxRetry, and then the user decides.
 */
public class QueryPayResult {

	int maxRetry = 3;
	private int retryIntervalSeconds = 5;
	int retryDelayMillis;
	volatile int retryCount;

	Activity activity;
	private PreferencesHelper preferencesHelper;

	volatile boolean cancelled = false;

	/**
	 * Handler() binds to the looper of the constructing thread, so build this object on a thread
	 * that has one, such as the UI thread.
	 */
	Handler handler = new QueryPayResult$1(this);

	boolean isRecharge;
	String orderId;
	int requestFlag;
	QueryPayResultCallback callback;
	QueryReq query;
	IHttpReqTaskListener listener;

	public QueryPayResult(Activity activity) {
		this.activity = activity;

		preferencesHelper = new PreferencesHelper(this.activity);

		// 5 s * 1000 = 5000 ms between automatic retries.
		retryDelayMillis = retryIntervalSeconds * 1000;
		// With 3, a failing order is queried up to four times (first try plus three retries)
		// before the dialog shows.
		retryCount = maxRetry;
	}

	/**
	 * 发起查单请求，已取消时不再请求
	 */
	final void doQuery(QueryReq query, IHttpReqTaskListener listener) {
		// Only the listener's dismissPD sets this, and it is never cleared, so nothing more is
		// sent by this instance after that.
		if (cancelled) {
			return;
		}
		HttpReqTask.getInstance().query(query, listener);
	}

	/**
	 * 创建处理查单结果的Listener
	 */
	private void createListener(final boolean isRecharge,
			final Integer requestFlag, QueryPayResultCallback callback,
			String message) {
		listener = new QueryPayResult$2(this, message, callback, requestFlag,
				isRecharge);
	}

	public void queryPayResult(final boolean isRecharge, final String orderId,
			final int requestFlag, QueryPayResultCallback callback) {
		LogUtil.trace("PayActivity", "queryPayResult()", "start query payResult");

		this.isRecharge = isRecharge;
		this.orderId = orderId;
		this.requestFlag = requestFlag;
		this.callback = callback;
		query = new QueryReq(orderId);

		String msg = isRecharge ? "正在查询充值结果..." : "正在查询支付结果...";

		createListener(isRecharge, Integer.valueOf(requestFlag), callback, msg);

		doQuery(query, listener);
	}
}
