/*
 * Logs in with a phone number and an SMS verification code. getVcode validates the number and asks
 * QuickLoginModel to send a code. login validates the number and the code, sends them with the
 * stored location and the "vCode" login type, and shows a progress dialog. The model's callbacks
 * show the server message; a successful login returns RESULT_OK so the caller can react.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.model.QuickLoginModel;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_quick_login)
public class QuickLoginActivity extends Activity {
	public static final String TAG = "QuickLoginActivity";
	
	@ViewInject(R.id.et_phone_num) private EditText etPhoneNum;
	@ViewInject(R.id.et_vcode) private EditText etVcode;
	
	@ViewInject(R.id.btn_get_vcode) private Button btnGetVcode;
	@ViewInject(R.id.btn_submit) private Button btnSubmit;
	
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	
	private ProgressDialog progressDialog;
	
	private QuickLoginModel quickLoginModel;
	
	/**
	 * Read again from the input field each time either button is pressed, so the code request and
	 * the login can use different numbers.
	 */
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		
		quickLoginModel = new QuickLoginModel(this);
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_quick_login);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_loging));
	}

	@OnClick({R.id.rl_top_bar_back, R.id.btn_get_vcode, R.id.btn_login})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.btn_get_vcode:
			getVcode();
			break;
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks emptiness before format, so an empty field gets its own message instead of the format
	 * error.
	 */
	private void getVcode() {
		phoneNum = etPhoneNum.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.phoneNumCheck(phoneNum)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			quickLoginModel.getVcode(phoneNum);
		}
	}
	
	private void login() {
		phoneNum = etPhoneNum.getText().toString();
		String vCode = etVcode.getText().toString();
		
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.phoneNumCheck(phoneNum)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(vCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The server expects these four keys; "loginType" set to "vCode" selects code login
			// rather than password login.
			Map<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("loginName", phoneNum);
			loginParams.put("vCode", vCode);
			// The location comes from UserinfoKeeper's stored locate info, not from a fresh
			// lookup.
			loginParams.put("lbs", UserinfoKeeper.getLocateInfo(this).getLocation());
			loginParams.put("loginType", "vCode");
			quickLoginModel.login(loginParams);
			// The dialog is shown after the request is started and dismissed in handleLoginResult.
			progressDialog.show();
		}
	}
	
	private void goBack() {
		finish();
	}
	
	/**
	 * Shows the server's message whether or not the request succeeded; no state changes here.
	 */
	public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
		Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
	}

	public void handleLoginResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		
		showResult(getDataSucceed);
	}
	
	/**
	 * On failure the screen stays open so the user can retry; on success RESULT_OK tells the
	 * caller that login happened.
	 */
	private void showResult(boolean logedIn) {
		if (logedIn) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
