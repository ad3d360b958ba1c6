/*
 * Queries the server for the result of a payment or recharge order, retrying while the result is
 * not yet known. queryPayResult stores the order details, builds one request and one
 * QueryListener, and sends them through HttpReqTask. The listener decodes each reply and either
 * reports to the callback or posts message 2 to the handler, which resends the same request after
 * retryDelayMillis. The listener and handler share retryCount and cancelled: once automatic
 * retries run out, a dialog lets the user keep querying or stop, and dismissPD sets cancelled so
 * doQuery sends nothing more.
 */
package com.fentenix.interfaces.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.confighelper.PreferencesHelper;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.resource.ResourceUtil;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.ProgressDialog;
import com.fentenix.utils.LogUtil;

import org.json.JSONObject;

public class QueryPayResult {

	/**
	 * Copied into retryCount by the constructor, so a later change to this field does not affect
	 * the running countdown.
	 */
	int maxRetry = 3;
	private int retryIntervalSeconds = 5;
	/**
	 * Set in the constructor: 5 seconds × 1000 = 5000 ms between retries.
	 */
	int retryDelayMillis;
	/**
	 * Remaining automatic retries. Starting at 3, three unknown results each post a retry
	 * (3→2→1→0), and the fourth shows the dialog instead.
	 */
	volatile int retryCount;

	Activity activity;
	private PreferencesHelper preferencesHelper;

	/**
	 * Once true, doQuery returns without sending, whether it is called directly, from the handler
	 * or through a new queryPayResult call on this instance.
	 */
	volatile boolean cancelled = false;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates this
	 * object.
	 */
	Handler handler = new RetryHandler(this);

	boolean isRecharge;
	String orderId;
	int requestFlag;
	QueryPayResultCallback callback;
	QueryReq query;
	IHttpReqTaskListener listener;

	public QueryPayResult(Activity activity) {
		this.activity = activity;

		preferencesHelper = new PreferencesHelper(this.activity);

		retryDelayMillis = retryIntervalSeconds * 1000;
		retryCount = maxRetry;
	}

	/**
	 * 发起查单请求，已取消时不再请求
	 */
	final void doQuery(QueryReq query, IHttpReqTaskListener listener) {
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
		// A new listener is made for each queryPayResult call, so each query series gets its own
		// progress dialog.
		listener = new QueryListener(this, message, callback, requestFlag,
				isRecharge);
	}

	public void queryPayResult(final boolean isRecharge, final String orderId,
			final int requestFlag, QueryPayResultCallback callback) {
		LogUtil.trace("PayActivity", "queryPayResult()", "start query payResult");

		this.isRecharge = isRecharge;
		this.orderId = orderId;
		this.requestFlag = requestFlag;
		this.callback = callback;
		// Kept in a field so that handler retries resend this same request object.
		query = new QueryReq(orderId);

		String msg = isRecharge ? "正在查询充值结果..." : "正在查询支付结果...";

		createListener(isRecharge, Integer.valueOf(requestFlag), callback, msg);

		doQuery(query, listener);
	}

	static class RetryHandler extends Handler {

		final QueryPayResult outer;

		RetryHandler(QueryPayResult outer) {
			this.outer = outer;
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Resends the stored request through the current listener, keeping its progress dialog
			// and the shared retry count.
			case 2: // retry query payresult task
				outer.doQuery(outer.query, outer.listener);
				break;
			// Restarts from queryPayResult, which builds a fresh request and listener.
			case 3:
				outer.queryPayResult(outer.isRecharge, outer.orderId,
						outer.requestFlag, outer.callback);
				break;
			}
		}
	}

	/**
	 * 查单异步请求返回的Listener
	 * 
	 */
	static class QueryListener implements IHttpReqTaskListener {

		final QueryPayResult outer;
		final String message;
		final QueryPayResultCallback callback;
		final Integer requestFlag;
		final boolean isRecharge;

		private ProgressDialog progressDialog;

		QueryListener(QueryPayResult outer, String message,
				QueryPayResultCallback callback, Integer requestFlag,
				boolean isRecharge) {
			this.outer = outer;
			this.message = message;
			this.callback = callback;
			this.requestFlag = requestFlag;
			this.isRecharge = isRecharge;
			progressDialog = new ProgressDialog(outer.activity, message);
		}

		/**
		 * 自动重试次数用完后弹出对话框，由用户决定继续查询或者取消查询。
		 */
		private void retryOrShowDialog(final Integer requestFlag) {
			if (outer.retryCount > 0) {
				outer.retryCount--;
				if (outer.handler != null) {
					// retry query payresult after delay
					outer.handler.sendEmptyMessageDelayed(2, outer.retryDelayMillis);
				}
			} else {
				// Closes the progress dialog before the choice dialog appears, so the two do not
				// overlap.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				CommonDialog.Builder builder = new CommonDialog.Builder(outer.activity);

				final OnClickListener negativeButtonListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stops all querying by way of dismissPD; the callback is not told.
						dismissPD();
					}
				};

				final OnClickListener positiveButtonListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Posts one more query. retryCount stays at 0, so the next unknown result
						// brings this dialog back.
						if (outer.handler != null) {
							// retry query payresult after delay
							outer.handler.sendEmptyMessageDelayed(2, outer.retryDelayMillis);
						}
					}
				};

				builder.setTitle(
						ResourceUtil.getString(outer.activity, "ipay_common_dialog_title"))
						.setCancelable(false)
						.setPositiveButton("继续查询", positiveButtonListener)
						.setNegativeButton("取消查询", negativeButtonListener);

				String errMsg = !isRecharge ? "未查到支付结果，是否继续查询" : "未查到充值结果，是否继续查询";
				builder.setMessage(errMsg);

				builder.show();
			}
		}

		@Override
		public void onPreExecute() {
			LogUtil.verbose("QueryPayResult", "onPreExecute");
			progressDialog.show();
		}

		@Override
		public void onPostExeute(JSONObject response) {
			LogUtil.verbose("QueryPayResult", "onPostExeute");
			QueryRsp payResponse = (QueryRsp) Response.decodeJson(QueryRsp.class, response);

			// -99 marks a reply that could not be decoded, which makes it one of the retryable
			// codes.
			int retCode = -99;
			if (payResponse != null) {
				retCode = payResponse.getmHeader().RetCode;
			}

			LogUtil.debug("QueryPayResult", "pay response.getRetCode() = " + retCode);
			if (retCode == 0) {
				dismissPD();
				if (callback != null)
					callback.onQueryPayResultSuccess(payResponse);
			} else if (retCode == -2 || retCode == -1 || retCode == -99
					|| retCode == 6900) {
				// Codes -2, -1, -99 and 6900 are treated as "result not known yet".
				retryOrShowDialog(requestFlag);
			} else {
				// Every other non-zero code is final. Retries are stopped before the failure is
				// reported, and an empty ErrMsg is replaced by a resource string.
				dismissPD();
				String errMsg = payResponse.getmHeader().ErrMsg;
				if (TextUtils.isEmpty(errMsg)) {
					errMsg = ResourceUtil.getString(outer.activity, "ipay_network_unconnent");
				}

				// 6420 passes an empty string as the third argument; 6903 and 6904 pass the
				// decoded response; all other codes use the two-argument form.
				if (retCode == 6420) {
					if (callback != null)
						callback.onQueryPayResultFail(retCode, errMsg, "");
				} else if (retCode == 6903) {
					if (callback != null)
						callback.onQueryPayResultFail(retCode, errMsg, payResponse);
				} else if (retCode == 6904) {
					if (callback != null)
						callback.onQueryPayResultFail(retCode, errMsg, payResponse);
				} else {
					if (callback != null)
						callback.onQueryPayResultFail(retCode, errMsg);
				}
			}
		}

		@Override
		public void onError(JSONObject response) {
			// The error body is parsed into an object that is not kept. Errors are always retried,
			// but only when a callback was given.
			new ErrorRsp().bodyReadFrom(response);
			if (callback != null) {
				retryOrShowDialog(requestFlag);
			}
		}

		@Override
		public void dismissPD() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// cancel retry
			outer.cancelled = true;
			if (outer.handler != null) {
				// Removes only pending retry messages (what 2); a pending message 3 is left in
				// place.
				outer.handler.removeMessages(2);
			}
		}
	}
}
