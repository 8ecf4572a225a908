/*
 * Signs a user in with a verification code rather than a typed password. getVcode asks for a code
 * and keeps the vToken the task holds, and login sends that vToken with the entered fields. On a
 * successful reply, the returned AccessToken is marked logged in and saved as the shared instance,
 * and the phone number is stored as the login name. Both results are also passed to
 * QuickLoginActivity when it is the context.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.QuickLoginActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.GetVcodeTask;
import com.melvatia.xds.task.LoginTask;
import com.melvatia.xds.utils.MD5;

import java.util.Map;

public class QuickLoginModel {
	private Context context;
	public static final String TAG = "QuickLoginModel";
	
	private GetVcodeTask getVcodeTask;
	private String phoneNum;
	private String vToken;
	
	public QuickLoginModel(Context context){
		this.context = context;
		getVcodeTask = new MGetVcodeTask(context);
	}
	
	public void getVcode(String phoneNum){
		getVcodeTask.getVcode(phoneNum);
		// vToken is read from the task right after getVcode returns; if login runs before any
		// getVcode, the vToken sent is null.
		vToken = getVcodeTask.getVtoken();
	}
	private class MGetVcodeTask extends GetVcodeTask{

		
		public MGetVcodeTask(Context context) {
			super(context);
		}

		@Override
		public void handleGetVcodeResult(boolean getDataSucceed,
				BaseResult result) {
			QuickLoginModel.this.handleGetVcodeResult(getDataSucceed, result);
		}
		
	}

	private void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
		if(context instanceof QuickLoginActivity){
			((QuickLoginActivity)context).handleGetVcodeResult(getDataSucceed,result);
		}
		
	}
	private void handleLoginResult(boolean getDataSucceed, BaseResult result) {
		if(context instanceof QuickLoginActivity){
			((QuickLoginActivity)context).handleLoginResult(getDataSucceed,result);
		}
		
	}

	//登陆
	public void login(Map<String,String> params) {
		// The phone number is kept so the success handler can store it as the login name.
		phoneNum = params.get("loginName");
		params.put("vToken", vToken);
		params.put("password", MD5.toMD5(""));// 快速登录传空密码的MD5
		new MLoginTask(context).login(params);
	}

	private class MLoginTask extends LoginTask{

		public MLoginTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			
			// The activity is told of the result before the new token is stored below.
			QuickLoginModel.this.handleLoginResult(getDataSucceed, result);
			
			if(getDataSucceed){
				LoginResult lResult = (LoginResult) result;
				if(lResult.getResult()!=null){
					AccessToken aToken = lResult.getResult();
					aToken.setLogedIn(true);
					// Stored user info is cleared before the new token replaces the shared
					// AccessToken.
					UserinfoKeeper.clear(QuickLoginModel.this.context);
					AccessToken.changeInstance(aToken, QuickLoginModel.this.context);
					AccessTokenKeeper.writeLoginName(QuickLoginModel.this.context, QuickLoginModel.this.phoneNum);
				}
			}
		}
	}
}
