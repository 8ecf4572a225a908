/*
 * Stores the login name and the signed-in account's token, ids, city and login flag in one private
 * preferences file, and reads them back. Every method is static synchronized, so calls through
 * this class run one at a time. Reads run a Callable on a new thread but block on its result, so
 * the caller still waits. Writes and clear() commit on the caller's thread before returning. The
 * login name shares the file with the account fields, so clear() removes it as well.
 */
package com.melvatia.xds.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvatia.xds.bean.AccessToken;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 保存用户账户和token等信息
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "xds_access_token";
	private static final String KEY_LOGIN_NAME = "loginName";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_UID = "uid";
	private static final String KEY_XDS_ID = "xds_id";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_CITY = "city";
	private static final String KEY_IS_LOGED_IN = "is_loged_in";

	/**
	 * Returns the stored login name, or "" when none has been written. Null comes only from a null
	 * context, a failed read thread or an interrupted wait.
	 */
	public synchronized static String getLoginName(final Context context) {
		if (context == null) {
			return null;
		}

		try {
			Callable<String> task = new Callable<String>() {
				public String call() throws Exception {
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					return pref.getString(KEY_LOGIN_NAME, "");
				}
			};
			FutureTask<String> future = new FutureTask<String>(task);
			new Thread(future).start();
			// future.get() blocks until the read thread finishes. An exception thrown in call()
			// arrives here wrapped and is caught below.
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns after the write lands, so a getLoginName call made right after sees the new value.
	 */
	public synchronized static void writeLoginName(final Context context,
			final String loginName) {
		// A null login name writes nothing, so the name stored earlier stays in place.
		if (context == null || loginName == null) {
			return;
		}

		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(PREFERENCES_NAME,
								Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putString(KEY_LOGIN_NAME, loginName);
				editor.commit();
			}
		};
		task.run();

	}

	/**
	 * 从SharedPreferences中读取access_token和用户相关信息
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @return 返回包含以下信息的AccessToken：token用户名、uid（用户身份识别id）、xdsId(用户id)、token（令牌）、
	 *         city（用户所在城市）、isLogedIn（是否已经登录）
	 */
	public synchronized static AccessToken getAccessToken(final Context context) {
		if (context == null) {
			return null;
		}

		AccessToken accessToken = null;

		try {
			Callable<AccessToken> task = new Callable<AccessToken>() {
				public AccessToken call() throws Exception {
					AccessToken token = new AccessToken();
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					token.setToken(pref.getString(KEY_TOKEN, ""));
					token.setUsername(pref.getString(KEY_USERNAME, ""));
					token.setUid(pref.getString(KEY_UID, ""));
					token.setXdsId(pref.getString(KEY_XDS_ID, ""));
					token.setCity(pref.getString(KEY_CITY, ""));
					token.setLogedIn(pref.getBoolean(KEY_IS_LOGED_IN, false));
					return token;
				}
			};
			FutureTask<AccessToken> future = new FutureTask<AccessToken>(task);
			new Thread(future).start();
			accessToken = future.get();
			// An empty token counts as no stored account. After clear(), or when only other fields
			// were ever written, the token reads back as "" and the method returns null even if
			// username or city are set.
			if (accessToken.getToken().equals("")) {
				accessToken = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accessToken;
	}

	/**
	 * 把access_token和用户相关信息保存到SharedPreferences中
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param token
	 *            包含access_token和用户相关信息的实体类
	 */
	public synchronized static void writeAccessToken(final Context context,
			final AccessToken token) {
		// Fields inside the token may be null. putString with a null value removes that key, so
		// the field reads back as "" next time.
		if (context == null || token == null) {
			return;
		}

		// Committed on the calling thread under the synchronized lock, so quick writes land in the
		// order they were made.
		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences(PREFERENCES_NAME,
								Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putString(KEY_USERNAME, token.getUsername());
				editor.putString(KEY_UID, token.getUid());
				editor.putString(KEY_XDS_ID, token.getXdsId());
				editor.putString(KEY_TOKEN, token.getToken());
				editor.putString(KEY_CITY, token.getCity());
				editor.putBoolean(KEY_IS_LOGED_IN, token.isLogedIn());
				editor.commit();
			}
		};
		task.run();

	}

	/**
	 * 清除SharedPreferences中保存的信息
	 * 
	 * @param context
	 *            应用程序上下文环境
	 */
	public synchronized static void clear(final Context context) {
		if (context == null) {
			return;
		}

		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						PREFERENCES_NAME, Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				// This empties the whole file, login name included. Afterwards getLoginName
				// returns "" and getAccessToken returns null.
				editor.clear();
				editor.commit();
			}
		};
		task.run();

	}
}
