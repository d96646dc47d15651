// Plain stand-in for the sharing service's SDK (old API): the service asks the app to show a
// message.
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {
	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;

		@Override
		public int getType() {
			return 4;
		}
	}
}
