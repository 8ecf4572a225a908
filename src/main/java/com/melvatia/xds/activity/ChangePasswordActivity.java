/*
 * Lets the user change their password using a verification code sent to their phone number. The
 * number shown and sent is resolved once in initialView and kept in phoneNum, which both the code
 * request and the change request reuse. Submitting checks the inputs, sends the code, the hashed
 * password and the number through FindPasswordModel, and shows a progress dialog. showChangeResult
 * then closes the dialog, toasts the server message and finishes the screen on success.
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
import com.melvatia.xds.bean.Userinfo;
import com.melvatia.xds.model.FindPasswordModel;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.MD5;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends Activity {
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_phone) private TextView tvPhoneNum;
	@ViewInject(R.id.et_vcode) private EditText etVcode;
	@ViewInject(R.id.et_password) private EditText etNewPassword;
	private ProgressDialog progressDialog;
	private String phoneNum;
	private FindPasswordModel changePasswordModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before ViewUtils.inject, because xUtils sets the
		// @ContentView layout during inject and window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		changePasswordModel = new FindPasswordModel(this);
		initialView();
	}

	private void initialView() {
		tvTopBarTitle.setText(R.string.title_change_password);
		etNewPassword.setHint(R.string.hint_new_password);
		Userinfo userinfo = UserinfoKeeper.getUserinfo(this);
		phoneNum = userinfo == null ? null : userinfo.getPhoneNum();
		// Falls back to the stored login name when there is no saved user info or its phone number
		// is null or empty. For example, with no Userinfo saved, phoneNum becomes
		// AccessTokenKeeper.getLoginName.
		phoneNum = TextUtils.isEmpty(phoneNum) ? AccessTokenKeeper.getLoginName(this) : phoneNum;
		tvPhoneNum.setText(phoneNum);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_changing_password));
	}
	
	@OnClick({R.id.rl_top_bar_back, R.id.btn_get_vcode, R.id.btn_submit})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
			
		case R.id.btn_get_vcode:
			getVcode();
			break;
			
		case R.id.btn_submit:
			changePassword();
			break;

		default:
			break;
		}
	}

	private void getVcode() {
		changePasswordModel.getVcode(phoneNum);
	}

	private void changePassword() {
		String vCode = etVcode.getText().toString();
		String password = etNewPassword.getText().toString();
		
		// Checks run in order and only the first failure is toasted: empty code, then empty
		// password, then a password shorter than six characters. For example, "12345" is rejected
		// and "123456" is sent.
		if (TextUtils.isEmpty(vCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, "您输入的密码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("vCode", vCode);
			// The password passes through MD5.toMD5 before it goes into the map, so the typed text
			// itself is not placed in params.
			params.put("password", MD5.toMD5(password));
			params.put("loginName", phoneNum);
			changePasswordModel.changePassword(params);
			// The dialog is shown only after the request is handed to the model. showChangeResult
			// dismisses it.
			progressDialog.show();
		}
	}

	public void showChangeResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();			
		}
		// This fallback text ("failed to change password") is shown only when result is null.
		// Otherwise the server's message is toasted, even when the status is not success.
		String resultStr = "修改密码失败";
		if (result != null) {
			resultStr = result.getMessage();
			// On success the screen finishes, but the toast below still appears because Toast is
			// shown on the application window.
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
