/*
 * Exercises the pay screen, the voucher picker and the success screen, checking how an order total
 * splits into voucher, account balance and cash, and which channel takes the cash. PayTask,
 * BaiduPay and WXAPIFactory expose static fields: a test sets the result the channel reports and
 * reads back the request it was handed. A cash payment counts as paid only after the test calls
 * server.settlePayment with the trade number cut out of that request. Some tests change the seed
 * and restart the server before signing in.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.paysdk.api.BaiduPay;
import com.linearlistview.LinearListView;
import com.melvatia.xds.activity.MyOrdersActivity;
import com.melvatia.xds.activity.MyWalletActivity;
import com.melvatia.xds.activity.PayActivity;
import com.melvatia.xds.activity.PaySucceedActivity;
import com.melvatia.xds.activity.SelectScholarshipActivity;
import com.melvatia.xds.utils.PriceUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class PayTest extends ShopTestBase {

	/**
	 * The server takes amounts as whole cents with no leading zeros: 19.99 becomes 1999, and 0.07
	 * becomes 7.
	 */
	@Test
	public void yuanAmountsConvertToTheWholeCentsTheServerTakes() {
		assertEquals("1999", PriceUtils.yuan2Cent("19.99"));
		assertEquals("7", PriceUtils.yuan2Cent("0.07"));
	}

	/**
	 * The unpaid order costs 49.00 and the balance is 50.00. The screen offers only 48.99 of the
	 * balance and leaves 0.01 as cash. Alipay is preselected, Baidu is shown and the union row is
	 * hidden.
	 */
	@Test
	public void cashPartStaysUnpaidUntilTheProviderConfirms() throws Exception {
		signIn();
		PayActivity activity = start(PayActivity.class, payIntent(UNPAID, "少儿书法基础班", 4900, 1, "1"));
		waitForText(activity, R.id.tv_should_pay, "0.01元");
		assertEquals("学点啥余额  50.00元", text(activity, R.id.tv_available_balance));
		assertEquals("本单可用  48.99元", text(activity, R.id.tv_balance_should_pay));
		assertEquals(R.drawable.select_on, imageOf(activity, R.id.iv_pay_select_ali));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_pay_baidu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_pay_union).getVisibility());
		// The first submit hands order info to PayTask. After resultStatus is set to 9000, the
		// second submit leads to PaySucceedActivity, and the null check after it shows that no
		// other screen was started.
		click(activity, R.id.btn_submit);
		waitUntil(() -> PayTask.lastOrderInfo != null);
		PayTask.resultStatus = "9000";
		click(activity, R.id.btn_submit);
		Intent next = waitForStarted(activity);
		assertStarts(PaySucceedActivity.class, next);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The trade number is cut from the out_trade_no field of the order info; only after the
		// server settles it does the success screen list the one bill.
		assertTrue(server.settlePayment(between(PayTask.lastOrderInfo, "out_trade_no=\"", "\"")));
		final PaySucceedActivity succeed = start(PaySucceedActivity.class, next);
		waitUntil(() -> ((LinearListView) succeed.findViewById(R.id.lv_bills)).getChildCount() == 1);
	}

	/**
	 * Course 101 taken twice at 99.00 costs 198.00, and the 50.00 balance leaves 148.00 in cash.
	 * Picking the 30.00 voucher keeps the balance share at 50.00 and lowers the cash to 118.00
	 * (198 - 30 - 50), which goes through Baidu. After settlement the wallet shows both the
	 * balance and the vouchers at 0.00.
	 */
	@Test
	public void voucherThenBalanceThenCashMakeUpTheTotal() throws Exception {
		signIn();
		PayActivity activity = start(PayActivity.class, payIntent(enroll("101", 2), "少儿钢琴启蒙班", 9900, 2, "1"));
		waitForText(activity, R.id.tv_should_pay, "148.00元");
		activity.findViewById(R.id.rl_pay_baidu).performClick();
		click(activity, R.id.rl_scholarship_bar);
		Intent pick = waitForStarted(activity);
		SelectScholarshipActivity picker = start(SelectScholarshipActivity.class, pick);
		final ListView vouchers = picker.findViewById(R.id.lv_scholarships);
		waitUntil(() -> vouchers.getAdapter().getCount() == 1);
		View row = row(vouchers, 0);
		assertEquals("30.00元", text(row, R.id.tv_scholarship));
		row.findViewById(R.id.rl_scholarship).performClick();
		click(picker, R.id.btn_submit);
		// The picker's result is delivered by hand, as in every flow here that crosses screens.
		shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("30.00元", text(activity, R.id.tv_scholarship));
		assertEquals("本单可用  50.00元", text(activity, R.id.tv_balance_should_pay));
		assertEquals("118.00元", text(activity, R.id.tv_should_pay));
		assertEquals(R.drawable.select_on, imageOf(activity, R.id.iv_pay_select_baidu));
		BaiduPay.result = BaiduPay.RESULT_PAID;
		click(activity, R.id.btn_submit);
		assertStarts(PaySucceedActivity.class, waitForStarted(activity));
		// Baidu's pay info carries the trade number after order_no=, up to the next ampersand.
		assertTrue(server.settlePayment(between(BaiduPay.lastPayInfo, "order_no=", "&")));
		MyWalletActivity wallet = start(MyWalletActivity.class);
		waitForText(wallet, R.id.tv_balance, "0.00元");
		assertEquals("0.00元", text(wallet, R.id.tv_scholarship));
	}

	/**
	 * Each time the picker is reopened, the pay screen passes it the chosen voucherId, and the
	 * picker shows that voucher ticked. Round 0 submits it unchanged and keeps 118.00; round 1
	 * unticks it, which brings back the placeholder label and 148.00.
	 */
	@Test
	public void reopenedPickerKeepsTheTickedVoucherUntilItIsUnticked() throws Exception {
		signIn();
		PayActivity activity = start(PayActivity.class, payIntent(enroll("101", 2), "少儿钢琴启蒙班", 9900, 2, "1"));
		waitForText(activity, R.id.tv_should_pay, "148.00元");
		click(activity, R.id.rl_scholarship_bar);
		// The result is built by hand and the value is in cents, so 3000 is the 30.00 voucher with
		// id 77.
		Intent voucher = new Intent().putExtra("got", true).putExtra("value", "3000").putExtra("voucherId", "77");
		shadowOf(activity).receiveResult(waitForStarted(activity), Activity.RESULT_OK, voucher);
		for (int untick = 0; untick < 2; untick++) {
			click(activity, R.id.rl_scholarship_bar);
			Intent pick = waitForStarted(activity);
			assertEquals("77", pick.getStringExtra("voucherId"));
			SelectScholarshipActivity picker = start(SelectScholarshipActivity.class, pick);
			final ListView vouchers = picker.findViewById(R.id.lv_scholarships);
			waitUntil(() -> vouchers.getAdapter().getCount() == 1);
			View row = row(vouchers, 0);
			assertEquals(R.drawable.select_on, imageOf(row, R.id.iv_select));
			if (untick == 1) {
				row.findViewById(R.id.rl_scholarship).performClick();
			}
			click(picker, R.id.btn_submit);
			shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
			assertEquals(untick == 0 ? "30.00元" : "选择奖学金", text(activity, R.id.tv_scholarship));
			assertEquals(untick == 0 ? "118.00元" : "148.00元", text(activity, R.id.tv_should_pay));
		}
	}

	/**
	 * The seeded voucher is raised to 5000 cents, which covers the 49.00 total. Cash and the
	 * balance share both drop to 0.00 and Alipay is deselected. Submit goes straight to the
	 * success screen without calling PayTask, and the order's one bill appears without
	 * settlePayment.
	 */
	@Test
	public void voucherCoveringTheTotalSettlesAtOnce() throws Exception {
		JSONObject seed = seed();
		seed.getJSONArray("vouchers").getJSONObject(0).put("perValue", "5000");
		restartServer(seed);
		signIn();
		PayActivity activity = start(PayActivity.class, payIntent(UNPAID, "少儿书法基础班", 4900, 1, "1"));
		waitForText(activity, R.id.tv_should_pay, "0.01元");
		click(activity, R.id.rl_scholarship_bar);
		Intent voucher = new Intent().putExtra("got", true).putExtra("value", "5000").putExtra("voucherId", "77");
		shadowOf(activity).receiveResult(waitForStarted(activity), Activity.RESULT_OK, voucher);
		assertEquals("0.00元", text(activity, R.id.tv_should_pay));
		assertEquals("本单可用  0.00元", text(activity, R.id.tv_balance_should_pay));
		assertEquals(R.drawable.select_off, imageOf(activity, R.id.iv_pay_select_ali));
		click(activity, R.id.btn_submit);
		Intent next = waitForStarted(activity);
		assertStarts(PaySucceedActivity.class, next);
		assertNull(PayTask.lastOrderInfo);
		final PaySucceedActivity succeed = start(PaySucceedActivity.class, next);
		waitUntil(() -> ((LinearListView) succeed.findViewById(R.id.lv_bills)).getChildCount() == 1);
	}

	/**
	 * This channel list hides the Alipay row, and a null bonusPay flag hides the scholarship bar.
	 * WeChat is then preselected, and its PayReq carries a prepay id that starts with wx.
	 */
	@Test
	public void withoutAlipayOrScholarshipFlagTheFirstOfferedChannelPays() throws Exception {
		JSONObject seed = seed();
		seed.put("payChannels", Arrays.asList("1004", "1001", "1005", "1006"));
		restartServer(seed);
		signIn();
		PayActivity activity = start(PayActivity.class, payIntent(UNPAID, "少儿书法基础班", 4900, 1, null));
		waitForText(activity, R.id.tv_should_pay, "0.01元");
		assertEquals(View.GONE, activity.findViewById(R.id.rl_scholarship_bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rl_pay_ali).getVisibility());
		assertEquals(R.drawable.select_on, imageOf(activity, R.id.iv_pay_select_wechat));
		click(activity, R.id.btn_submit);
		waitUntil(() -> WXAPIFactory.lastRequest != null);
		assertTrue(((PayReq) WXAPIFactory.lastRequest).prepayId.startsWith("wx"));
	}

	/**
	 * An empty order id still lets the screen show its channels, but its submit never reaches
	 * PayTask. Without the balance bar the cash is the total minus the voucher only, 49.00 - 30.00
	 * = 19.00. Alipay receives that as total_fee in yuan with two decimals.
	 */
	@Test
	public void withoutTheBalanceChannelOrAValidOrderTheScreenStillWorks() throws Exception {
		JSONObject seed = seed();
		seed.put("payChannels", Arrays.asList("1002", "1005"));
		restartServer(seed);
		signIn();
		PayActivity invalid = start(PayActivity.class, payIntent("", "少儿书法基础班", 4900, 1, "1"));
		waitUntil(() -> invalid.findViewById(R.id.rl_pay_ali).getVisibility() == View.VISIBLE);
		click(invalid, R.id.btn_submit);
		assertNull(PayTask.lastOrderInfo);
		PayActivity activity = start(PayActivity.class, payIntent(UNPAID, "少儿书法基础班", 4900, 1, "1"));
		waitUntil(() -> activity.findViewById(R.id.rl_pay_ali).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.rl_balance_bar).getVisibility());
		click(activity, R.id.rl_scholarship_bar);
		Intent voucher = new Intent().putExtra("got", true).putExtra("value", "3000").putExtra("voucherId", "77");
		shadowOf(activity).receiveResult(waitForStarted(activity), Activity.RESULT_OK, voucher);
		assertEquals("19.00元", text(activity, R.id.tv_should_pay));
		click(activity, R.id.btn_submit);
		waitUntil(() -> PayTask.lastOrderInfo != null);
		assertEquals("19.00", between(PayTask.lastOrderInfo, "total_fee=\"", "\""));
	}

	/**
	 * With no vouchers seeded, the picker reports this in a toast and hides submit, so nothing can
	 * be returned.
	 */
	@Test
	public void pickerWithoutVouchersSaysSoAndHidesSubmit() throws Exception {
		JSONObject seed = seed();
		seed.put("vouchers", new JSONArray());
		restartServer(seed);
		signIn();
		SelectScholarshipActivity picker = start(SelectScholarshipActivity.class, new Intent().putExtra("voucherId", "-1"));
		assertEquals("您暂时还没有奖学金", waitForToast());
		assertEquals(View.GONE, picker.findViewById(R.id.btn_submit).getVisibility());
	}

	/**
	 * The paid order, two at 199.00 for 398.00, still opens the pay screen and shows 348.00 after
	 * the 50.00 balance. The server then refuses the submit, and its message is toasted.
	 */
	@Test
	public void payingAPaidOrderShowsTheServerMessage() throws Exception {
		signIn();
		PayActivity activity = start(PayActivity.class, payIntent(PAID, "成人钢琴速成", 19900, 2, "1"));
		waitForText(activity, R.id.tv_should_pay, "348.00元");
		click(activity, R.id.btn_submit);
		assertEquals("订单已支付，请勿重复支付", waitForToast());
	}

	/**
	 * The success screen loads PAID's two bills and its 398.00 total, and the second bill's dialog
	 * shows its code and a used-up status. The pay screen is started first so the test can check
	 * that "check all orders" finishes both it and the success screen while starting
	 * MyOrdersActivity.
	 */
	@Test
	public void paySucceedShowsBillsAndLeadsToAllOrders() throws Exception {
		signIn();
		PayActivity pay = start(PayActivity.class, payIntent(UNPAID, "少儿书法基础班", 4900, 1, "1"));
		PaySucceedActivity activity = start(PaySucceedActivity.class, new Intent().putExtra("oid", PAID));
		final LinearListView bills = activity.findViewById(R.id.lv_bills);
		waitUntil(() -> bills.getChildCount() == 2);
		assertEquals("订单编号: " + PAID, text(activity, R.id.tv_order_code));
		assertEquals("398.00元", text(activity, R.id.tv_total_price));
		bills.getChildAt(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("快学券密码: 83741235", text(dialog, R.id.tv_xds_code));
		assertEquals("状态: 已消费", text(dialog, R.id.tv_status));
		click(activity, R.id.btn_check_all_order);
		assertStarts(MyOrdersActivity.class, shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing() && pay.isFinishing());
	}
}
