// Plain stand-in for the sharing service's SDK (old API): makes the API and names the intent
// extras its handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
	/** int: 4 show message (file path in EXTRA_FILE_PATH), 3 get message, 2 send-message answer. */
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	/** String: the file path of the app-extend object of a show-message request. */
	public static final String EXTRA_FILE_PATH = "_wxapi_file_path";
	/** int: the error code of a send-message answer. */
	public static final String EXTRA_ERR_CODE = "_wxapi_err_code";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPIImpl();
	}
}
