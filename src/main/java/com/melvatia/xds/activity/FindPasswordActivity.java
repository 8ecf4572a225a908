/*
 * Password reset by SMS code. getVcode validates the typed phone number and asks FindPasswordModel
 * to send a code. findPassword checks the code and the new password, then sends code, MD5-hashed
 * password and login name to changePassword behind a progress dialog. showFindResult dismisses the
 * dialog, toasts the server message, and closes the screen when the status equals
 * HttpTask.STATUS_SUCCEED.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.model.FindPasswordModel;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.MD5;
import com.melvatia.xds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_find_password)
public class FindPasswordActivity extends Activity{
	
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.et_phone_num)
	private EditText etPhoneNum;
	@ViewInject(R.id.et_vcode)
	private EditText etVcode;
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	
	private FindPasswordModel findPasswordModel;
	private ProgressDialog progressDialog;
	
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		findPasswordModel = new FindPasswordModel(this);
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_find_password);
		etPassword.setHint(R.string.hint_input_new_password);
		progressDialog = new ProgressDialog(this);
		// The message is set once here because this dialog is only used for the change-password
		// request.
		progressDialog.setMessage(getResources().getString(R.string.is_finding_password));
	}

	@OnClick({R.id.rl_top_bar_back, R.id.btn_submit, R.id.btn_get_vcode})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			findPassword();
			break;
		case R.id.btn_get_vcode:
			getVcode();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		default:
			break;
		}
	}
	
	private void getVcode() {
		phoneNum = etPhoneNum.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.phoneNumCheck(phoneNum)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			findPasswordModel.getVcode(phoneNum);
		}
	}
	
	private void findPassword() {
		String vCode = etVcode.getText().toString();
		String password = etPassword.getText().toString();
		// Checks run in order, and the first failing one shows its toast and stops. The new
		// password needs at least 6 characters, so "abc12" is rejected.
		if (TextUtils.isEmpty(vCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, "您输入的密码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("vCode", vCode);
			// Only the MD5 hash of the new password is sent, never the plain text.
			params.put("password", MD5.toMD5(password));
			// loginName is read from the field at submit time, not from the phoneNum saved by
			// getVcode, and it is not re-validated here.
			params.put("loginName", etPhoneNum.getText().toString());
			findPasswordModel.changePassword(params);
			progressDialog.show();
		}
	}
	
	public void showFindResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null result keeps this default text. Success is judged only by the result's status;
		// the getDataSucceed flag is not consulted.
		String resultStr = "找回密码失败";
		if (result != null) {
			resultStr = result.getMessage();
			if (result.getStatus().equals(HttpTask.STATUS_SUCCEED)) {
				finish();
			}
		}
		Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
	}
	
	private void goBack() {
		finish();
	}

}
