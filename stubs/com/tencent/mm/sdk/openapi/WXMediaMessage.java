// Plain stand-in for the sharing service's SDK (old API): a message carrying one media object.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject obj) {
		mediaObject = obj;
	}

	public interface IMediaObject {
	}
}
