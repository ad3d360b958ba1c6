/* Stand-in for the Duoku single-player SDK's callback (billing is not rebuilt here). */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String jsonRes);
}
