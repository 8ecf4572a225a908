/*
 * Drives the SMS-code account screens (quick login, registration and finding the password) through
 * Robolectric: each test types into fields, clicks buttons and checks the toast each step raises.
 * The success tests start the child screen from the intent the login screen launched. They check
 * that the child finishes with RESULT_OK and updates the saved AccessToken and login name, then
 * hand that result back with receiveResult so the login screen finishes as well. The checking
 * tests walk the validation order one failure at a time, so before each click only the input that
 * clears the earlier checks is filled in.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvatia.xds.activity.FindPasswordActivity;
import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.activity.QuickLoginActivity;
import com.melvatia.xds.activity.RegisterActivity;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;

import org.junit.Test;

/** Accounts reached through an SMS code: quick login, registration, finding the password. */
public class CodeAccountTest extends AppTestBase {

	@Test
	public void quickLoginClosesTheLoginScreen() throws Exception {
		// After signIn(PHONE, null) the token is not logged in, as the checking test below
		// asserts, so it is the quick login that flips isLogedIn.
		signIn(PHONE, null);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_quick_login);
		// The request intent is kept because receiveResult later needs the same intent to route
		// the child's result back to the login screen.
		Intent request = waitForStarted(login);
		QuickLoginActivity quick = start(QuickLoginActivity.class, request);
		type(quick, R.id.et_phone_num, PHONE);
		// The code typed is the one this screen requested, so the server accepts it.
		type(quick, R.id.et_vcode, requestCode(quick));
		click(quick, R.id.btn_login);
		assertEquals("登录成功", waitForToast());
		assertTrue(quick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
		AccessToken token = AccessToken.getInstance(context);
		assertTrue(token.isLogedIn());
		// Logging in with PHONE yields uid "1001"; the registration test checks that a new number
		// gets a different uid.
		assertEquals("1001", token.getUid());
		assertEquals(PHONE, AccessTokenKeeper.getLoginName(context));
		// The login screen is expected to finish only once the child's RESULT_OK has been
		// delivered to it.
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void quickLoginChecksItsInputAndTheCode() throws Exception {
		signIn(PHONE, null);
		QuickLoginActivity quick = start(QuickLoginActivity.class);
		click(quick, R.id.btn_get_vcode);
		// The get-code button with an empty phone field is refused before any format check.
		assertEquals("手机号码不能为空", waitForToast());
		// Eleven digits but starting with 2, so it passes the empty check and fails the format
		// check; login checks the phone before the code.
		type(quick, R.id.et_phone_num, "23800138000");
		click(quick, R.id.btn_login);
		assertEquals("您输入的手机号码格式不正确", waitForToast());
		type(quick, R.id.et_phone_num, PHONE);
		click(quick, R.id.btn_login);
		assertEquals("验证码不能为空", waitForToast());
		String code = requestCode(quick);
		// Picks a six-digit code that always differs from the real one: "111111" if the sent code
		// is "000000", otherwise "000000".
		type(quick, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
		click(quick, R.id.btn_login);
		assertEquals("验证码错误或已过期", waitForToast());
		// A wrong code leaves the screen open and the token logged out.
		assertFalse(quick.isFinishing());
		assertFalse(AccessToken.getInstance(context).isLogedIn());
	}

	@Test
	public void registerLogsInAndClosesTheLoginScreen() throws Exception {
		// The uid of the not-logged-in token is kept to prove that registration replaces it with
		// the new account's uid.
		String tourist = signIn(PHONE, null).getUid();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_register);
		Intent request = waitForStarted(login);
		RegisterActivity register = start(RegisterActivity.class, request);
		// A number other than PHONE, because PHONE is already registered, as the refusal test
		// shows.
		type(register, R.id.et_phone_num, "13900139000");
		type(register, R.id.et_vcode, requestCode(register));
		type(register, R.id.et_password, "abcdef");
		click(register, R.id.btn_submit);
		assertEquals("注册成功", waitForToast());
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		AccessToken token = AccessToken.getInstance(context);
		assertTrue(token.isLogedIn());
		assertNotEquals(tourist, token.getUid());
		// The new uid differs from both the earlier token's uid and PHONE's uid "1001".
		assertNotEquals("1001", token.getUid());
		assertEquals("13900139000", AccessTokenKeeper.getLoginName(context));
		shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	@Test
	public void registerChecksItsInputAndRefusesARegisteredPhone() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		// The agreement box starts checked: one click disables submit and a second click enables
		// it again.
		click(register, R.id.iv_agreement_checked);
		assertFalse(register.findViewById(R.id.btn_submit).isEnabled());
		click(register, R.id.iv_agreement_checked);
		assertTrue(register.findViewById(R.id.btn_submit).isEnabled());
		click(register, R.id.btn_get_vcode);
		assertEquals("手机号码不能为空", waitForToast());
		// Ten digits, one too few, so the get-code button fails the format check.
		type(register, R.id.et_phone_num, "1380013800");
		click(register, R.id.btn_get_vcode);
		assertEquals("您输入的手机号码格式不正确", waitForToast());
		// The phone is still ten digits, yet submit reports the empty code, so submit does not
		// stop at the phone format.
		click(register, R.id.btn_submit);
		assertEquals("验证码不能为空", waitForToast());
		type(register, R.id.et_vcode, "123456");
		click(register, R.id.btn_submit);
		assertEquals("密码不能为空", waitForToast());
		// Five characters fails the password format; the six-character password at the next step
		// passes it.
		type(register, R.id.et_password, "12345");
		click(register, R.id.btn_submit);
		assertEquals("您输入的密码格式不正确", waitForToast());
		type(register, R.id.et_password, "123456");
		click(register, R.id.btn_submit);
		// With every field filled, the code "123456", which was never requested, is refused.
		assertEquals("您输入的验证码有误", waitForToast());
		type(register, R.id.et_phone_num, PHONE);
		// With PHONE and a real code, the server answers that the number is already registered,
		// and the screen stays open.
		type(register, R.id.et_vcode, requestCode(register));
		click(register, R.id.btn_submit);
		assertEquals("该手机号已注册，请直接登录", waitForToast());
		assertFalse(register.isFinishing());
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		signIn(PHONE, null);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_find_pwd);
		// The find-password screen is started from the intent the login screen fired when its link
		// was clicked.
		FindPasswordActivity find = start(FindPasswordActivity.class, waitForStarted(login));
		type(find, R.id.et_phone_num, PHONE);
		type(find, R.id.et_vcode, requestCode(find));
		type(find, R.id.et_password, "654321");
		click(find, R.id.btn_submit);
		assertEquals("密码修改成功", waitForToast());
		assertTrue(find.isFinishing());
		// The same login screen that opened the reset now logs in with the new password "654321".
		type(login, R.id.et_account, PHONE);
		type(login, R.id.et_pwd, "654321");
		click(login, R.id.btn_login);
		// The login completes asynchronously, so the test polls isFinishing instead of asserting
		// it at once.
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(AccessToken.getInstance(context).isLogedIn());
	}

	@Test
	public void findPasswordChecksItsInputAndTheCode() throws Exception {
		FindPasswordActivity find = start(FindPasswordActivity.class);
		click(find, R.id.btn_get_vcode);
		assertEquals("手机号码不能为空", waitForToast());
		// Twelve digits, one too many.
		type(find, R.id.et_phone_num, "138001380001");
		click(find, R.id.btn_get_vcode);
		assertEquals("您输入的手机号码格式不正确", waitForToast());
		// On submit, the empty code is reported even while the phone format is still wrong.
		click(find, R.id.btn_submit);
		assertEquals("验证码不能为空", waitForToast());
		type(find, R.id.et_phone_num, PHONE);
		String code = requestCode(find);
		type(find, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
		click(find, R.id.btn_submit);
		// With a code filled in, submit checks the empty password, then a five-character one, and
		// only then lets the server reject the code.
		assertEquals("密码不能为空", waitForToast());
		type(find, R.id.et_password, "65432");
		click(find, R.id.btn_submit);
		assertEquals("您输入的密码格式不正确", waitForToast());
		type(find, R.id.et_password, "654321");
		click(find, R.id.btn_submit);
		assertEquals("验证码错误或已过期", waitForToast());
		assertFalse(find.isFinishing());
	}
}
