package com.melvatia.xds.utils;

import android.content.Context;

import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.LoginParamsKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.HttpTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and posts login requests to the login URL. login() adds fixed gender and constellation
 * values and blanks the fields that the login type does not use. It then merges device parameters
 * and returns the response string from HTTPUtils.post. loginAnonymously performs a tourist login,
 * throttled to one attempt per 3 seconds. On success it replaces the stored token with one marked
 * as not logged in.
 */
public class LoginUtils {

	public static final String TAG = "LoginUtils";

	// 登录类型静态常量
	public final static String LOGIN_TYPE_XDS = "xds";
	public final static String LOGIN_TYPE_VCODE = "vCode";
	public final static String LOGIN_TYPE_TOURIST = "tourist";

	/**
	 * Shared by every caller. Starting at 0 lets the first anonymous login through.
	 */
	private static long anonymousLoginTime = 0;

	/**
	 * 登录方法
	 */
	public static String login(Context context, Map<String, String> params) {
		String loginURL = URLUtils.loginURL();

		params.put("gender", "male");
		params.put("constellation", "摩羯");
		// A tourist login sends an empty name, the MD5 of an empty password and empty code fields.
		// An xds login keeps its own name and password and blanks only the code fields.
		if (LOGIN_TYPE_TOURIST.equals(params.get("loginType"))) {
			params.put("loginName", "");
			params.put("password", MD5.toMD5(""));
			params.put("vCode", "");
			params.put("vToken", "");
		} else if (LOGIN_TYPE_XDS.equals(params.get("loginType"))) {
			params.put("vCode", "");
			params.put("vToken", "");
		}
		replenishLoginParams(context, params);
		return HTTPUtils.post(loginURL, params);
	}

	/**
	 * 匿名登录
	 * 
	 * @param context
	 */
	public static void loginAnonymously(Context context) {
		Logger.e(TAG, "login time = " + anonymousLoginTime);
		Logger.e(TAG, "current time = " + System.currentTimeMillis());
		// The window is measured from the previous attempt. For example, a call at 10000 ms
		// followed by one at 11500 ms gives 1500, which is under 3000, so the second call returns.
		if ((System.currentTimeMillis() - anonymousLoginTime) < 3000) {
			return;
		}
		// The timestamp is updated before the request, so a failed login still blocks retries for
		// 3 seconds.
		anonymousLoginTime = System.currentTimeMillis();
		Map<String, String> params = new HashMap<String, String>();
		params.put("lbs", UserinfoKeeper.getLocateInfo(context).getLocation());
		params.put("loginType", LOGIN_TYPE_TOURIST);
		String json = LoginUtils.login(context, params);
		LoginResult result = FastJsonUtils.getResult(json, LoginResult.class);
		// A parse failure (null result) or a non-success status leaves the stored token untouched.
		if (result == null || !result.getStatus().equals(HttpTask.STATUS_SUCCEED)) {
		} else {
			if (result.getResult() != null) {
				AccessToken at = result.getResult();
				at.setLogedIn(false);
				// Stored user info is cleared before the new token is installed.
				UserinfoKeeper.clear(context);
				AccessToken.changeInstance(at, context);
			}
		}
	}

	/**
	 * 补充往登录请求中传的参数
	 * 
	 * @param context
	 */
	public static void replenishLoginParams(Context context,
			Map<String, String> params) {
		Map<String, String> storedParams = LoginParamsKeeper.getLoginParams(context);
		// A stored imei of "-1" means device parameters have not been saved yet. The stored map
		// must contain an "imei" entry.
		if (storedParams.get("imei").equals("-1")) {
			PhoneStatus phoneStatus = new PhoneStatus(context);
			String imei = phoneStatus.getIMEI();
			String version = AppUtils.getVersionName(context);
			String ip = phoneStatus.getIp();
			String model = phoneStatus.getManufacturerAndModel();
			params.put("imei", imei);
			params.put("clientType", "2");
			params.put("version", version);
			params.put("ip", ip);
			params.put("cmodel", model);
			params.put("clientfrom", "xds");
			// Persists the whole params map, which at this point also holds the login fields added
			// earlier.
			LoginParamsKeeper.writeLoginParams(context, params);
		} else {
			// putAll overwrites any same-named keys already in params with the stored values.
			params.putAll(storedParams);
		}
	}
}
