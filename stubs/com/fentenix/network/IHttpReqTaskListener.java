/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): the listener of a request to the pay server. */
package com.fentenix.network;

import org.json.JSONObject;

public interface IHttpReqTaskListener {
	void onPreExecute();

	void onPostExeute(JSONObject response);

	void onError(JSONObject response);

	void dismissPD();
}
