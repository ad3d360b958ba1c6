/* Stand-in for the WeChat open SDK (a sign-in service is not rebuilt here): a shared web page. */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public String toString() {
		return "webpage=" + webpageUrl;
	}
}
