// Plain stand-in for the sharing service's SDK (old API): receives what handleIntent decodes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
