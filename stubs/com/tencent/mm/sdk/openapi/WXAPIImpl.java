// Plain stand-in for the sharing service's SDK (old API): there is no service app, so sent
// requests are only kept in lastRequest, and handleIntent decodes the WXAPIFactory extras.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public class WXAPIImpl implements IWXAPI {
	/** The last request given to sendReq, by any instance. */
	public static BaseReq lastRequest;

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		switch (intent.getIntExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 0)) {
		case 4:
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.filePath = intent.getStringExtra(WXAPIFactory.EXTRA_FILE_PATH);
			ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
			show.message = new WXMediaMessage(obj);
			handler.onReq(show);
			return true;
		case 3:
			handler.onReq(new GetMessageFromWX.Req());
			return true;
		case 2:
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
			handler.onResp(resp);
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastRequest = req;
		return true;
	}
}
