/*
 * Keeps a device token and two "updated" flags, one for the not-logged-in state and one for the
 * logged-in state, in a private preferences file. These methods are not synchronized: they read
 * and commit directly on the caller's thread.
 */
package com.melvatia.xds.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 保存设备令牌及其是否已更新的标记
 */
public class DeviceTokenKeeper {
	private static final String PREFERENCES_NAME = "tj_device_token";
	private static final String KEY_DEVICE_TOKEN = "deviceToken";
	private static final String KEY_IS_UPDATED_NOT_LOGIN = "isUpdatedNotLogin"; 
	private static final String KEY_IS_UPDATED_LOGIN = "isUpdatedLogin"; 
	
	/**
	 * Returns "" when no token has been stored, and null only for a null context.
	 */
	public static String getDeviceToken(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getString(KEY_DEVICE_TOKEN, "");
	}

	public static void writeDeviceToken(final Context context,
			final String deviceToken) {
		if (context == null || deviceToken == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editor = sharedPreferences.edit();
		editor.putString(KEY_DEVICE_TOKEN, deviceToken);
		editor.commit();
	}
	
	/**
	 * Reads false both when the flag was never written and when the context is null.
	 */
	public static boolean isUpdatedNotLogin(Context context){
		if (context == null) {
			return false;
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_IS_UPDATED_NOT_LOGIN, false);
	}
	
	public static void writeUpdatedNotLogin(final Context context, 
			final boolean isUpdated) {
		// Only true is ever stored. Passing false returns early, so once set the flag stays true
		// until clear() wipes the file.
		if (context == null || !isUpdated) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_IS_UPDATED_NOT_LOGIN, isUpdated);
		editor.commit();
	}
	
	public static boolean isUpdatedLogin(Context context){
		if (context == null) {
			return false;
		}
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(KEY_IS_UPDATED_LOGIN, false);
	}
	
	public static void writeUpdatedLogin(final Context context, 
			final boolean isUpdated) {
		// Same rule as writeUpdatedNotLogin: false is ignored, and clear() is the only way to
		// reset this flag.
		if (context == null || !isUpdated) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_IS_UPDATED_LOGIN, isUpdated);
		editor.commit();
	}
	
	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// Removes the token and both flags. Afterwards both isUpdated checks return false and
		// getDeviceToken returns "".
		editor.clear();
		editor.commit();
	}
}
