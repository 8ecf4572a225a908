/*
 * Covers the course detail screen and the screens it leads to: the full-screen images, an
 * institution's map, collecting, the course web page with its enroll button, WeChat sharing, the
 * full comment list and writing a comment. Each test opens a course by its "cid" extra and waits
 * until the loaded data is bound, because the loads finish asynchronously. Follow-up screens are
 * started from the intent the earlier screen fired, read with getNextStartedActivity(), and
 * results are passed back with receiveResult. Two tests rebind a reused list row while an image
 * load is still running, to check that the late image does not land on the item the row now shows.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.melvatia.xds.activity.AllCommentsActivity;
import com.melvatia.xds.activity.CommentActivity;
import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.activity.CourseDetailWebActivity;
import com.melvatia.xds.activity.EnrollCourseActivity;
import com.melvatia.xds.activity.MapActivity;
import com.melvatia.xds.activity.ScrollImageActivity;
import com.melvatia.xds.bean.CourseCommentResult;
import com.melvatia.xds.view.LoadMoreListView2;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

public class CourseDetailTest extends AppTestBase {

	/** Opens the detail of a course and waits until its text and institutions are shown. */
	CourseDetailActivity openDetail(String cid) throws Exception {
		CourseDetailActivity a = start(CourseDetailActivity.class, new Intent().putExtra("cid", cid));
		ViewGroup institutions = (ViewGroup) a.findViewById(R.id.llv_course_institution_introduce);
		waitUntil(() -> text(a, R.id.tv_course_detail_title).length() > 0
				&& institutions.getChildCount() > 0);
		return a;
	}

	@Test
	public void detailShowsTheCourse() throws Exception {
		signIn(PHONE, null);
		CourseDetailActivity a = openDetail("101");
		assertEquals("少儿钢琴启蒙班", text(a, R.id.tv_course_detail_title));
		// Prices show as yuan with two decimals; the enroll tests pass this course's price as
		// "9900".
		assertEquals("￥99.00", text(a, R.id.tv_course_detail_cost));
		assertEquals("￥199.00", text(a, R.id.tv_course_detail_pcost));
		assertEquals("购买数36", text(a, R.id.tv_course_detail_enroll_num));
		// The image counter starts at the first of three images.
		assertEquals("1/3", text(a, R.id.tv_course_detail_img_num));
		ViewGroup tags = (ViewGroup) a.findViewById(R.id.ll_tag_bar);
		assertEquals(3, tags.getChildCount());
		assertEquals("一对一", text(tags.getChildAt(2), R.id.tv_tag));
		View institution = ((ViewGroup) a.findViewById(R.id.llv_course_institution_introduce)).getChildAt(0);
		assertEquals("音悦琴行", text(institution, R.id.tv_course_institution_title));
		assertEquals("联系电话: 0755-86001001", text(institution, R.id.tv_course_institution_phone));
		ViewGroup comments = (ViewGroup) a.findViewById(R.id.llv_course_detail_comments);
		ViewGroup students = (ViewGroup) a.findViewById(R.id.ll_course_detail_students_container);
		// Comments and student entries fill in after the main detail, so the test waits again, for
		// 3 comments and 4 students.
		waitUntil(() -> comments.getChildCount() == 3 && students.getChildCount() == 4);
		assertEquals("匿名用户", text(comments.getChildAt(0), R.id.tv_name));
		assertEquals("价格实惠，推荐。", text(comments.getChildAt(0), R.id.tv_comment_content));
		assertEquals("06-07 20:30", text(comments.getChildAt(0), R.id.tv_time));
	}

	@Test
	public void tappingAnImageShowsAllImagesFullScreen() throws Exception {
		signIn(PHONE, null);
		CourseDetailActivity a = openDetail("101");
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_course_detail_imgs);
		// A one-element array lets the lambda store the intent it reads, since a lambda may only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// Clicks the first image again and again until none of the imgUriStrs entries passed on is
		// empty, and only then checks the intent.
		waitUntil(() -> {
			((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
			next[0] = shadowOf(a).getNextStartedActivity();
			return !Arrays.asList(next[0].getStringArrayExtra("imgUriStrs")).contains("");
		});
		assertEquals(3, next[0].getStringArrayExtra("imgUriStrs").length);
		ScrollImageActivity images = start(ScrollImageActivity.class, next[0]);
		assertEquals("1/3", text(images, R.id.tv_image_number));
		assertEquals(3, ((ViewPager) images.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	@Test
	public void theInstitutionAddressOpensTheMap() throws Exception {
		signIn(PHONE, null);
		CourseDetailActivity a = openDetail("101");
		View institution = ((ViewGroup) a.findViewById(R.id.llv_course_institution_introduce)).getChildAt(0);
		institution.findViewById(R.id.rl_course_institution_address).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// The address row passes the institution's position in the "lbs" extra as "lat,lng".
		assertEquals("22.5410,113.9540", next.getStringExtra("lbs"));
		// The xds.lat and xds.lng properties supply the second position the map marks; they are
		// cleared in finally so later tests do not see them.
		System.setProperty("xds.lat", "22.5300");
		System.setProperty("xds.lng", "113.9500");
		try {
			ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, next).setup();
			MapActivity map = controller.get();
			assertEquals("音悦琴行（点击定位商家）", text(map, R.id.tv_name));
			assertEquals("深圳市南山区科技园南路18号", text(map, R.id.tv_address));
			BaiduMap bd = ((MapView) map.findViewById(R.id.map_view)).getMap();
			// Two overlays: the institution at latitude 22.541 and the position from the
			// properties at longitude 113.95; the camera targets the institution's longitude
			// 113.954.
			waitUntil(() -> bd.getOverlays().size() == 2);
			assertEquals(22.541, bd.getOverlays().get(0).getPosition().latitude, 1e-9);
			assertEquals(113.95, bd.getOverlays().get(1).getPosition().longitude, 1e-9);
			assertEquals(113.954, bd.getTarget().longitude, 1e-9);
			// Reflection reads the private location client so that after destroy the test can
			// assert it has stopped.
			Field client = MapActivity.class.getDeclaredField("mLocationClient");
			client.setAccessible(true);
			LocationClient locating = (LocationClient) client.get(map);
			controller.pause().stop().destroy();
			assertFalse(locating.isStarted());
		} finally {
			System.clearProperty("xds.lat");
			System.clearProperty("xds.lng");
		}
	}

	@Test
	public void collectingTogglesAndBackReportsTheChange() throws Exception {
		// Collecting needs a logged-in user, which signIn() with no arguments gives here.
		signIn();
		CourseDetailActivity a = openDetail("103");
		click(a, R.id.iv_course_detail_collection);
		assertEquals("收藏成功", waitForToast());
		a.onBackPressed();
		// One toggle followed by back reports RESULT_COLLECTED_CHANGED.
		assertEquals(CourseDetailActivity.RESULT_COLLECTED_CHANGED, shadowOf(a).getResultCode());
		CourseDetailActivity b = openDetail("103");
		// A fresh detail screen for the same course shows the collected icon, so the state
		// outlives the first screen.
		assertEquals(R.drawable.collection_on, imageOf(b, R.id.iv_course_detail_collection));
		click(b, R.id.iv_course_detail_collection);
		assertEquals("已取消收藏", waitForToast());
		assertEquals(R.drawable.collection_off, imageOf(b, R.id.iv_course_detail_collection));
		click(b, R.id.iv_course_detail_collection);
		assertEquals("收藏成功", waitForToast());
		// Two toggles put b back where it started, so back reports RESULT_COLLECTED_UNCHANGED: the
		// result compares the end state with the start state rather than counting clicks.
		b.onBackPressed();
		assertEquals(CourseDetailActivity.RESULT_COLLECTED_UNCHANGED, shadowOf(b).getResultCode());
	}

	@Test
	public void theWebPageShowsTheCourseAndLeadsToEnrolling() throws Exception {
		signIn(PHONE, null);
		CourseDetailActivity a = openDetail("101");
		// The login happens after the detail has loaded, yet the URL below carries uid=1001, so
		// the uid is read when the button is clicked.
		signIn();
		click(a, R.id.rl_go_course_web);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/web/course/101?uid=1001", next.getStringExtra("url"));
		CourseDetailWebActivity web = start(CourseDetailWebActivity.class, next);
		// The web view loads exactly the URL it was handed.
		assertEquals(next.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.wv_course_detail)).getLastLoadedUrl());
		assertEquals("钢琴启蒙", text(web, R.id.tv_top_bar_title));
		assertEquals("￥99.00", text(web, R.id.tv_cost));
		assertEquals("￥199.00", text(web, R.id.tv_market_cost));
		click(web, R.id.btn_enroll);
		Intent enroll = shadowOf(web).getNextStartedActivity();
		assertEquals(EnrollCourseActivity.class.getName(), enroll.getComponent().getClassName());
		assertEquals("101", enroll.getStringExtra("cid"));
		assertEquals("1", enroll.getStringExtra("tid"));
		// The price "9900" goes to the enroll screen together with the course id and tid "1".
		assertEquals("9900", enroll.getStringExtra("value"));
	}

	@Test
	public void sharingACourseNeedsWeChatAndSendsTheCoursePage() throws Exception {
		signIn(PHONE, null);
		CourseDetailActivity a = openDetail("101");
		click(a, R.id.iv_course_detail_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx_friends).performClick();
		// Without WeChat installed, the share dialog only raises a toast; after installWeChat the
		// second attempt sends a request.
		assertEquals("您还没有安装微信客户端", waitForToast());
		installWeChat();
		click(a, R.id.iv_course_detail_share);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx_moments).performClick();
		// The request is sent asynchronously, so the test polls until the request is recorded.
		waitUntil(() -> WXAPIFactory.lastRequest != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		// The moments button sends to WXSceneTimeline; HomeTest shows that the friends button uses
		// WXSceneSession.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("钢琴启蒙", req.message.title);
		assertEquals("少儿钢琴启蒙班", req.message.description);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/web/share/101", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.message.thumbImage != null);
	}

	@Test
	public void allCommentsPageToTheEndOrShowTheServersMessage() throws Exception {
		signIn(PHONE, null);
		AllCommentsActivity a = start(AllCommentsActivity.class, new Intent().putExtra("cid", "101"));
		LoadMoreListView2 lv = (LoadMoreListView2) a.findViewById(R.id.lv_comments);
		// The first page of comments for course 101 holds three rows.
		waitUntil(() -> items(lv).getCount() == 3);
		View first = items(lv).getView(0, null, lv);
		assertEquals("匿名用户", text(first, R.id.tv_name));
		// three rows fit on the screen, so no swipe scrolls; the list's own load-more stands in
		lv.loadMore();
		// Loading more after the last page raises the is_last toast.
		assertEquals(context.getString(R.string.is_last), waitForToast());
		click(a, R.id.btn_comment);
		assertEquals("您还没有登录", waitForToast());
		// For the unknown cid "999" the server's message is shown as a toast.
		start(AllCommentsActivity.class, new Intent().putExtra("cid", "999"));
		assertEquals("课程不存在", waitForToast());
	}

	@Test
	public void aReusedCommentRowTakesNoLateAvatarOfTheCommentItShowedBefore() throws Exception {
		signIn(PHONE, null);
		AllCommentsActivity a = start(AllCommentsActivity.class, new Intent().putExtra("cid", "101"));
		LoadMoreListView2 lv = (LoadMoreListView2) a.findViewById(R.id.lv_comments);
		waitUntil(() -> items(lv).getCount() == 3);
		// a user without an avatar
		((CourseCommentResult.Comment) items(lv).getItem(1)).setUsrImg("");
		View row = items(lv).getView(1, null, lv);
		// the row is reused for comment 0 and, while its avatar loads, for comment 1 again
		runAndJoin(() -> {
			items(lv).getView(0, row, lv);
			items(lv).getView(1, row, lv);
		});
		ImageView avatar = (ImageView) row.findViewById(R.id.civ_item_comment_cd);
		// The row ends with an empty bitmap rather than comment 0's avatar, so the late load for
		// comment 0 must not be applied to the rebound row.
		assertNull(((BitmapDrawable) avatar.getDrawable()).getBitmap());
	}

	@Test
	public void aPageThatCannotBeLoadedSaysSo() throws Exception {
		signIn(PHONE, null);
		AllCommentsActivity a = start(AllCommentsActivity.class, new Intent().putExtra("cid", "101"));
		LoadMoreListView2 lv = (LoadMoreListView2) a.findViewById(R.id.lv_comments);
		waitUntil(() -> items(lv).getCount() == 3);
		// With the server stopped, load-more raises the network-failure toast and the three rows
		// already loaded stay.
		server.stop();
		lv.loadMore();
		assertEquals("网络连接失败", waitForToast());
		assertEquals(3, items(lv).getCount());
	}

	@Test
	public void aNewCommentShowsFirstOnTheDetail() throws Exception {
		signIn(PHONE, null);
		CourseDetailActivity a = openDetail("101");
		click(a, R.id.btn_comment);
		// Writing a comment needs a login; the button only raises a toast until signIn() runs.
		assertEquals("您还没有登录", waitForToast());
		signIn();
		click(a, R.id.btn_comment);
		Intent write = shadowOf(a).getNextStartedActivity();
		CommentActivity c = start(CommentActivity.class, write);
		click(c, R.id.btn_submit);
		// Submitting empty text is refused before the ratings are read.
		assertEquals("评论不能为空", waitForToast());
		((RatingBar) c.findViewById(R.id.rb_environment)).setRating(2);
		((RatingBar) c.findViewById(R.id.rb_course)).setRating(5);
		type(c, R.id.et_comment, "老师讲得清楚");
		// Toggling anonymous makes the new comment show under the anonymous name.
		click(c, R.id.iv_anonymous_comment);
		click(c, R.id.btn_submit);
		assertEquals("评论成功", waitForToast());
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Returning RESULT_OK to the detail reloads its comments, and the new comment appears at
		// the top.
		shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
		ViewGroup comments = (ViewGroup) a.findViewById(R.id.llv_course_detail_comments);
		waitUntil(() -> text(comments.getChildAt(0), R.id.tv_comment_content).equals("老师讲得清楚"));
		// The detail still shows three comments, with the new one first.
		assertEquals(3, comments.getChildCount());
		assertEquals("匿名用户", text(comments.getChildAt(0), R.id.tv_name));
		assertEquals(2f, ((RatingBar) comments.getChildAt(0).findViewById(R.id.rb_stars_environment)).getRating(), 0);
		assertEquals(5f, ((RatingBar) comments.getChildAt(0).findViewById(R.id.rb_stars_course)).getRating(), 0);
	}
}
