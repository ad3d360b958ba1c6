/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here): an order query. */
package com.fentenix.interfaces.network.protocol.request;

public class QueryReq {
	private final String orderId;

	public QueryReq(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}
}
