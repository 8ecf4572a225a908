/*
 * Sign-up screen that collects a phone number, a verification code and a password, checks them
 * locally, and hands the requests to RegisterModel. Results come back through handleGetVcodeResult
 * and handleRegisterResult. The view fields are only usable after ViewUtils.inject has run in
 * onCreate. The agreement checkbox state in isAgreementChecked decides whether the submit button
 * is enabled. On success the screen sets RESULT_OK and closes, so a caller waiting for a result
 * can react.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.model.RegisterModel;
import com.melvatia.xds.utils.MD5;
import com.melvatia.xds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends Activity {

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.et_phone_num)
	private EditText etPhoneNum;
	@ViewInject(R.id.et_vcode)
	private EditText etVcode;
	@ViewInject(R.id.et_password)
	private EditText etPassword;
	@ViewInject(R.id.btn_get_vcode)
	private Button btnGetVcode;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(R.id.tv_xds_agreement)
	private TextView tvXdsAgreement;
	@ViewInject(R.id.iv_agreement_checked)
	private ImageView ivAgreementCheck;
	@ViewInject(R.id.tv_login)
	private TextView tvLogin;
	
	private RegisterModel registerModel;
	private ProgressDialog progressDialog;

	// 是否同意用户协议
	private boolean isAgreementChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		registerModel = new RegisterModel(this);
		initialView();
	}

	private void initialView() {

		tvTopBarTitle.setText(R.string.title_register);

		etPassword.setHint(R.string.hint_input_password);

		// ORs the underline flag into the existing paint flags, so any flags already set on the
		// agreement link are kept.
		tvXdsAgreement.setPaintFlags(tvXdsAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// Created once and reused: register shows it before each request and handleRegisterResult
		// dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_registering));
	}

	@OnClick({ R.id.rl_top_bar_back, R.id.btn_get_vcode, R.id.btn_submit,
			R.id.iv_agreement_checked, R.id.tv_xds_agreement, R.id.tv_login })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			register();
			break;
		case R.id.btn_get_vcode:
			getVcode();
			break;
		case R.id.iv_agreement_checked:
			changeSubmitEnable();
			break;
		case R.id.tv_xds_agreement:
			goAgreement();
			break;
		case R.id.tv_login:
			// The login link and the top bar back button both just close this screen.
			goBack();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}

	private void getVcode() {
		String phoneNum = etPhoneNum.getText().toString();

		// Only the phone number is checked before asking for a code; an empty number or one that
		// fails phoneNumCheck stops here with a toast and sends no request.
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!StringUtils.phoneNumCheck(phoneNum)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}

		registerModel.getVcode(phoneNum);
	}

	public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
		// Shows the server message whether or not the request worked; getDataSucceed is not read
		// here.
		Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
	}

	private void changeSubmitEnable() {
		isAgreementChecked = !isAgreementChecked;
		// Keeps the button in step with the flag, so while the agreement is unchecked the submit
		// path to register cannot be reached.
		btnSubmit.setEnabled(isAgreementChecked);
		if (isAgreementChecked) {
			ivAgreementCheck.setImageResource(R.drawable.select_on);
			btnSubmit.setBackgroundResource(R.drawable.btn_orange);
		} else {
			ivAgreementCheck.setImageResource(R.drawable.select_off);
			btnSubmit.setBackgroundResource(R.drawable.btn_disable);
		}
	}

	private void goAgreement() {
		Intent intent = new Intent(this, AgreementActivity.class);
		startActivity(intent);
	}

	private void register() {
		String loginName = etPhoneNum.getText().toString();
		String vCode = etVcode.getText().toString();
		String password = etPassword.getText().toString();

		// Validation here covers only the code and the password; the phone number is sent as
		// typed.
		if (TextUtils.isEmpty(vCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Passwords shorter than six characters are rejected, e.g. "abc12" (5 chars) fails and
		// "abc123" passes.
		if (password.length() < 6) {
			Toast.makeText(this, "您输入的密码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", loginName);
		params.put("vCode", vCode);
		// The request carries the MD5 digest of the password, not the plain text.
		params.put("password", MD5.toMD5(password));

		progressDialog.show();
		registerModel.register(params);
	}

	private void goBack() {
		this.finish();
	}

	public void handleRegisterResult(boolean getDataSucceed, BaseResult result) {
		// Dismisses only if the dialog is showing, so a result that arrives after the dialog is
		// gone does no harm.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!getDataSucceed) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			// 注册成功
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			// The result is set before finish so that it reaches the calling activity.
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
