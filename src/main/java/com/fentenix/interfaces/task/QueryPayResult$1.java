package com.fentenix.interfaces.task;

import android.os.Handler;
import android.os.Message;

class QueryPayResult$1 extends Handler {

	final QueryPayResult outer;

	QueryPayResult$1(QueryPayResult outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		// 2 repeats the same request and listener; 3 starts over through queryPayResult, building
		// a new request and listener.
		switch (what) {
		case 2: // retry query payresult task
			outer.doQuery(outer.query, outer.listener);
			break;
		case 3:
			outer.queryPayResult(outer.isRecharge, outer.orderId,
					outer.requestFlag, outer.callback);
			break;
		}
	}
}
