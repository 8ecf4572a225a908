/*
 * Saves six login parameters from a string map into a private preferences file and rebuilds such a
 * map from it. The map keys match the stored key names. All reads and writes run on the caller's
 * thread without locking.
 */
package com.melvatia.xds.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;

public class LoginParamsKeeper {

	private static final String PREFERENCES_NAME = "xds_login_params";

	private static final String KEY_IMEI = "imei";
	private static final String KEY_CLIENT_TYPE = "clientType";
	private static final String KEY_VERSION = "version";
	private static final String KEY_IP = "ip";
	private static final String KEY_CMODEL = "cmodel";
	private static final String KEY_CLIENT_FROM = "clientfrom";

	/**
	 * 从SharedPreferences中读取登录参数
	 */
	public static Map<String, String> getLoginParams(Context context) {
		if (context == null) {
			return null;
		}

		// A new map is built on each call and always holds all six keys. Any value never stored
		// reads as "-1".
		Map<String, String> loginParams = new HashMap<String, String>();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		loginParams.put("imei", pref.getString(KEY_IMEI, "-1")); // IMEI
		loginParams.put("clientType", pref.getString(KEY_CLIENT_TYPE, "-1")); // 客户端类型
		loginParams.put("version", pref.getString(KEY_VERSION, "-1")); // 版本
		loginParams.put("ip", pref.getString(KEY_IP, "-1")); // user IP
		loginParams.put("cmodel", pref.getString(KEY_CMODEL, "-1")); // 机型
		loginParams.put("clientfrom", pref.getString(KEY_CLIENT_FROM, "-1")); // 客户端来源

		return loginParams;

	}

	/**
	 * 把登录参数保存到SharedPreferences中
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param loginParams
	 *            登录参数：imei、clientType、version、ip、cmodel、clientfrom
	 * 
	 */
	public static void writeLoginParams(Context context,
			Map<String, String> loginParams) {
		// Entries missing from the map are not skipped. get returns null, putString with null
		// removes the stored key, and the next getLoginParams reports that value as "-1". For
		// example, a map holding only imei clears the other five.
		if (context == null || loginParams == null) {
			return;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_IMEI, loginParams.get("imei"));
		editor.putString(KEY_CLIENT_TYPE, loginParams.get("clientType"));
		editor.putString(KEY_VERSION, loginParams.get("version"));
		editor.putString(KEY_IP, loginParams.get("ip"));
		editor.putString(KEY_CMODEL, loginParams.get("cmodel"));
		editor.putString(KEY_CLIENT_FROM, loginParams.get("clientfrom"));
		editor.commit();
	}

	/**
	 * 删除SharedPreferences中的登录参数
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public static void clear(Context context) {
		if (context == null) {
			return;
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Afterwards every value in getLoginParams reads "-1".
		editor.clear();
		editor.commit();
	}
}
