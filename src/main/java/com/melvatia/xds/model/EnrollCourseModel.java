/*
 * Handles course enrollment with phone login for an enrollment screen. getVcode asks for a
 * verification code and keeps the vToken. login sends that vToken with the caller's params; on
 * success it installs the returned AccessToken and stores the login name. enrollCourse reads that
 * stored name and posts the enrollment, so it depends on an earlier successful login. Each outcome
 * is passed to EnrollCourseActivity when the context is one.
 */
package com.melvatia.xds.model;

import android.content.Context;
import android.text.TextUtils;

import com.melvatia.xds.activity.EnrollCourseActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.EnrollCourseResult;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.GetVcodeTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.task.LoginTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class EnrollCourseModel {

	public static final String TAG = "EnrollCourseModel";

	private Context context;
	private GetVcodeTask getVcodeTask;
	/**
	 * Read right after getVcode starts the request, then added to the login params.
	 */
	private String vToken;
	private String phoneNum;


	public EnrollCourseModel(Context context) {
		this.context = context;
		getVcodeTask = new MGetVcodeTask(context);
	}

	private void handleLoginResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof EnrollCourseActivity) {
			((EnrollCourseActivity) context).handleLoginResult(getDataSucceed, result);
		}
	}

	/**
	 * 报名课程
	 *
	 * @param cids 课程id
	 */
	public void enrollCourse(String cids) {
		// This is the name a successful login stored. With none stored, the request is not sent
		// and the screen gets no callback.
		String phoneNum = AccessTokenKeeper.getLoginName(context);
		if (TextUtils.isEmpty(phoneNum)) {
			Logger.e(TAG, "===== " + "phoneNum 空" + " =====");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phoneNum", phoneNum);
			params.put("cids", cids);
			params.put("oType", "1");
			String url = URLUtils.enrollCourseURL(AccessToken.getInstance(context));
			new EnrollCourseTask(context).execute(HttpTask.METHOD_POST, params, url);
		}
	}

	public void getVcode(String phone) {
		getVcodeTask.getVcode(phone);
		vToken = getVcodeTask.getVtoken();
	}

	/**
	 *
	 * 处理获取验证码结果
	 */
	public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof EnrollCourseActivity) {
			((EnrollCourseActivity) context).handleGetVcodeResult(getDataSucceed, result);
		}
	}

	/**
	 *
	 * 处理报名结果
	 */
	public void handleEnrollResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof EnrollCourseActivity) {
			((EnrollCourseActivity) context).handleEnrollResult(getDataSucceed, result);
		}
	}

	public void login(Map<String, String> params) {
		// Kept so the name is saved only if this login succeeds.
		this.phoneNum = params.get("loginName");
		// Sends the vToken from the last getVcode call; before any such call it is null.
		params.put("vToken", vToken);
		params.put("password", MD5.toMD5(""));
		new MLoginTask(context).login(params);
	}


	private class EnrollCourseTask extends HttpTask {

		public EnrollCourseTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {

			EnrollCourseModel.this.handleEnrollResult(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, EnrollCourseResult.class);
		}
	}

	private class MGetVcodeTask extends GetVcodeTask {

		public MGetVcodeTask(Context context) {
			super(context);
		}

		@Override
		public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
			EnrollCourseModel.this.handleGetVcodeResult(getDataSucceed, result);
		}

	}

	private class MLoginTask extends LoginTask {

		public MLoginTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			// On success the reply is a LoginResult. Its AccessToken is marked logged in, the old
			// user info is cleared, and the token replaces the shared instance before the login
			// name is saved.
			if (getDataSucceed && result != null) {
				AccessToken aToken = ((LoginResult) result).getResult();
				aToken.setLogedIn(true);
				UserinfoKeeper.clear(EnrollCourseModel.this.context);
				AccessToken.changeInstance(aToken, EnrollCourseModel.this.context);
				// 保存登录名
				AccessTokenKeeper.writeLoginName(EnrollCourseModel.this.context, EnrollCourseModel.this.phoneNum);
			}
			// Runs for success and failure alike, after any saving above.
			EnrollCourseModel.this.handleLoginResult(getDataSucceed, result);
		}

	}

}
