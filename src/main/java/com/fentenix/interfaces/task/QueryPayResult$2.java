package com.fentenix.interfaces.task;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.resource.ResourceUtil;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.ProgressDialog;
import com.fentenix.utils.LogUtil;

import org.json.JSONObject;

/**
 * 查单异步请求返回的Listener
 * 
 */
class QueryPayResult$2 implements IHttpReqTaskListener {

	final QueryPayResult outer;
	final String message;
	final QueryPayResultCallback callback;
	final Integer retries;
	final boolean isRecharge;

	private ProgressDialog progressDialog;

	QueryPayResult$2(QueryPayResult outer, String message,
			QueryPayResultCallback callback, Integer retries,
			boolean isRecharge) {
		this.outer = outer;
		this.message = message;
		this.callback = callback;
		this.retries = retries;
		this.isRecharge = isRecharge;
		progressDialog = new ProgressDialog(outer.activity, message);
	}

	/**
	 * 自动重试次数用完后弹出对话框，由用户决定继续查询或者取消查询。
	 */
	private void retryOrShowDialog(final Integer requestFlag) {
		// The count drops before each retry is scheduled, so a starting value of 3 gives three
		// delayed retries.
		if (outer.retryCount > 0) {
			outer.retryCount--;
			if (outer.handler != null) {
				// retry query payresult after delay
				outer.handler.sendEmptyMessageDelayed(2, outer.retryDelayMillis);
			}
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			CommonDialog.Builder builder = new CommonDialog.Builder(outer.activity);

			// Cancelling runs dismissPD, which stops all further queries for this order.
			final OnClickListener negativeButtonListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissPD();
				}
			};

			// retryCount stays 0, so every later miss reopens this dialog instead of retrying
			// silently.
			final OnClickListener positiveButtonListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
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

		// -99 marks a response that could not be decoded, and it is retried like a network
		// failure.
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
			// -2, -1, -99 and 6900 are not final and go to retry; any other code ends the query.
			retryOrShowDialog(retries);
		} else {
			dismissPD();
			// payResponse is non-null here, because a null decode gives -99, which is handled
			// above.
			String errMsg = payResponse.getmHeader().ErrMsg;
			if (TextUtils.isEmpty(errMsg)) {
				errMsg = ResourceUtil.getString(outer.activity, "ipay_network_unconnent");
			}

			// 6903 and 6904 pass the decoded response to the callback; 6420 passes an empty
			// string.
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
		new ErrorRsp().bodyReadFrom(response);
		// Without a callback, an error ends quietly, with no retry and no dialog.
		if (callback != null) {
			retryOrShowDialog(retries);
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
			outer.handler.removeMessages(2);
		}
	}
}
