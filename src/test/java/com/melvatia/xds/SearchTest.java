/*
 * Exercises the search screen and its result list against the test server. It covers the
 * empty-keyword toast, hot words laid out in nested rows, sorting by distance, price and time,
 * paging past the last result, row clicks, row reuse and the no-result toast. Results arrive from
 * background requests, so each check polls with waitUntil instead of reading at once.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.activity.SearchActivity;
import com.melvatia.xds.activity.SearchResultActivity;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.LocateInfo;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;

import com.melvatia.xds.view.LoadMoreListView2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestBase {

	@Test
	public void searchTakesATypedKeywordOrAHotWord() throws Exception {
		signIn(PHONE, null);
		SearchActivity activity = start(SearchActivity.class);
		// Submitting with an empty box must give a toast and start nothing.
		click(activity, R.id.btn_search_submit);
		assertEquals("关键字不能为空", waitForToast());
		// Hot words sit in rows of rows. The lambda clears and rebuilds the list on each poll so
		// words from earlier polls are not counted twice, and it waits until all eight are there.
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.ll_search_hot_words);
		List<TextView> words = new ArrayList<TextView>();
		waitUntil(() -> {
			words.clear();
			for (int r = 0; r < rows.getChildCount(); r++) {
				for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++) {
					words.add((TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(i));
				}
			}
			return words.size() == 8;
		});
		assertEquals("书法", words.get(1).getText().toString());
		words.get(1).performClick();
		Intent next = waitForStarted(activity);
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("书法", next.getStringExtra("keyWord"));
		EditText box = (EditText) activity.findViewById(R.id.et_search_keyword);
		// Tapping a hot word leaves the box empty; the typed keyword is what a later submit sends.
		assertEquals("", box.getText().toString());
		box.setText("少儿");
		click(activity, R.id.btn_search_submit);
		assertEquals("少儿", waitForStarted(activity).getStringExtra("keyWord"));
	}

	@Test
	public void resultsSortByDistancePriceAndTimeAndPageToTheEnd() throws Exception {
		signIn(PHONE, null);
		// The location is written before the result screen starts so distances are measured from
		// it. The wait makes sure the keeper returns it first.
		LocateInfo here = new LocateInfo();
		here.setLocation("22.5413,114.0560");
		UserinfoKeeper.writeLocateInfo(context, here);
		waitUntil(() -> "22.5413,114.0560".equals(UserinfoKeeper.getLocateInfo(context).getLocation()));
		SearchResultActivity activity = start(SearchResultActivity.class, new Intent().putExtra("keyWord", "少儿"));
		ListView lv = (ListView) activity.findViewById(R.id.lv_search_result);
		// Default order, with distance 0.5km and price 49.00 in the first row.
		waitForFirstTwo(lv, "少儿书法基础班", "少儿创意美术");
		View row = items(lv).getView(0, null, lv);
		assertEquals("距离你0.5km", text(row, R.id.tv_distance));
		assertEquals("￥ 49.00", text(row, R.id.tv_xds_price));
		click(activity, R.id.tv_price);
		waitForFirstTwo(lv, "少儿游泳暑期班", "跆拳道黄带班");
		click(activity, R.id.tv_time);
		waitForFirstTwo(lv, "少儿游泳暑期班", "少儿钢琴启蒙班");
		((LoadMoreListView2) lv).loadMore();
		assertEquals("已到达最后一条", waitForToast());
		assertEquals(6, titles(lv).size());
	}

	/**
	 * The size check runs first, so subList(0, 2) is never taken on a list shorter than two.
	 */
	private void waitForFirstTwo(ListView lv, String first, String second) throws Exception {
		waitUntil(() -> titles(lv).size() == 6 && titles(lv).subList(0, 2).equals(Arrays.asList(first, second)));
	}

	@Test
	public void aResultRowOpensItsCourseAndTheLoadMoreRowNone() throws Exception {
		signIn(PHONE, null);
		SearchResultActivity activity = start(SearchResultActivity.class, new Intent().putExtra("keyWord", "钢琴"));
		ListView lv = (ListView) activity.findViewById(R.id.lv_search_result);
		waitUntil(() -> titles(lv).size() == 3);
		// With three results, position 3 is the load-more footer, and clicking it must start
		// nothing.
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the clicked course's cid as "cid".
		assertEquals(((Course) items(lv).getItem(0)).getCid(), detail.getStringExtra("cid"));
	}

	@Test
	public void aReusedRowShowsNoImageOrTagsOfTheCourseItShowedBefore() throws Exception {
		signIn(PHONE, null);
		SearchResultActivity activity = start(SearchResultActivity.class, new Intent().putExtra("keyWord", "钢琴"));
		ListView lv = (ListView) activity.findViewById(R.id.lv_search_result);
		waitUntil(() -> titles(lv).size() == 3);
		// The second course loses its images and tags. Row 0 is then filled with the first,
		// complete course and refilled in place with the bare one, so anything left from the first
		// course would show.
		Course bare = (Course) items(lv).getItem(1);
		bare.getImgUrl().clear();
		bare.getPtags().clear();
		View row = items(lv).getView(0, null, lv);
		ViewGroup tags = (ViewGroup) row.findViewById(R.id.ll_item_course_tags_container);
		// A loaded picture shows as a TransitionDrawable, so this waits for the first course's
		// image to land before the row is reused.
		waitUntil(() -> ((ImageView) row.findViewById(R.id.iv_item_course)).getDrawable() instanceof TransitionDrawable);
		assertEquals(3, tags.getChildCount());
		// Rebinding the same view must drop back to default_pic and empty the tag container.
		items(lv).getView(1, row, lv);
		assertEquals(R.drawable.default_pic, imageOf(row, R.id.iv_item_course));
		assertEquals(0, tags.getChildCount());
	}

	@Test
	public void aKeywordWithoutCoursesSaysSo() throws Exception {
		signIn(PHONE, null);
		// A keyword with no courses ends in this toast and not in an empty list.
		start(SearchResultActivity.class, new Intent().putExtra("keyWord", "潜水"));
		assertEquals("无结果，输入其他关键词试试", waitForToast());
	}
}
