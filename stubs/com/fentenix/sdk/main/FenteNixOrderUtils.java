/*
 * Stand-in for the FenteNix pay SDK (billing is not rebuilt here): the order to pay, signed with the app key
 * (SHA-256 of the order and the key), and the check of a signed result against the key.
 */
package com.fentenix.sdk.main;

import java.security.MessageDigest;

import org.json.JSONObject;

public class FenteNixOrderUtils {
	private final JSONObject order = new JSONObject();

	private void put(String key, Object value) {
		try {
			order.put(key, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(key, e);
		}
	}

	public void setAppid(String appid) {
		put("appid", appid);
	}

	public void setWaresid(int waresid) {
		put("waresid", waresid);
	}

	public void setCporderid(String cporderid) {
		put("cporderid", cporderid);
	}

	public void setAppuserid(String appuserid) {
		put("appuserid", appuserid);
	}

	public void setPrice(float price) {
		put("price", (double) price);
	}

	public void setWaresname(String waresname) {
		put("waresname", waresname);
	}

	public void setCpprivateinfo(String cpprivateinfo) {
		put("cpprivateinfo", cpprivateinfo);
	}

	public void setNotifyurl(String notifyurl) {
		put("notifyurl", notifyurl);
	}

	public String getTransdata(String appkey) {
		String data = order.toString();
		return "transdata=" + data + "&sign=" + sign(data, appkey);
	}

	public static boolean checkPayResult(String signvalue, String publickey) {
		int at = signvalue.lastIndexOf("&sign=");
		return signvalue.startsWith("transdata=") && at > 0
				&& sign(signvalue.substring("transdata=".length(), at), publickey).equals(signvalue.substring(at + 6));
	}

	private static String sign(String data, String key) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest((data + key).getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
