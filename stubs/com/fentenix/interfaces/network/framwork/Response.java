/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): a reply of the pay server, decoded from its JSON. */
package com.fentenix.interfaces.network.framwork;

import org.json.JSONObject;

public abstract class Response {

	public abstract void bodyReadFrom(JSONObject json);

	/** The decoded reply, or null when it can't be decoded. */
	public static Response decodeJson(Class<? extends Response> cls, JSONObject json) {
		try {
			Response response = cls.newInstance();
			response.bodyReadFrom(json);
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
