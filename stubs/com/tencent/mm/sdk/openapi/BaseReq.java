// Plain stand-in for the sharing service's SDK (old API): a request, typed by getType().
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
