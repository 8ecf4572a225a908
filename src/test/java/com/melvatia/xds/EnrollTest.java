/*
 * Checks the enroll screen: the quantity stepper and total, the hand-off to payment (or, for a
 * free course, straight to the success screen), the SMS-code login form shown to a logged-out
 * user, the login link, and a server error. Each test builds the extras the detail screen would
 * pass with course(...), where value is the unit price in hundredths of a yuan and tid is always
 * "1". Submit starts the next screen asynchronously, so tests wait for the started intent before
 * reading its extras.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvatia.xds.activity.EnrollCourseActivity;
import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.activity.PayActivity;
import com.melvatia.xds.activity.PaySucceedActivity;
import com.melvatia.xds.bean.AccessToken;

import org.junit.Test;

public class EnrollTest extends ShopTestBase {

	/** The extras the course detail screen gives the enroll screen. */
	private static Intent course(String cid, String title, String value, String bonusPay) {
		return new Intent().putExtra("cid", cid).putExtra("title", title).putExtra("value", value)
				.putExtra("bonusPay", bonusPay).putExtra("tid", "1");
	}

	@Test
	public void enrollingAPaidCourseOpensPayWithQuantityAndTotal() throws Exception {
		signIn();
		EnrollCourseActivity activity = start(EnrollCourseActivity.class, course("101", "少儿钢琴启蒙班", "9900", "1"));
		// A logged-in account shows its phone with the middle four digits replaced by stars.
		assertEquals("138****8000", text(activity, R.id.tv_enroll_account_login));
		// The quantity starts at 1, where minus is disabled.
		assertFalse(activity.findViewById(R.id.btn_enroll_num_minus).isEnabled());
		click(activity, R.id.btn_enroll_num_plus);
		click(activity, R.id.btn_enroll_num_plus);
		click(activity, R.id.btn_enroll_num_minus);
		// Plus, plus, minus takes the quantity 1 → 3 → 2; 2 × 99.00 gives 198.00元.
		assertEquals("2", text(activity, R.id.tv_enroll_num));
		assertEquals("198.00元", text(activity, R.id.tv_enroll_price_sum));
		click(activity, R.id.btn_enroll_submit);
		Intent pay = waitForStarted(activity);
		assertStarts(PayActivity.class, pay);
		// totalPrice stays in hundredths: 2 × 9900 = 19800.
		assertEquals(19800, pay.getIntExtra("totalPrice", 0));
		assertEquals(2, pay.getIntExtra("quantity", 0));
		assertEquals("1", pay.getStringExtra("bonusPay"));
		// A non-empty oid shows the order exists before the pay screen opens.
		assertTrue(pay.getStringExtra("oid").length() > 0);
	}

	@Test
	public void enrollingAFreeCourseOpensPaySucceed() throws Exception {
		signIn();
		EnrollCourseActivity activity = start(EnrollCourseActivity.class, course("106", "素描免费体验课", "0", "0"));
		// value "0" totals 0.00元, and submit goes to the success screen without payment.
		assertEquals("0.00元", text(activity, R.id.tv_enroll_price_sum));
		click(activity, R.id.btn_enroll_submit);
		Intent next = waitForStarted(activity);
		assertStarts(PaySucceedActivity.class, next);
		assertTrue(next.getStringExtra("oid").length() > 0);
	}

	@Test
	public void withoutLoginTheFormChecksInputAndLogsInBySmsCode() throws Exception {
		signIn(PHONE, null);
		EnrollCourseActivity activity = start(EnrollCourseActivity.class, course("101", "少儿钢琴启蒙班", "9900", "1"));
		// Without a login the phone and code fields are shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_enroll_no_login_container).getVisibility());
		click(activity, R.id.btn_enroll_get_vcode);
		assertEquals("手机号码不能为空", waitForToast());
		// Submit runs the same empty-phone check as the code button.
		click(activity, R.id.btn_enroll_submit);
		assertEquals("手机号码不能为空", waitForToast());
		// Eleven digits but not a valid number, so the format check fails.
		type(activity, R.id.et_enroll_phone_num, "12345678901");
		click(activity, R.id.btn_enroll_submit);
		assertEquals("您输入的手机号码格式不正确", waitForToast());
		type(activity, R.id.et_enroll_phone_num, PHONE);
		click(activity, R.id.btn_enroll_submit);
		assertEquals("验证码不能为空", waitForToast());
		// "000000", typed before any code was requested, is refused by the server.
		type(activity, R.id.et_enroll_vcode, "000000");
		click(activity, R.id.btn_enroll_submit);
		assertEquals("验证码错误或已过期", waitForToast());
		click(activity, R.id.btn_enroll_get_vcode);
		// The sent code is cut from the toast, between its prefix and the opening bracket.
		type(activity, R.id.et_enroll_vcode, between(waitForToast(), "验证码已发送：", "（"));
		click(activity, R.id.btn_enroll_submit);
		// Submitting with the right code first logs in asynchronously and switches the form to its
		// logged-in layout; a second submit then goes on to payment.
		waitUntil(() -> AccessToken.getInstance(context).isLogedIn());
		waitForText(activity, R.id.tv_enroll_account_login, "138****8000");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_enroll_login_container).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_enroll_no_login_container).getVisibility());
		assertEquals("1001", AccessToken.getInstance(context).getUid());
		click(activity, R.id.btn_enroll_submit);
		assertStarts(PayActivity.class, waitForStarted(activity));
	}

	@Test
	public void theLoginLinkComesBackToTheLoggedInForm() throws Exception {
		signIn(PHONE, null);
		EnrollCourseActivity activity = start(EnrollCourseActivity.class, course("101", "少儿钢琴启蒙班", "9900", "1"));
		click(activity, R.id.ll_enroll_login_tv_container);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertStarts(LoginActivity.class, login);
		signIn();
		// The login happens before the result is delivered, so RESULT_OK refreshes the form to the
		// logged-in layout.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_enroll_login_container).getVisibility());
		assertEquals("138****8000", text(activity, R.id.tv_enroll_account_login));
	}

	@Test
	public void aFailedEnrollShowsTheServerMessage() throws Exception {
		signIn();
		// For cid "999" the server rejects the enroll, and its message is shown.
		EnrollCourseActivity activity = start(EnrollCourseActivity.class, course("999", "已下架课程", "100", "0"));
		click(activity, R.id.btn_enroll_submit);
		assertEquals("课程不存在", waitForToast());
	}
}
