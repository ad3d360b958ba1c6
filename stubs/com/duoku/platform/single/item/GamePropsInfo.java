/* Stand-in for the Duoku single-player SDK's item to pay for (billing is not rebuilt here). */
package com.duoku.platform.single.item;

public class GamePropsInfo {
	private final String propsId;
	private final String price;
	private final String userdata;
	private String thirdPay;

	public GamePropsInfo(String propsId, String price, String title, String userdata) {
		this.propsId = propsId;
		this.price = price;
		this.userdata = userdata;
	}

	public void setThirdPay(String thirdPay) {
		this.thirdPay = thirdPay;
	}

	public String getPropsId() {
		return propsId;
	}

	public String getPrice() {
		return price;
	}

	public String getUserdata() {
		return userdata;
	}
}
