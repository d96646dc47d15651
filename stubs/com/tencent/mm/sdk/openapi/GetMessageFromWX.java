// Plain stand-in for the sharing service's SDK (old API): the service asks the app for a
// message.
package com.tencent.mm.sdk.openapi;

public final class GetMessageFromWX {
	private GetMessageFromWX() {
	}

	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return 3;
		}
	}
}
