/* Stand-in for the WeChat open SDK (a sign-in service is not rebuilt here): a shared message. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	@Override
	public String toString() {
		return "title=" + title + " description=" + description + " thumb=" + (thumbData == null ? 0 : thumbData.length)
				+ " " + mediaObject;
	}
}
