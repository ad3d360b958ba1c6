/*
 * Stand-in for the FenteNix pay SDK (billing is not rebuilt here): the pay server's order query. It answers from its
 * record of orders, which only a test's own call to setOrderResult fills; an order not in it is
 * unpaid, RetCode 6900, which is not final. Each query is logged under the tag HttpReqTask.
 */
package com.fentenix.interfaces.network;

import android.util.Log;

import com.fentenix.interfaces.network.protocol.request.QueryReq;
import com.fentenix.network.IHttpReqTaskListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpReqTask {
	private static final HttpReqTask sInstance = new HttpReqTask();
	private static final Map<String, JSONObject> sOrders = new HashMap<String, JSONObject>();

	public static HttpReqTask getInstance() {
		return sInstance;
	}

	/** For tests only: what the server answers for an order from now on (RetCode 0 is paid). */
	public static void setOrderResult(String orderId, int retCode, String errMsg) throws Exception {
		sOrders.put(orderId, new JSONObject().put("RetCode", retCode).put("ErrMsg", errMsg));
	}

	public void query(QueryReq query, IHttpReqTaskListener listener) {
		Log.i("HttpReqTask", "query " + query.getOrderId());
		listener.onPreExecute();
		try {
			JSONObject header = sOrders.get(query.getOrderId());
			if (header == null) {
				header = new JSONObject().put("RetCode", 6900).put("ErrMsg", "未支付");
			}
			listener.onPostExeute(new JSONObject().put("header", header).put("body",
					new JSONObject().put("OrderId", query.getOrderId())));
		} catch (Exception e) {
			listener.onError(new JSONObject());
		}
	}
}
