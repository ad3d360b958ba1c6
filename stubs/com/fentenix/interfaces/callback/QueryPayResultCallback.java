/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): what an order query reports. */
package com.fentenix.interfaces.callback;

import com.fentenix.interfaces.network.protocol.response.QueryRsp;

public interface QueryPayResultCallback {
	void onQueryPayResultSuccess(QueryRsp response);

	/** info is "" or the decoded QueryRsp, as the code gives it. */
	void onQueryPayResultFail(int retCode, String errMsg, Object info);

	void onQueryPayResultFail(int retCode, String errMsg);
}
