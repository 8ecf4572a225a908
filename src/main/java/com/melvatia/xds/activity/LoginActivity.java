/*
 * Shows the login form, checks the phone number and password on the device, and hands a parameter
 * map with the hashed password to LoginModel while a progress dialog is shown. The outcome arrives
 * through handleLoginResult, which closes the dialog and either toasts the returned message or
 * finishes with RESULT_OK. Register and quick login are started for a result, and when either
 * returns RESULT_OK the same success path runs, so the caller sees one outcome whichever route was
 * taken.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.melvatia.xds.model.LoginModel;
import com.melvatia.xds.utils.EventBusUtils;
import com.melvatia.xds.utils.MD5;
import com.melvatia.xds.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 *
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Activity {

	public static final String TAG = "LoginActivity";
	private LoginModel loginModel;

	/**
	 * Request codes let onActivityResult tell the two awaited screens apart; find-password is
	 * started without one.
	 */
	public static final int REQUEST_QUICK_LOGIN = 1;
	public static final int REQUEST_REGISTER = 0;

	@ViewInject(R.id.et_account)
	private EditText etAccount;
	@ViewInject(R.id.et_pwd)
	private EditText etPassword;
	@ViewInject(R.id.tv_find_pwd)
	private TextView tvFindPwd;
	@ViewInject(R.id.tv_register)
	private TextView tvRegister;

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// ViewUtils.inject sets the layout from @ContentView, fills the @ViewInject fields and
		// binds @OnClick, so initialView must come after it because it dereferences tvTopBarTitle.
		ViewUtils.inject(this);
		loginModel = new LoginModel(this);
		initialView();
	}

	private void initialView() {
		tvTopBarTitle.setText(R.string.title_login);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_loging));
	}

	@OnClick({ R.id.tv_find_pwd, R.id.tv_register, R.id.btn_login,
			R.id.tv_quick_login, R.id.rl_top_bar_back })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_find_pwd:
			goFindPwd();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			goRegister();
			break;
		case R.id.tv_quick_login:
			goQuickLogin();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void login() {
		String loginName = etAccount.getText().toString();

		String password = etPassword.getText().toString();
		// Only the first failing check toasts and nothing is sent; for example a valid number with
		// password "12345" passes three checks and stops at the length check.
		if (TextUtils.isEmpty(loginName)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.phoneNumCheck(loginName)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, "您输入的密码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("loginName", loginName);
			// The password goes through MD5.toMD5 before it is put in the map, never as typed.
			params.put("password", MD5.toMD5(password));
			params.put("loginType", "xds");
			loginModel.login(params);
			progressDialog.show();
		}
	}

	private void goQuickLogin() {
		Intent intent = new Intent(this, QuickLoginActivity.class);
		startActivityForResult(intent, REQUEST_QUICK_LOGIN);
	}

	private void goFindPwd() {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}

	private void goRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivityForResult(intent, REQUEST_REGISTER);
	}

	private void goBack() {
		finish();
	}

	/**
	 * 
	 * @param logedIn
	 *            false:登录失败
	 */
	public void handleLoginResult(boolean logedIn, BaseResult result) {
		// The guard dismisses only a dialog that is actually showing.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!logedIn) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} else {
			showResult(logedIn);
		}
	}

	private void showResult(boolean logedIn) {
		if (logedIn) {
			EventBusUtils.postUpdateDeviceToken();
			// setResult must precede finish so the starting activity receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result other than RESULT_OK, leaves this screen open.
		if (requestCode == REQUEST_REGISTER || requestCode == REQUEST_QUICK_LOGIN) {
			if (resultCode == RESULT_OK) {
				showResult(true);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
