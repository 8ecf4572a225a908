/*
 * Resets or changes a password using a phone verification code. getVcode asks for a code and keeps
 * the returned vToken. changePassword adds that vToken to the caller's params and runs a
 * FindPasswordTask. The result goes to whichever of ChangePasswordActivity or FindPasswordActivity
 * the context is. Verification-code results are only shown as a toast.
 */
package com.melvatia.xds.model;

import android.content.Context;
import android.widget.Toast;

import com.melvatia.xds.activity.ChangePasswordActivity;
import com.melvatia.xds.activity.FindPasswordActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.task.FindPasswordTask;
import com.melvatia.xds.task.GetVcodeTask;
import com.melvatia.xds.utils.Logger;

import java.util.Map;

public class FindPasswordModel {

	public static final String TAG = "FindPasswordModel";

	private Context context;
	private GetVcodeTask getVcodeTask;
	private AccessToken aToken;
	private String vToken;


	public FindPasswordModel(Context context) {
		super();
		this.context = context;
		aToken = AccessToken.getInstance(context);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
		getVcodeTask = new MGetVcodeTask(context);
	}


	/**
	 * Both checks run independently, so the result reaches the context under either activity type.
	 */
	private void showChangeResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof ChangePasswordActivity) {
			((ChangePasswordActivity) context).showChangeResult(getDataSucceed, result);
		}
		if (context instanceof FindPasswordActivity) {
			((FindPasswordActivity) context).showFindResult(getDataSucceed, result);
		}
	}




	public void changePassword(Map<String, String> params) {
		// Null params are ignored and no request is sent; otherwise the caller's map is changed in
		// place.
		if (params != null) {
			params.put("vToken", vToken);
			new MFindPasswordTask(context).findpassword(params);
		}
	}




	public void getVcode(String phone) {
		getVcodeTask.getVcode(phone);
		vToken = getVcodeTask.getVtoken();
	}


	private class MFindPasswordTask extends FindPasswordTask {

		public MFindPasswordTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			FindPasswordModel.this.showChangeResult(getDataSucceed, result);
		}

	}


	private class MGetVcodeTask extends GetVcodeTask {

		public MGetVcodeTask(Context context) {
			super(context);
		}

		@Override
		public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
			// A fixed failure text is shown when no result came back. Otherwise the server's
			// message is shown, whether or not the request succeeded.
			String resultStr = "获取验证码失败";
            if (result != null) {
                resultStr = result.getMessage();
            }
			Toast.makeText(FindPasswordModel.this.context, resultStr, Toast.LENGTH_SHORT).show();
		}

	}


}
