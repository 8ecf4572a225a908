/*
 * Reads this app's own PackageInfo afresh on each call; any package-manager exception is logged
 * and turns into the "" or 0 fallback.
 */
package com.melvatia.xds.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用版本信息, from the package info; "" and 0 when it cannot be read.
 */
public class AppUtils {

	public static final String TAG = "AppUtils";

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A manifest without versionName gives null here, which is also turned into "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return null;
		}
	}
}
