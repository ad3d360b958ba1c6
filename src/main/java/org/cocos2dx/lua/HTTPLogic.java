/*
 * Get and Post both go through request, which joins host and url as they are, sets a 10 second
 * connect and read timeout, and reads the full body as UTF-8. A non-null data switches to POST
 * with a JSON content type; the ctx argument plays no part.
 */
package org.cocos2dx.lua;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP requests to host + url that return the reply body; any failure, an error status
 * included, throws.
 */
public class HTTPLogic {
	private static final int TIMEOUT = 10000;

	public String Get(Context ctx, String host, String url) throws Exception {
		// No separator is added, so host and url must carry the slash between them or the two run
		// together.
		return request(host + url, null);
	}

	public String Post(Context ctx, String host, String url, String data) throws Exception {
		return request(host + url, data);
	}

	private String request(String address, String data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (data != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			// Decoding waits until all bytes are in, so a multi-byte character split across two
			// reads stays whole.
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
