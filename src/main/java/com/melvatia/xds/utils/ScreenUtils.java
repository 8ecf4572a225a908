/*
 * Reads display metrics from the context's resources on every call.
 */
package com.melvatia.xds.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * px 转 sp, rounded.
	 */
	public static int px2sp(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Example: 31 px at scaledDensity 2 gives 15.5 + 0.5, so 16.
		return (int) (pxValue / scale + 0.5f);
	}
}
