/* Stand-in for the WeChat open SDK (a sign-in service is not rebuilt here): the sign-in request and its answer. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public String toString() {
			return "SendAuth scope=" + scope + " state=" + state;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
	}
}
