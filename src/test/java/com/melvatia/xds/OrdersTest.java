/*
 * Drives the order list and order detail screens against the shop server and checks what each tab,
 * row and button leads to. Each test signs in, starts a screen and polls with waitUntil, because
 * the lists and details fill in after the screen is created. Screens that are started are read
 * from the activity's shadow, and their results are handed back by hand with receiveResult. The
 * server starts with an unpaid order (UNPAID) and a paid one (PAID), so the all-orders tab first
 * shows two rows.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.linearlistview.LinearListView;
import com.melvatia.xds.activity.MyOrdersActivity;
import com.melvatia.xds.activity.OrderDetailActivity;
import com.melvatia.xds.activity.PayActivity;
import com.melvatia.xds.activity.RefundReasonActivity;
import com.melvatia.xds.bean.MyOrdersResult;
import com.melvatia.xds.view.LoadMoreListView2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends ShopTestBase {

	/**
	 * The unpaid row's status button starts PayActivity with the order id, the 49.00 total as 4900
	 * cents and the bonusPay flag. The paid and unpaid tabs each narrow the list to their one
	 * order, and tapping the paid row opens its detail.
	 */
	@Test
	public void tabsListOrdersByStatusAndLeadToPayAndDetail() throws Exception {
		signIn();
		MyOrdersActivity activity = start(MyOrdersActivity.class);
		ListView list = activity.findViewById(R.id.lv_orders);
		waitUntil(() -> count(activity, R.id.lv_orders) == 2);
		View unpaid = row(list, 0);
		assertEquals("总价: 49.00元      数量: 1", text(unpaid, R.id.tv_price_info));
		// The paid order's row hides its status button, so only unpaid rows lead to payment.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.btn_status).getVisibility());
		unpaid.findViewById(R.id.btn_status).performClick();
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertStarts(PayActivity.class, pay);
		assertEquals(UNPAID, pay.getStringExtra("oid"));
		// The pay screen takes the total as an int in cents, so the 49.00 shown in the row arrives
		// as 4900.
		assertEquals(4900, pay.getIntExtra("totalPrice", 0));
		assertEquals("1", pay.getStringExtra("bonusPay"));
		click(activity, R.id.tv_orders_paid);
		waitUntil(() -> count(activity, R.id.lv_orders) == 1);
		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertStarts(OrderDetailActivity.class, detail);
		assertEquals(PAID, detail.getStringExtra("oid"));
		click(activity, R.id.tv_orders_unpaid);
		waitUntil(() -> count(activity, R.id.lv_orders) == 1);
		// getItemAtPosition returns the order bean behind the row, so the order id is checked
		// directly rather than through the row's text.
		assertEquals(UNPAID, ((MyOrdersResult.Order) list.getItemAtPosition(0)).getOrderId());
	}

	/**
	 * Row 1's bound view is passed back to the adapter as the convertView for position 0 after
	 * that order's first course loses its image urls. The adapter must then put the placeholder
	 * back instead of keeping the bitmap that row 1 loaded.
	 */
	@Test
	public void anOrderWithoutCourseImagesShowsThePlaceholderOnAReusedRow() throws Exception {
		signIn();
		MyOrdersActivity activity = start(MyOrdersActivity.class);
		ListView list = activity.findViewById(R.id.lv_orders);
		waitUntil(() -> count(activity, R.id.lv_orders) == 2);
		View reused = row(list, 1);
		// Waiting for a BitmapDrawable makes sure the reused view really holds a loaded image;
		// otherwise the placeholder check would pass without testing reuse.
		waitUntil(() -> ((ImageView) reused.findViewById(R.id.iv_course)).getDrawable() instanceof BitmapDrawable);
		((MyOrdersResult.Order) list.getItemAtPosition(0)).getCourse().get(0).getImgUrl().clear();
		list.getAdapter().getView(0, reused, list);
		assertEquals(R.drawable.default_pic, imageOf(reused, R.id.iv_course));
	}

	/**
	 * Two starting orders plus eleven enrollments in course 112 make 13. The first page shows 10,
	 * and loadMore appends the other 3. A second loadMore finds nothing more, shows the
	 * end-of-list toast and leaves 13 rows.
	 */
	@Test
	public void ordersPageOnToTheEnd() throws Exception {
		signIn();
		for (int i = 0; i < 11; i++) {
			enroll("112", 1);
		}
		MyOrdersActivity activity = start(MyOrdersActivity.class);
		LoadMoreListView2 list = activity.findViewById(R.id.lv_orders);
		waitUntil(() -> count(activity, R.id.lv_orders) == 10);
		list.loadMore();
		waitUntil(() -> count(activity, R.id.lv_orders) == 13);
		list.loadMore();
		assertEquals("已经到底了", waitForToast());
		assertEquals(13, count(activity, R.id.lv_orders));
	}

	/**
	 * Edit is hidden on the all-orders tab and offered on the unpaid tab. Ticking a row shows its
	 * delete mark, and deleting empties the unpaid tab, so the all tab keeps only PAID.
	 */
	@Test
	public void editModeDeletesTheTickedUnpaidOrders() throws Exception {
		signIn();
		MyOrdersActivity activity = start(MyOrdersActivity.class);
		ListView list = activity.findViewById(R.id.lv_orders);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_edit).getVisibility());
		// the screen appends each answer, so its first load (all orders) is awaited before the tab
		waitUntil(() -> count(activity, R.id.lv_orders) == 2);
		click(activity, R.id.tv_orders_unpaid);
		waitUntil(() -> count(activity, R.id.lv_orders) == 1);
		click(activity, R.id.tv_edit);
		assertEquals("完成", text(activity, R.id.tv_edit));
		// Delete stays disabled until a row is ticked.
		assertFalse(activity.findViewById(R.id.rl_delete).isEnabled());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_delete).getVisibility());
		click(activity, R.id.rl_delete);
		// The deletion finishes later; rl_delete turning disabled again is the first sign it went
		// through, and waitForLoaded then waits for the refreshed tab.
		waitUntil(() -> !activity.findViewById(R.id.rl_delete).isEnabled());
		waitForLoaded(activity, R.id.lv_orders);
		assertEquals(0, count(activity, R.id.lv_orders));
		click(activity, R.id.tv_orders_all);
		waitUntil(() -> count(activity, R.id.lv_orders) == 1);
		assertEquals(PAID, ((MyOrdersResult.Order) list.getItemAtPosition(0)).getOrderId());
	}

	/**
	 * An unpaid order's detail shows Pay but neither the QR bar nor the refund bar. Pay carries
	 * the total in cents and the quantity.
	 */
	@Test
	public void unpaidOrderDetailOffersPay() throws Exception {
		signIn();
		OrderDetailActivity activity = start(OrderDetailActivity.class, new Intent().putExtra("oid", UNPAID));
		// The order code text appears once the detail has loaded, so the visibility checks after
		// it see the final state.
		waitForText(activity, R.id.tv_order_code, "订单编号: " + UNPAID);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_pay).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_qr_bar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_refund_bar).getVisibility());
		click(activity, R.id.btn_pay);
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertStarts(PayActivity.class, pay);
		assertEquals(4900, pay.getIntExtra("totalPrice", 0));
		assertEquals(1, pay.getIntExtra("quantity", 0));
	}

	/**
	 * btn_refund starts RefundReasonActivity, which is started here from that same intent, given a
	 * reason and submitted. Its result is handed to the detail screen with receiveResult, because
	 * Robolectric does not deliver results between activities on its own.
	 */
	@Test
	public void refundWithAReasonMarksTheUsableBillsRefunding() throws Exception {
		signIn();
		OrderDetailActivity activity = start(OrderDetailActivity.class, new Intent().putExtra("oid", PAID));
		final LinearListView bills = activity.findViewById(R.id.lv_bills);
		waitUntil(() -> bills.getChildCount() == 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_qr_bar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_refund_bar).getVisibility());
		click(activity, R.id.btn_refund);
		Intent ask = shadowOf(activity).getNextStartedActivity();
		RefundReasonActivity reason = start(RefundReasonActivity.class, ask);
		type(reason, R.id.et_refund_reason, "时间冲突");
		click(reason, R.id.btn_submit);
		assertTrue(reason.isFinishing());
		shadowOf(activity).receiveResult(ask, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
		assertEquals("退款申请已提交，我们会尽快处理", waitForToast());
		// The refund bar hides once the request is accepted, and the first bill's dialog then
		// reports the refund-pending status.
		waitUntil(() -> activity.findViewById(R.id.ll_refund_bar).getVisibility() == View.GONE);
		bills.getChildAt(0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("快学券密码: 83741234", text(dialog, R.id.tv_xds_code));
		assertEquals("状态: 申请退款中", text(dialog, R.id.tv_status));
	}

	/**
	 * Two detail screens load the same paid order. After the first one refunds it, the second
	 * still shows its refund bar, so its request reaches the server. The server refuses it with a
	 * message naming the bill code, and the bar stays visible.
	 */
	@Test
	public void aRefundTheServerRefusesShowsItsMessage() throws Exception {
		signIn();
		OrderDetailActivity first = start(OrderDetailActivity.class, new Intent().putExtra("oid", PAID));
		OrderDetailActivity stale = start(OrderDetailActivity.class, new Intent().putExtra("oid", PAID));
		waitUntil(() -> ((LinearListView) stale.findViewById(R.id.lv_bills)).getChildCount() == 2
				&& ((LinearListView) first.findViewById(R.id.lv_bills)).getChildCount() == 2);
		// The reason screen is skipped and a result intent is built by hand; the first request
		// shows that the server accepts it.
		Intent reason = new Intent().putExtra("reason", "");
		click(first, R.id.btn_refund);
		shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK, reason);
		assertEquals("退款申请已提交，我们会尽快处理", waitForToast());
		click(stale, R.id.btn_refund);
		shadowOf(stale).receiveResult(shadowOf(stale).getNextStartedActivity(), Activity.RESULT_OK, reason);
		assertEquals("快学券83741234不可退款", waitForToast());
		assertEquals(View.VISIBLE, stale.findViewById(R.id.ll_refund_bar).getVisibility());
	}
}
