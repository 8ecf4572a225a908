/*
 * Drives phone-number sign-up. It requests a verification code, posts the registration form with
 * that code's token, and on a successful post logs in with the same login name and password.
 * getVcode must run before register, because register sends nothing while vToken is null and
 * reports a failure instead. regParams is kept from register so the follow-up login can reuse its
 * loginName and password. Every outcome, from a failed registration or from the login that
 * follows, is forwarded to the context only when it is a RegisterActivity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.RegisterActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.GetVcodeTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.task.LoginTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.PhoneStatus;

import java.util.HashMap;
import java.util.Map;

public class RegisterModel {

	public static final String TAG = "RegisterModel";

	private Context context;
	/**
	 * Created once in the constructor; its result callback is routed back to this model's
	 * handleGetVcodeResult.
	 */
	private GetVcodeTask getVcodeTask;

	/**
	 * Read from getVcodeTask right after getVcode is called; register sends it as vToken and
	 * treats null as a wrong code.
	 */
	private String vToken;
	/**
	 * The same map the caller passed to register, with imei and vToken added; login later reads
	 * loginName and password from it.
	 */
	private Map<String, String> regParams;

	public RegisterModel(Context context) {
		this.context = context;
		getVcodeTask = new MGetVcodeTask(context);
	}

	private class MGetVcodeTask extends GetVcodeTask {

		public MGetVcodeTask(Context context) {
			super(context);
		}

		@Override
		public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
			RegisterModel.this.handleGetVcodeResult(getDataSucceed, result);
		}

	}

	private class RegisterTask extends HttpTask {

		public RegisterTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			// A failed post is reported here. A successful one is not reported yet, because the
			// login it triggers reports the final outcome through handleRegisterResult.
			if (!getDataSucceed) {
				handleRegisterResult(getDataSucceed, result);
			} else {
				login();
			}
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}

	}

	private void login() {
		Map<String, String> loginParams = new HashMap<String, String>();
		loginParams.put("loginName", regParams.get("loginName"));
		loginParams.put("password", regParams.get("password"));
		// lbs comes from the stored locate info, as last written by a successful location
		// callback.
		loginParams.put("lbs", UserinfoKeeper.getLocateInfo(context).getLocation());
		loginParams.put("loginType", "xds");

		LoginTask loginTask = new LoginTask(context) {
			@Override
			public void handleResult(boolean getDataSucceed, BaseResult result) {
				// The outcome is reported before any token is stored, so the activity is told even
				// when the status or token is unusable.
				handleRegisterResult(getDataSucceed, result);
				if (getDataSucceed) {
					LoginResult lResult = (LoginResult) result;
					// Only a succeeded status with a non-null token replaces the stored user: user
					// info is cleared and the token is marked logged in before it is installed.
					if (lResult.getStatus().equals(HttpTask.STATUS_SUCCEED) && lResult.getResult() != null) {
						AccessToken aToken = lResult.getResult();
						aToken.setLogedIn(true);
						UserinfoKeeper.clear(RegisterModel.this.context);
						// 将AccessToken信息和手机号写入本地
						AccessToken.changeInstance(aToken, RegisterModel.this.context);
						String phoneNum = regParams.get("loginName");
						AccessTokenKeeper.writeLoginName(RegisterModel.this.context, phoneNum);
					}
				}
			}
		};

		loginTask.login(loginParams);
	}

	public void getVcode(String phoneNumber) {
		getVcodeTask.getVcode(phoneNumber);
		vToken = getVcodeTask.getVtoken();
	}

	private void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof RegisterActivity) {
			((RegisterActivity) context).handleGetVcodeResult(getDataSucceed, result);
		}
	}

	public void register(Map<String, String> regParams) {
		// Without a token from getVcode nothing is sent. A failed BaseResult carrying a message is
		// built locally and goes down the same path as a server failure.
		if (vToken == null) {
			BaseResult failResult = new BaseResult();
			failResult.setMessage("您输入的验证码有误");
			failResult.setStatus(HttpTask.STATUS_FAILED);
			handleRegisterResult(false, failResult);
		} else {
			this.regParams = regParams;

			// imei and vToken are put into the caller's own map, so the caller sees these extra
			// keys after the call.
			String imei = new PhoneStatus(context).getIMEI();
			this.regParams.put("imei", imei);
			this.regParams.put("vToken", vToken);
			String url = URLUtils.registerURL();
			new RegisterTask(context).execute(HttpTask.METHOD_POST, this.regParams, url);
		}
	}

	public void handleRegisterResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof RegisterActivity) {
			((RegisterActivity) context).handleRegisterResult(getDataSucceed, result);
		}
	}

}
