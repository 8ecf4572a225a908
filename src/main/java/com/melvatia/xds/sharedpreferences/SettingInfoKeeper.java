/*
 * Stores three yes/no push settings as strings in a private preferences file and returns them as a
 * map keyed by the public KEY_ constants. Reads block the caller until a helper thread has loaded
 * the values. Writes and clear() start a thread and return at once, so their commit may land after
 * the method has returned and released the class lock.
 */
package com.melvatia.xds.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class SettingInfoKeeper {
	public static final String SETTING_YES = "yes";
	public static final String SETTING_NO = "no";

	public static final String KEY_NOTIFY = "notify";
	public static final String KEY_COURSE_PUB = "coursePub";
	public static final String KEY_VERSION_INFO = "versionInfo";

	private static final String PREFERENCES_NAME = "xds_setting_infomation";

	/**
	 * All three settings default to SETTING_YES, so a setting never written, or removed, reads as
	 * "yes". Returns null for a null context or when the read fails.
	 */
	public synchronized static Map<String, String> getPushSetting(
			final Context context) {
		if (context == null) {
			return null;
		}

		try {
			Callable<Map<String, String>> task = new Callable<Map<String, String>>() {
				public Map<String, String> call() throws Exception {
					Map<String, String> pushSetting = new HashMap<String, String>();
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					pushSetting.put(KEY_NOTIFY,
							pref.getString(KEY_NOTIFY, SETTING_YES));
					pushSetting.put(KEY_COURSE_PUB,
							pref.getString(KEY_COURSE_PUB, SETTING_YES));
					pushSetting.put(KEY_VERSION_INFO,
							pref.getString(KEY_VERSION_INFO, SETTING_YES));
					return pushSetting;
				}
			};
			FutureTask<Map<String, String>> future = new FutureTask<Map<String, String>>(
					task);
			new Thread(future).start();
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Callers pass a map shaped like the one getPushSetting returns. A key missing from it is
	 * stored as null, which removes it, so that setting reads back as "yes".
	 */
	public synchronized static void writePushSetting(final Context context,
			final Map<String, String> pushSettingInfo) {
		if (context == null || pushSettingInfo == null) {
			return;
		}

		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(PREFERENCES_NAME,
								Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putString(KEY_NOTIFY, pushSettingInfo.get(KEY_NOTIFY));
				editor.putString(KEY_COURSE_PUB,
						pushSettingInfo.get(KEY_COURSE_PUB));
				editor.putString(KEY_VERSION_INFO,
						pushSettingInfo.get(KEY_VERSION_INFO));
				editor.commit();
			}
		};
		new Thread(task).start();
	}

	public synchronized static void clear(final Context context) {
		if (context == null) {
			return;
		}

		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(PREFERENCES_NAME,
								Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.commit();
			}
		};
		// Once this thread commits, all three settings read as "yes".
		new Thread(task).start();
	}
}
