/*
 * Drives LoginActivity and the AccessToken store through AppTestBase's server and helpers. It
 * covers a password login that finishes with RESULT_OK and a logged-in uid, token swaps that must
 * be readable back at once, and input checks whose toasts come in a fixed order.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	@Test
	public void loginByPassword() throws Exception {
		// Starts from a tourist token for the same phone, so the login has to replace it with a
		// logged-in one.
		signIn(PHONE, null);
		LoginActivity activity = start(LoginActivity.class);
		type(activity, R.id.et_account, PHONE);
		type(activity, R.id.et_pwd, PASSWORD);
		click(activity, R.id.btn_login);
		// Login runs on a worker thread; waitUntil pumps the main looper until the activity
		// finishes.
		waitUntil(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(AccessToken.getInstance(context).isLogedIn());
		assertEquals("1001", AccessToken.getInstance(context).getUid());
	}

	@Test
	public void logInsAndLogOutsStoreTheirTokensAtOnceAndInOrder() throws Exception {
		AccessToken tourist = signIn(PHONE, null);
		AccessToken user = signIn();
		// in quick succession, as a log-out and a new log-in: the stored token is the last one set
		for (int i = 0; i < 10; i++) {
			AccessToken.changeInstance(tourist, context);
			// Reads the stored token right after changeInstance, so the store has to be written
			// before changeInstance returns, or an earlier token would be read.
			assertEquals(tourist.getToken(), AccessTokenKeeper.getAccessToken(context).getToken());
			AccessToken.changeInstance(user, context);
			assertTrue(AccessTokenKeeper.getAccessToken(context).isLogedIn());
			assertEquals(user.getToken(), AccessTokenKeeper.getAccessToken(context).getToken());
		}
	}

	@Test
	public void loginChecksItsInput() throws Exception {
		// Each click fixes one more field, so the checks come in order: empty phone, malformed
		// phone, empty password, malformed password, then the server rejecting a well-formed wrong
		// password.
		LoginActivity activity = start(LoginActivity.class);
		click(activity, R.id.btn_login);
		assertEquals("手机号码不能为空", waitForToast());
		type(activity, R.id.et_account, "12345");
		click(activity, R.id.btn_login);
		assertEquals("您输入的手机号码格式不正确", waitForToast());
		type(activity, R.id.et_account, PHONE);
		click(activity, R.id.btn_login);
		assertEquals("密码不能为空", waitForToast());
		type(activity, R.id.et_pwd, "123");
		click(activity, R.id.btn_login);
		assertEquals("您输入的密码格式不正确", waitForToast());
		type(activity, R.id.et_pwd, "654321");
		click(activity, R.id.btn_login);
		assertEquals("手机号或密码错误", waitForToast());
		// A rejected login leaves the screen open.
		assertFalse(activity.isFinishing());
	}
}
