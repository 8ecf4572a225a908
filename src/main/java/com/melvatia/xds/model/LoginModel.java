/*
 * Logs the user in and stores the session it returns. The constructor seeds the location from the
 * last stored value and starts a new location lookup; each successful fix replaces it and is
 * written back. The login method attaches the current location to the caller's parameters and
 * posts them through MLoginTask. When the task finishes, the token is saved first and the result
 * is then passed on to the LoginActivity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.base.LocateObserver;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LocateInfo;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.LoginTask;
import com.melvatia.xds.tool.BaiduLocationHelper;
import com.melvatia.xds.utils.Logger;

import java.util.Map;

public class LoginModel implements LocateObserver {

    public static final String TAG = "LoginModel";
    /**
     * Starts as the stored location and is replaced on each successful fix. The login method reads
     * its location, so it must be non-null by then.
     */
    private LocateInfo locInfo;

	/**
	 * Kept from the last login call so saveAccessToken can read the login name once the response
	 * arrives. This is the caller's own map, already holding the added "lbs" entry.
	 */
	private Map<String,String> params;

	private Context context;

	public LoginModel(Context context) {
		this.context = context;
		locInfo = UserinfoKeeper.getLocateInfo(context);
		new BaiduLocationHelper(context.getApplicationContext(), this).locate();
	}
	/**
	 * 将登陆成功后返回的AccessToken存入本地
	 */
	private void saveAccessToken(boolean getDataSucceed,BaseResult baseResult) {
		if (getDataSucceed) {
			AccessToken aToken = ((LoginResult)baseResult).getResult();
			aToken.setLogedIn(true);
			// Stored user info is cleared before the new token replaces the shared instance.
			UserinfoKeeper.clear(context);
			AccessToken.changeInstance(aToken, context);
			// 登陆成功，将登陆名存入共享参数
			String phoneNum  = params.get("loginName");
			AccessTokenKeeper.writeLoginName(context, phoneNum);
		}
	}

	private class MLoginTask extends LoginTask {

		public MLoginTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			// 缓存本地token
			saveAccessToken(getDataSucceed,baseResult);
			// Runs after saveAccessToken, so the activity is told only once the token and login
			// name are stored.
			handleLoginResult(getDataSucceed, baseResult);
		}
	}

	private void handleLoginResult(boolean getDataSucceed,BaseResult baseResult) {
		// If the context is not a LoginActivity, the result is dropped without notice.
		if (context instanceof LoginActivity) {
			((LoginActivity)context).handleLoginResult(getDataSucceed, baseResult);
		}
	}

	@Override
	public void locateSucceed(boolean isSucceed, LocateInfo locInfo) {
		// A failed fix leaves the earlier location in place.
		if (isSucceed) {
			this.locInfo = locInfo;
			UserinfoKeeper.writeLocateInfo(context,locInfo);
			Logger.d(TAG, "===== location ====>> " + locInfo.getLocation());
			Logger.d(TAG, "===== city ====>> " + locInfo.getLocCity());
		}
	}

	public void login(Map<String, String> params) {
        this.params = params;
        // This writes into the caller's map, so the caller sees the added "lbs" entry.
        params.put("lbs",locInfo.getLocation());
        // 上传参数
        new MLoginTask(context).login(params);
	}
}
