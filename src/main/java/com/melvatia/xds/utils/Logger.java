package com.melvatia.xds.utils;

import android.util.Log;

import com.melvatia.xds.BuildConfig;

/**
 * 日志工具: logs only while debug mode is on (BuildConfig.DEBUG until setDebugMode is called).
 * A null message is logged as "null".
 */
public class Logger {

	private static boolean isDebug = BuildConfig.DEBUG;

	public static void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
