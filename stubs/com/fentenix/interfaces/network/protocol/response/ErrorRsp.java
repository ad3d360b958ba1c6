/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): an error reply of the pay server. */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

public class ErrorRsp extends Response {
	private String errMsg;

	@Override
	public void bodyReadFrom(JSONObject json) {
		errMsg = json == null ? "" : json.optString("ErrMsg");
	}
}
