// Plain stand-in for the sharing service's SDK (old API): an image given by file path.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;
}
