/*
 * Exercises the home tab: paging and pull-to-refresh of the course list, the city picker that
 * reloads both the home and hot lists, the chosen city surviving a login, image binding in reused
 * hot rows, and sharing the app to WeChat. Lists are read through titles() and waited on with
 * waitForRows, because every load finishes asynchronously. Scrolling is driven by drag and
 * swipingUpUntil. A load that fails while the server is down must still leave the list able to
 * fetch the next page.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.activity.SearchResultActivity;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.view.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HomeTest extends AppTestBase {

	/** Waits until the list shows n courses, the first of them titled first. */
	void waitForRows(ListView lv, String first, int n) throws Exception {
		waitUntil(() -> titles(lv).size() == n && (n == 0 || titles(lv).get(0).equals(first)));
	}

	@Test
	public void homeListPagesToTheEndAndRefreshes() throws Exception {
		signIn(PHONE, null);
		MainActivity activity = start(MainActivity.class);
		ListView lv = (ListView) activity.findViewById(R.id.lv_home_course);
		waitForRows(lv, "少儿钢琴启蒙班", 10);
		// With the list's header row at position 0, position 1 is the first course, cid 101.
		lv.performItemClick(null, 1, 0);
		assertEquals("101", shadowOf(activity).getNextStartedActivity().getStringExtra("cid"));
		// A load-more made while the server is down must not end paging: the swipes below still
		// fetch rows 11 and 12.
		withServerDown(() -> {
			((PullToRefreshListView) lv).loadMore();
			waitForLoaded(activity, R.id.lv_home_course);
			return null;
		});
		waitUntil(swipingUpUntil(lv, () -> titles(lv).size() == 12));
		assertEquals(Arrays.asList("少儿创意美术", "乐理基础课"), titles(lv).subList(10, 12));
		// Swiping past the twelfth row raises the is_last toast and adds no rows.
		waitUntil(swipingUpUntil(lv, () -> ShadowToast.shownToastCount() > 0));
		assertEquals(context.getString(R.string.is_last), waitForToast());
		assertEquals(12, titles(lv).size());
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// With row 0 selected, a drag from the top down refreshes back to the first ten courses.
		drag(lv, 10, lv.getHeight() - 10);
		waitForRows(lv, "少儿钢琴启蒙班", 10);
	}

	@Test
	public void aPullRefreshesOnlyFromTheTopAndNothingLoadsMoreMeanwhile() throws Exception {
		signIn(PHONE, null);
		MainActivity activity = start(MainActivity.class);
		ListView lv = (ListView) activity.findViewById(R.id.lv_home_course);
		waitForRows(lv, "少儿钢琴启蒙班", 10);
		// the first row partly scrolled off: the drag down scrolls the list, which does not reach its top
		lv.setSelectionFromTop(1, -200);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, 100, 300);
		// The list only scrolled: the header still shows its idle pull text instead of refreshing.
		assertEquals(1, lv.getFirstVisiblePosition());
		assertEquals("下拉刷新", text(lv, R.id.head_tipsTextView));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(lv, 10, lv.getHeight() - 10);
		// A drag starting at the top sets the header to its refreshing text.
		assertEquals("正在刷新", text(lv, R.id.head_tipsTextView));
		// swiping up to the footer while the refresh runs loads no further page
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			drag(lv, lv.getHeight() - 10, 10);
		}
		waitUntil(() -> "下拉刷新".equals(text(lv, R.id.head_tipsTextView)));
		// After the refresh only the first page is listed, so the footer reached meanwhile loaded
		// nothing.
		assertEquals(10, titles(lv).size());
	}

	@Test
	public void choosingACityRefreshesHomeAndHotCourses() throws Exception {
		signIn(PHONE, null);
		MainActivity activity = start(MainActivity.class);
		ListView home = (ListView) activity.findViewById(R.id.lv_home_course);
		ListView hot = (ListView) activity.findViewById(R.id.lv_hot_courses);
		waitForRows(home, "少儿钢琴启蒙班", 10);
		waitForRows(hot, "素描免费体验课", 10);
		// Index 1 in the city popup is Beijing, whose lists hold three courses each.
		chooseCity(activity, 1);
		assertEquals("北京", text(activity, R.id.tv_city));
		waitForRows(home, "新概念英语第一册", 3);
		waitForRows(hot, "英语口语体验课", 3);
		View row = items(hot).getView(0, null, hot);
		assertEquals("口语体验", text(row, R.id.tv_course_title));
		assertEquals("免费", text(row, R.id.tv_xds_price));
		hot.performItemClick(null, 0, 0);
		assertEquals("203", shadowOf(activity).getNextStartedActivity().getStringExtra("cid"));
		// Index 3 (Guangzhou) has no courses: both lists empty out and the is_last toast shows.
		chooseCity(activity, 3);
		assertEquals(context.getString(R.string.is_last), waitForToast());
		assertEquals("广州", text(activity, R.id.tv_city));
		waitForRows(home, null, 0);
		waitForRows(hot, null, 0);
	}

	@Test
	public void theChosenCityOutlivesALogin() throws Exception {
		signIn(PHONE, null);
		MainActivity activity = start(MainActivity.class);
		chooseCity(activity, 1);
		waitForRows((ListView) activity.findViewById(R.id.lv_home_course), "新概念英语第一册", 3);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_account, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
		// After the login, the search still uses Beijing and finds that city's hot course first.
		SearchResultActivity search = start(SearchResultActivity.class, new Intent().putExtra("keyWord", "体验"));
		waitForRows((ListView) search.findViewById(R.id.lv_search_result), "英语口语体验课", 1);
	}

	@Test
	public void aReusedHotRowTakesNoLateImageOfTheCourseItShowedBefore() throws Exception {
		signIn(PHONE, null);
		MainActivity activity = start(MainActivity.class);
		ListView hot = (ListView) activity.findViewById(R.id.lv_hot_courses);
		waitForRows(hot, "素描免费体验课", 10);
		((Course) items(hot).getItem(1)).getImgUrl().clear();
		View row = items(hot).getView(0, null, hot);
		waitUntil(() -> ((ImageView) row.findViewById(R.id.iv_course)).getDrawable() instanceof BitmapDrawable);
		// the row is reused for course 2 and, while its image loads, for course 1, which has none
		runAndJoin(() -> {
			items(hot).getView(2, row, hot);
			items(hot).getView(1, row, hot);
		});
		// The row keeps default_pic, so course 2's late image was not applied to it.
		assertEquals(R.drawable.default_pic, imageOf(row, R.id.iv_course));
	}

	private void chooseCity(MainActivity activity, int index) {
		click(activity, R.id.ll_city);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.lv_popupwindow);
		// The click passes the adapter's own view for the index, as a real tap on that row would.
		cities.performItemClick(cities.getAdapter().getView(index, null, cities), index, index);
	}

	@Test
	public void sharingTheAppSendsItsPageToWeChat() throws Exception {
		signIn(PHONE, null);
		installWeChat();
		MainActivity activity = start(MainActivity.class);
		click(activity, R.id.iv_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx_friends).performClick();
		// The friends button's request is read right after the click, and it goes to
		// WXSceneSession.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("学点啥，让生活更有趣", req.message.title);
		assertEquals("http://www.share-site.example/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}
}
