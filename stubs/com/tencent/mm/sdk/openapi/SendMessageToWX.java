// Plain stand-in for the sharing service's SDK (old API): the app sends a message to the
// service; Resp is the service's answer.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}

	public static class Resp extends BaseResp {
	}
}
