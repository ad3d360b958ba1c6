/* Stand-in for the WeChat open SDK (a sign-in service is not rebuilt here): what receives WeChat's answers. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onResp(BaseResp resp);
}
