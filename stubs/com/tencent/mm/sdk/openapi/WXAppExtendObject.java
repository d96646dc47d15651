// Plain stand-in for the sharing service's SDK (old API): app data given by file path.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String filePath;
}
