// Plain stand-in for the push service's registrar: there is never a device token.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	private UmengRegistrar() {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}
}
