/*
 * Caches the last version-check result field by field in a private preferences file, plus a flag
 * for whether the installed version is the latest. Reads load the values on a helper thread and
 * block for them. setLatestVersion commits on a new thread and returns at once, while
 * writeVersionResult commits on the caller's thread. All four methods are static synchronized on
 * the class.
 */
package com.melvatia.xds.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvatia.xds.bean.VersionResult;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class VersionUpdateInfoKeeper {
	private static final String PREFERENCES_NAME = "xds_version_update_info";

	private static final String KEY_MESSAGE = "message";
	private static final String KEY_STATUS = "status";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_VERSION = "version";
	private static final String KEY_SIZE = "size";
	private static final String KEY_FILE_NAME = "fileName";
	private static final String KEY_DOWNLOAD_PATH = "downloadPath";
	private static final String KEY_UPDATE_URL = "updateUrl";
	private static final String KEY_ABOUT1 = "about1";
	private static final String KEY_ABOUT2 = "about2";
	private static final String KEY_ABOUT3 = "about3";

	private static final String KEY_IS_LATEST_VERSION = "isLatestVersion";

	/**
	 * Leans toward "latest". True is returned for a null context, for a flag never written, and
	 * when the read fails, since the local starts as true and only a successful get replaces it.
	 */
	public synchronized static boolean isLatestVersion(final Context context) {
		if (context == null) {
			return true;
		}

		boolean isLatestVersion = true;

		try {
			Callable<Boolean> task = new Callable<Boolean>() {
				public Boolean call() throws Exception {
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					return pref.getBoolean(KEY_IS_LATEST_VERSION, true);
				}
			};
			FutureTask<Boolean> future = new FutureTask<Boolean>(task);
			new Thread(future).start();
			isLatestVersion = future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLatestVersion;
	}

	/**
	 * Both true and false are stored here. The commit runs on a separate thread after the lock is
	 * released, so isLatestVersion called right after may still return the old value.
	 */
	public synchronized static void setLatestVersion(final Context context,
			final boolean isLatestVersion) {
		if (context == null) {
			return;
		}

		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(PREFERENCES_NAME,
								Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putBoolean(KEY_IS_LATEST_VERSION, isLatestVersion);
				editor.commit();
			}
		};
		new Thread(task).start();
	}

	public synchronized static VersionResult getVersionResult(
			final Context context) {
		if (context == null) {
			return null;
		}

		// Every field defaults to "", so with nothing cached this returns a bean of empty strings
		// rather than null. Null means a null context or a failed read.
		VersionResult versionResult = null;
		try {
			Callable<VersionResult> task = new Callable<VersionResult>() {
				public VersionResult call() throws Exception {
					VersionResult result = new VersionResult();
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					result.setMessage(pref.getString(KEY_MESSAGE, ""));
					result.setStatus(pref.getString(KEY_STATUS, ""));
					// Each field is read from the same key that writeVersionResult writes it to.
					// Adding a field needs a new key, a setter call here and a matching putString
					// there.
					result.setAndroid_description(pref.getString(
							KEY_DESCRIPTION, ""));
					result.setAndroid_version(pref.getString(KEY_VERSION, ""));
					result.setAndroid_size(pref.getString(KEY_SIZE, ""));
					result.setAndroid_download_fname(pref.getString(
							KEY_FILE_NAME, ""));
					result.setAndroid_download_path(pref.getString(
							KEY_DOWNLOAD_PATH, ""));
					result.setAndroid_download(pref.getString(KEY_UPDATE_URL, ""));
					result.setAbout1(pref.getString(KEY_ABOUT1, ""));
					result.setAbout2(pref.getString(KEY_ABOUT2, ""));
					result.setAbout3(pref.getString(KEY_ABOUT3, ""));
					return result;
				}
			};
			FutureTask<VersionResult> future = new FutureTask<VersionResult>(
					task);
			new Thread(future).start();
			versionResult = future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionResult;
	}

	public synchronized static void writeVersionResult(final Context context,
			final VersionResult result) {
		// Only the context is checked; a null result throws on the caller's thread, and
		// nothing is written.
		if (context == null) {
			return;
		}

		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(PREFERENCES_NAME,
								Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				// Getters that return null remove their keys, and those fields then read back as
				// "" in getVersionResult.
				editor.putString(KEY_MESSAGE, result.getMessage());
				editor.putString(KEY_STATUS, result.getStatus());
				editor.putString(KEY_DESCRIPTION,
						result.getAndroid_description());
				editor.putString(KEY_VERSION, result.getAndroid_version());
				editor.putString(KEY_SIZE, result.getAndroid_size());
				editor.putString(KEY_FILE_NAME,
						result.getAndroid_download_fname());
				editor.putString(KEY_DOWNLOAD_PATH,
						result.getAndroid_download_path());
				editor.putString(KEY_UPDATE_URL, result.getAndroid_download());
				editor.putString(KEY_ABOUT1, result.getAbout1());
				editor.putString(KEY_ABOUT2, result.getAbout2());
				editor.putString(KEY_ABOUT3, result.getAbout3());
				editor.commit();
			}
		};
		// Runs on the caller's thread, so the update dialog that reads these fields next finds them.
		task.run();
	}
}
