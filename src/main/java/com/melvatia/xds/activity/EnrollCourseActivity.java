/*
 * Order screen for one course. It reads the course id, title, price in cents, bonusPay and tid
 * from the intent, lets the user pick a quantity, and submits the order through EnrollCourseModel.
 * When the user is not logged in, submitting runs a phone plus verification-code login instead.
 * onResume toggles the logged-in and not-logged-in containers, and it is also called directly
 * after a login succeeds. Outcomes arrive through the public handle* methods. After a successful
 * order, a paid course opens PayActivity and a free one opens PaySucceedActivity. The screen joins
 * AboutPayActivityStack on create and leaves it on back.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.EnrollCourseResult;
import com.melvatia.xds.model.EnrollCourseModel;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.utils.AboutPayActivityStack;
import com.melvatia.xds.utils.EventBusUtils;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_enroll_course)
public class EnrollCourseActivity extends Activity{
	
	@ViewInject(R.id.ll_enroll_login_container)
	private LinearLayout llLoginContainer;
	@ViewInject(R.id.ll_enroll_no_login_container)
	private LinearLayout llNotLoginContainer;
	@ViewInject(R.id.ll_enroll_login_tv_container)
	private LinearLayout llLoginTvsContainer;
	@ViewInject(R.id.btn_enroll_num_plus)
	private Button btnPlus;
	@ViewInject(R.id.btn_enroll_num_minus)
	private Button btnMinus;
	@ViewInject(R.id.btn_enroll_get_vcode)
	private Button btnGetVcode;
	@ViewInject(R.id.btn_enroll_submit)
	private Button btnSubmit;
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_enroll_title)
	private TextView tvCourseTitle;
	@ViewInject(R.id.tv_enroll_price)
	private TextView tvPrice;
	@ViewInject(R.id.tv_enroll_num)
	private TextView tvNum;
	@ViewInject(R.id.tv_enroll_price_sum)
	private TextView tvPriceSum;
	@ViewInject(R.id.et_enroll_vcode)
	private EditText etVcode;
	@ViewInject(R.id.et_enroll_phone_num)
	private EditText etPhoneNum;
	@ViewInject(R.id.tv_enroll_account_login)
	private TextView tvPhoneNum;
	
	private EnrollCourseModel enrollCourseModel;
	private ProgressDialog progressDialog;
	private EnrollCourseResult result;
	/**
	 * Re-read from AccessToken.getInstance on every showLoginState, so enrollCourse sees the login
	 * state from the last resume.
	 */
	private AccessToken aToken;
	
	/**
	 * False only when the "value" extra is exactly "0". handleEnrollResult uses it to choose
	 * between the pay screen and the success screen.
	 */
	private boolean shouldPay;
	private String cid;
	private String courseTitle;
	/**
	 * Unit price in cents. totalPrice always equals courseNum * courseValue; for example, "1500"
	 * and 3 copies gives 4500.
	 */
	private int courseValue = 0;
	private String phoneNum;
	private String tid;
	/**
	 * Passed through untouched to PayActivity.
	 */
	private String bonusPay;
	
	private int courseNum = 0;
	private int totalPrice = 0;
	
	public static final int REQUEST_LOGIN = 1;
	
	private final String TAG = "EnrollCourseActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		enrollCourseModel = new EnrollCourseModel(this);
		initial();
		AboutPayActivityStack.getInstance().addActivity(this);
	}
	
	private void initial() {
		aToken = AccessToken.getInstance(this);
		initialCourse();
		initialView();
	}

	private void initialCourse() {
		// getExtras() is dereferenced directly, so this screen must be started with an extras
		// bundle, as CourseDetailWebActivity does.
		cid = getIntent().getExtras().getString("cid");
		courseTitle = getIntent().getExtras().getString("title");
		String value = getIntent().getExtras().getString("value");
		bonusPay = getIntent().getExtras().getString("bonusPay");
		tid = getIntent().getExtras().getString("tid");
		// The string comparison runs before parsing. A non-numeric value makes Integer.parseInt
		// throw and ends onCreate.
		shouldPay = !value.equals("0");
		//设置课程的价格，单位为分
		courseValue = Integer.parseInt(value);
		//最终价格在之后计算，初始为单价
		totalPrice = courseValue;
		courseNum = 1;
	}

	private void initialView() {
		tvTopBarTitle.setText("提交订单");
		//减号按钮初始状态不可点击
		btnMinus.setEnabled(false);
		btnMinus.setBackgroundResource(R.drawable.btn_disable);
		aToken = AccessToken.getInstance(this);
		initialCourseView();
		progressDialog = new ProgressDialog(this);
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen, including after LoginActivity, so the containers
		// follow the current token.
		showLoginState();
		super.onResume();
	}

	private void initialCourseView() {
		tvCourseTitle.setText(courseTitle);
		String priceString = PriceUtils.cent2Yuan(courseValue)+"元";
		tvPrice.setText(priceString);
		tvPriceSum.setText(priceString);
	}
	
	private void showLoginState() {
		aToken = AccessToken.getInstance(this);
		if (aToken != null && aToken.isLogedIn()) {
			llLoginContainer.setVisibility(View.VISIBLE);
			llNotLoginContainer.setVisibility(View.GONE);
			llLoginTvsContainer.setVisibility(View.GONE);
			showPhoneNum();
		} else {
			llLoginContainer.setVisibility(View.GONE);
			llNotLoginContainer.setVisibility(View.VISIBLE);
			llLoginTvsContainer.setVisibility(View.VISIBLE);
		}
	}
	
	private void showPhoneNum() {
		// phoneNum may already hold the number typed for a vCode login. Only when it is empty does
		// the stored login name fill it.
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = AccessTokenKeeper.getLoginName(this);
		}
		if (TextUtils.isEmpty(phoneNum)) {
			Logger.e(TAG, "===== phoneNum空 =====");
		} else if (phoneNum.length() < 11) {
			Logger.e(TAG, "===== phoneNum有误 ==>>" + phoneNum);
		} else {
			//显示输入手机号时，一般隐藏中间四位号码
			String newPhoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
			tvPhoneNum.setText(newPhoneNum);
		}
	}
	
	@OnClick({R.id.rl_top_bar_back, R.id.btn_enroll_submit, R.id.btn_enroll_num_plus,
		R.id.btn_enroll_num_minus, R.id.btn_enroll_get_vcode, R.id.ll_enroll_login_tv_container})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_enroll_num_plus:
			plus();
			break;
		case R.id.btn_enroll_num_minus:
			minus();
			break;
		case R.id.btn_enroll_get_vcode:
			getVcode();
			break;
		case R.id.btn_enroll_submit:
			enrollCourse();
			break;
		case R.id.ll_enroll_login_tv_container:
			goLogin();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void minus() {
		courseNum--;
		totalPrice = courseNum * courseValue;
		tvPriceSum.setText(PriceUtils.cent2Yuan(totalPrice) + "元");
		tvNum.setText("" + courseNum);
		// Reaching 1 disables the button again, which keeps the lower bound.
		if (courseNum == 1) {
			btnMinus.setBackgroundResource(R.drawable.btn_disable);
			btnMinus.setEnabled(false);
		}
	}

	private void plus() {
		courseNum++;
		totalPrice = courseNum * courseValue;
		tvPriceSum.setText(PriceUtils.cent2Yuan(totalPrice) + "元");
		tvNum.setText("" + courseNum);
		// Enabling only on the step from 1 to 2 is enough, because minus() is the only way back
		// down.
		if (courseNum == 2) {
			btnMinus.setBackgroundResource(R.drawable.btn_green);
			btnMinus.setEnabled(true);
		}
	}
	
	private void getVcode() {
		phoneNum = etPhoneNum.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.phoneNumCheck(phoneNum)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			// The reply is shown by handleGetVcodeResult, which toasts the server message whether
			// or not the request succeeded.
			enrollCourseModel.getVcode(phoneNum);
		}
	}
	
	private void enrollCourse() {
		if (aToken != null && aToken.isLogedIn()) {
			doEnrollCourse();
		} else {
			login();
		}
	}
	
	/**
	 * 进行登录操作
	 */
	private void login() {
		phoneNum = etPhoneNum.getText().toString();
		//验证码
		String vCode = etVcode.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.phoneNumCheck(phoneNum)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(vCode)) {
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("loginName", phoneNum);
			loginParams.put("vCode", vCode);
			// "lbs" carries the cached location from UserinfoKeeper. "loginType" "vCode" selects a
			// code login rather than a password one.
			loginParams.put("lbs", UserinfoKeeper.getLocateInfo(this).getLocation());
			loginParams.put("loginType", "vCode");
			enrollCourseModel.login(loginParams);
			// The dialog is shown after the request is issued. handleLoginResult dismisses it.
			progressDialog.setMessage(getResources().getString(R.string.is_loging));
			progressDialog.show();
		}
	}
	
	/**
	 * 登录结果返回
	 */
	public void handleLoginResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (getDataSucceed) {
			// On success it posts a device-token update, then calls onResume directly to swap in
			// the logged-in view. The user must tap submit again to place the order.
			EventBusUtils.postUpdateDeviceToken();
			onResume();
		} else {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void doEnrollCourse() {
		// The order body is a JSON array with one object holding cid, num (quantity as a string)
		// and tid, serialized by FastJsonUtils.
		List<Map<String, String>> cids = new ArrayList<Map<String, String>>();
		Map<String, String> courseCid = new HashMap<String, String>();
		courseCid.put("cid", cid);
		courseCid.put("num", courseNum + "");
		courseCid.put("tid", tid);
		Logger.e(TAG, "tid: "+tid);
		cids.add(courseCid);
		String cidsStr = FastJsonUtils.getJSONString(cids);
		enrollCourseModel.enrollCourse(cidsStr);
		progressDialog.setMessage(getResources().getString(R.string.is_enrolling));
		progressDialog.show();
	}
	
	public void handleGetVcodeResult(boolean getDataSucceed, BaseResult result) {
		Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
	}
	
	public void handleEnrollResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (!getDataSucceed) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			// The cast assumes the model returns an EnrollCourseResult on success. goPay and
			// goPaySucceed both read the order id from it.
			this.result = (EnrollCourseResult) result;
			if (shouldPay) {
				//跳转支付界面
				goPay();
			} else {
				//免费课程，直接跳转订单成功界面
				goPaySucceed();
			}
		}
	}
	
	private void goPay() {
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("courseTitle", courseTitle);
		// courseValue is sent as a String, while totalPrice and quantity are sent as int extras.
		intent.putExtra("courseValue", courseValue + "");
		intent.putExtra("oid", this.result.getResult().getOid().getOid());
		intent.putExtra("totalPrice", totalPrice);
		intent.putExtra("quantity", courseNum);
		intent.putExtra("bonusPay", bonusPay);
		startActivity(intent);
	}
	
	private void goPaySucceed(){
		Intent intent = new Intent(this, PaySucceedActivity.class);
		intent.putExtra("oid", this.result.getResult().getOid().getOid());
		startActivity(intent);
	}
	
	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// onActivityResult refreshes the login view when LoginActivity returns RESULT_OK under
		// REQUEST_LOGIN.
		startActivityForResult(intent, REQUEST_LOGIN);
	}
	
	private void goBack() {
		// Routing through onBackPressed means both the top-bar back and the system back remove
		// this screen from AboutPayActivityStack.
		onBackPressed();
	}
	
	@Override
	//回退时从支付相关界面栈中移除本界面
	public void onBackPressed() {
		AboutPayActivityStack.getInstance().removeActivity(this);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
			onResume();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
