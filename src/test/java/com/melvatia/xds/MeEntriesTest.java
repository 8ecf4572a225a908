/*
 * Walks the "me" screens of a logged-in user: collections with their pay button and reload after a
 * changed collect state, the wallet with balance and scholarship histories, points and their
 * records, messages, the user's own comments, and a lost session. Collections are set up by
 * posting straight to the cart URLs with HTTPUtils rather than through the screens. The lists here
 * hold a single page, so the tests ask for more and expect the end-of-list toast. Several screens
 * take their data from the extras of the screen before, which is why they are started from
 * getNextStartedActivity().
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.activity.EnrollCourseActivity;
import com.melvatia.xds.activity.MyBalanceActivity;
import com.melvatia.xds.activity.MyCollectionsActivity;
import com.melvatia.xds.activity.MyCommentsActivity;
import com.melvatia.xds.activity.MyMessagesActivity;
import com.melvatia.xds.activity.MyPointsActivity;
import com.melvatia.xds.activity.MyScholarshipsActivity;
import com.melvatia.xds.activity.MyWalletActivity;
import com.melvatia.xds.activity.PayActivity;
import com.melvatia.xds.activity.PointsRecordActivity;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyCommentsResult;
import com.melvatia.xds.bean.MyPointsResult;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.view.LoadMoreListView2;

import org.junit.Test;

import java.util.Collections;

public class MeEntriesTest extends ShopTestBase {

	@Test
	public void collectionRowPayEnrollsAndOpensPay() throws Exception {
		signIn();
		start(MyCollectionsActivity.class);
		// Before anything is added, the collections screen says it is empty.
		assertEquals("暂无收藏记录", waitForToast());
		HTTPUtils.post(URLUtils.addCartURL(AccessToken.getInstance(context)), Collections.singletonMap("cid", "101"));
		MyCollectionsActivity activity = start(MyCollectionsActivity.class);
		waitUntil(() -> count(activity, R.id.lv_collections) == 1);
		View row = row((ListView) activity.findViewById(R.id.lv_collections), 0);
		assertEquals("少儿钢琴启蒙班", text(row, R.id.tv_course_title));
		// The collection row shows the course price as 99.00元.
		assertEquals("99.00元", text(row, R.id.tv_xds_price));
		row.findViewById(R.id.btn_pay).performClick();
		Intent enroll = shadowOf(activity).getNextStartedActivity();
		assertStarts(EnrollCourseActivity.class, enroll);
		EnrollCourseActivity enrolling = start(EnrollCourseActivity.class, enroll);
		click(enrolling, R.id.btn_enroll_submit);
		PayActivity pay = start(PayActivity.class, waitForStarted(enrolling));
		// The pay screen shows 49.00元 due for this course, and the scholarship bar is hidden.
		waitForText(pay, R.id.tv_should_pay, "49.00元");
		assertEquals(View.GONE, pay.findViewById(R.id.rl_scholarship_bar).getVisibility());
	}

	@Test
	public void collectionsReloadWhenTheDetailChangedTheCollectState() throws Exception {
		signIn();
		HTTPUtils.post(URLUtils.addCartURL(AccessToken.getInstance(context)), Collections.singletonMap("cid", "101"));
		MyCollectionsActivity activity = start(MyCollectionsActivity.class);
		LoadMoreListView2 list = activity.findViewById(R.id.lv_collections);
		waitUntil(() -> count(activity, R.id.lv_collections) == 1);
		// After load-more, position 1 lies past the only course: clicking it starts nothing and
		// raises the end toast.
		list.loadMore();
		list.performItemClick(row(list, 1), 1, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("已经到底了", waitForToast());
		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertStarts(CourseDetailActivity.class, detail);
		assertEquals("101", detail.getStringExtra("cid"));
		// The course is removed on the server before the result arrives, so
		// RESULT_COLLECTED_CHANGED reloads the list and finds it empty.
		HTTPUtils.post(URLUtils.deleteCartURL(AccessToken.getInstance(context)), Collections.singletonMap("cids", "101"));
		shadowOf(activity).receiveResult(detail, CourseDetailActivity.RESULT_COLLECTED_CHANGED, null);
		assertEquals("暂无收藏记录", waitForToast());
		assertEquals(0, count(activity, R.id.lv_collections));
		// Adding the course again and sending a second result reloads the list to one row.
		HTTPUtils.post(URLUtils.addCartURL(AccessToken.getInstance(context)), Collections.singletonMap("cid", "101"));
		shadowOf(activity).receiveResult(detail, CourseDetailActivity.RESULT_COLLECTED_CHANGED, null);
		waitUntil(() -> count(activity, R.id.lv_collections) == 1);
		// Paging still ends with the end toast after the reloads.
		swipeUpAtTheEnd(list);
		assertEquals("已经到底了", waitForToast());
	}

	/** A finger moving up while the list shows its last row, as the list's own touch and scroll callbacks see it. */
	private static void swipeUpAtTheEnd(LoadMoreListView2 list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 100, then a move to y 50: a finger travelling 50 pixels up.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 50, 0));
		int n = list.getAdapter().getCount();
		// First visible row 0, n visible and n in total: every row, the last included, is on
		// screen.
		list.onScroll(list, 0, n, n);
	}

	@Test
	public void walletShowsYuanAndLeadsToBalanceAndScholarshipHistories() throws Exception {
		signIn();
		MyWalletActivity wallet = start(MyWalletActivity.class);
		// Wallet amounts show as yuan with two decimals.
		waitForText(wallet, R.id.tv_balance, "50.00元");
		assertEquals("30.00元", text(wallet, R.id.tv_scholarship));
		click(wallet, R.id.rl_balance_bar);
		MyBalanceActivity balance = start(MyBalanceActivity.class, shadowOf(wallet).getNextStartedActivity());
		assertEquals("50.00元", text(balance, R.id.tv_balance));
		waitUntil(() -> count(balance, R.id.lv_balance) == 1);
		// A balance row joins the time, the description and the amount.
		assertEquals("2015-06-01 09:00:00 账户充值 50.00元",
				text(row((ListView) balance.findViewById(R.id.lv_balance), 0), R.id.tv_balance));
		((LoadMoreListView2) balance.findViewById(R.id.lv_balance)).loadMore();
		assertEquals("已经到底了", waitForToast());
		click(wallet, R.id.rl_scholarship_bar);
		MyScholarshipsActivity scholarships = start(MyScholarshipsActivity.class, shadowOf(wallet).getNextStartedActivity());
		waitUntil(() -> count(scholarships, R.id.lv_scholarships) == 1);
		View row = row((ListView) scholarships.findViewById(R.id.lv_scholarships), 0);
		assertEquals("30.00元", text(row, R.id.tv_scholarship));
		assertEquals("截止时间2030-12-31 23:59:59", text(row, R.id.tv_scholarship_time));
		((LoadMoreListView2) scholarships.findViewById(R.id.lv_scholarships)).loadMore();
		assertEquals("已经到底了", waitForToast());
	}

	@Test
	public void pointsShowTheTotalAndTheRecords() throws Exception {
		signIn();
		MyPointsActivity points = start(MyPointsActivity.class);
		waitForText(points, R.id.tv_points, "498积分");
		click(points, R.id.rl_points_bar);
		Intent open = shadowOf(points).getNextStartedActivity();
		PointsRecordActivity record = start(PointsRecordActivity.class, open);
		assertEquals("498积分", text(record, R.id.tv_points));
		// The records fill at once, with no wait, because they come from the extras.
		assertEquals(2, count(record, R.id.lv_points_record));
		assertEquals("2015-06-02 10:05 购买课程《成人钢琴速成》 获得398积分",
				text(row((ListView) record.findViewById(R.id.lv_points_record), 0), R.id.tv_points_record));
		LoadMoreListView2 list = record.findViewById(R.id.lv_points_record);
		// A load-more that fails while the server is down is followed by one that reports the end,
		// and the two rows stay.
		withServerDown(() -> {
			list.loadMore();
			waitForLoaded(record, R.id.lv_points_record);
			return null;
		});
		list.loadMore();
		assertEquals("已经到底了", waitForToast());
		assertEquals(2, count(record, R.id.lv_points_record));
		// the parsed result, entries and all, passes between components as a Serializable extra
		Bundle extras = new Bundle();
		extras.putSerializable("points", FastJsonUtils.getResult(open.getStringExtra(MyPointsActivity.KEY_POINTS_STR), MyPointsResult.class));
		// Writing the Bundle to a Parcel and reading it back forces the Serializable through real
		// serialization; the test's class loader resolves the app's classes.
		Parcel parcel = Parcel.obtain();
		extras.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle passed = parcel.readBundle(getClass().getClassLoader());
		assertEquals("498", ((MyPointsResult) passed.getSerializable("points")).getResult().get(0).getTotal());
	}

	@Test
	public void messagesListNewestFirst() throws Exception {
		signIn();
		MyMessagesActivity activity = start(MyMessagesActivity.class);
		// Two messages, newest first.
		waitUntil(() -> count(activity, R.id.lv_messages) == 2);
		View row = row((ListView) activity.findViewById(R.id.lv_messages), 0);
		assertEquals("2015-06-02 10:05", text(row, R.id.tv_item_message_time));
		assertEquals("订单2015060210000001支付成功，快学券已生成。", text(row, R.id.tv_item_message_content));
		((LoadMoreListView2) activity.findViewById(R.id.lv_messages)).loadMore();
		assertEquals("已经到底了", waitForToast());
	}

	@Test
	public void myCommentsCountAndRows() throws Exception {
		signIn();
		MyCommentsActivity activity = start(MyCommentsActivity.class);
		waitUntil(() -> count(activity, R.id.lv_my_comments) == 1);
		// The header counts the user's comments.
		assertEquals("我评论了 1 次", text(activity, R.id.tv_comments_number));
		View row = row((ListView) activity.findViewById(R.id.lv_my_comments), 0);
		assertEquals("少儿钢琴启蒙班", text(row, R.id.tv_course_title));
		assertEquals("共有3人评论", text(row, R.id.tv_comments_number));
		assertEquals("老师很耐心，孩子很喜欢。", text(row, R.id.tv_comments_content));
		ListView lv = activity.findViewById(R.id.lv_my_comments);
		waitUntil(() -> ((ImageView) row.findViewById(R.id.iv_course)).getDrawable() instanceof BitmapDrawable);
		// the row bound again to its comment, now without image entries
		((MyCommentsResult.CommentsContent.Comment) lv.getItemAtPosition(0)).getImgUrl().clear();
		// Rebinding the same row after the image list is cleared sets default_pic instead of the
		// earlier image.
		lv.getAdapter().getView(0, row, lv);
		assertEquals(R.drawable.default_pic, imageOf(row, R.id.iv_course));
	}

	@Test
	public void aLostSessionReachesTheListsAsTheServerMessage() throws Exception {
		signIn();
		// Restarting the server with a fresh seed drops the session the earlier signIn made, so
		// each list shows the server's expired-login message.
		restartServer(seed());
		start(MyMessagesActivity.class);
		assertEquals("登录已失效，请重新登录", waitForToast());
		start(MyCollectionsActivity.class);
		assertEquals("登录已失效，请重新登录", waitForToast());
	}
}
