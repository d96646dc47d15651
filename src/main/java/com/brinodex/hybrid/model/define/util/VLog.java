package com.brinodex.hybrid.model.define.util;

import android.util.Log;

/**
 * Debug log of the commands sent; prints only while on is set.
 */
public class VLog {
	public boolean on = false;

	public void log(String msg) {
		if (on) {
			Log.d("VLog", msg);
		}
	}
}
