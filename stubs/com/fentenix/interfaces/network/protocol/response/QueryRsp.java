/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): the reply to an order query. */
package com.fentenix.interfaces.network.protocol.response;

import com.fentenix.interfaces.network.framwork.Response;

import org.json.JSONObject;

public class QueryRsp extends Response {
	public static class Header {
		public int RetCode;
		public String ErrMsg;
	}

	private Header mHeader;

	public Header getmHeader() {
		return mHeader;
	}

	@Override
	public void bodyReadFrom(JSONObject json) {
		JSONObject header = json.optJSONObject("header");
		mHeader = new Header();
		mHeader.RetCode = header.optInt("RetCode", -99);
		mHeader.ErrMsg = header.optString("ErrMsg");
	}
}
