package com.brinodex.hybrid.utils.share.wechat;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;

/**
 * Sends a wave file or a screen picture to a WeChat chat. A receiver opens the wave file through
 * WXEntryActivity, which reads the WXAppExtendObject's filePath.
 */
public class Wechat {
	/** The same id as WXEntryActivity registers. */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	public Wechat(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
	}

	public boolean sendApp(File file) {
		WXAppExtendObject obj = new WXAppExtendObject();
		obj.filePath = file.getAbsolutePath();
		return send(obj, file, "appdata");
	}

	public boolean sendImage(File file) {
		WXImageObject obj = new WXImageObject();
		obj.imagePath = file.getAbsolutePath();
		return send(obj, file, "img");
	}

	private boolean send(WXMediaMessage.IMediaObject obj, File file, String type) {
		WXMediaMessage msg = new WXMediaMessage(obj);
		msg.title = file.getName();
		msg.description = file.getName();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		// scene stays 0: a chat session
		return api.sendReq(req);
	}
}
