// Plain stand-in for the sharing service's SDK (old API): a response with its error code.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public int errCode;
}
