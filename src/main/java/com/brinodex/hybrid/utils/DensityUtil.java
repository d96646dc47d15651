package com.brinodex.hybrid.utils;

import android.content.Context;

/**
 * dp to px. dip2px(float) uses the density saved by setNativeDPI; until then (field initialisers
 * that run first) it assumes 1.5.
 */
public class DensityUtil {
	private static float density = 1.5f;

	public static void setNativeDPI(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
