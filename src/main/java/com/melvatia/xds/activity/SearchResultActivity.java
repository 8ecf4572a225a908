/*
 * Lists courses that match the keyword passed in the keyWord extra, sorted by distance, price or
 * time through three tabs. Each search clears the list, writes the sort field into the shared
 * searchParams map and calls SearchResultModel.search. Pages come back through showSearchResult,
 * which appends them. LoadMoreListView2 asks for further pages through onLoadMore. tvTabTitles
 * holds the tabs in the order of the SEARCH_*_INDEX constants, which changeView uses to restyle
 * the old and the new tab.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.SearchCourseAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.CourseResult;
import com.melvatia.xds.model.SearchResultModel;
import com.melvatia.xds.view.LoadMoreListView2;
import com.melvatia.xds.view.LoadMoreListView2.OnLoadMoreListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面
 */
@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends Activity implements
		OnLoadMoreListener {

	public static final String TAG = "SearchResultActivity";

	/**
	 * These indices must match the order in which initialView adds the tabs to tvTabTitles.
	 */
	private static final int SEARCH_DISTANCE_INDEX = 0;
	private static final int SEARCH_PRICE_INDEX = 1;
	private static final int SEARCH_TIME_INDEX = 2;
	private static final String FIELD_DISTANCE = "distance";
	private static final String FIELD_PRICE = "price";
	private static final String FIELD_TIME = "time";

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_key)
	private TextView tvKey;

	@ViewInject(R.id.tv_distance)
	private TextView tvDistance;
	@ViewInject(R.id.tv_price)
	private TextView tvPrice;
	@ViewInject(R.id.tv_time)
	private TextView tvTime;

	@ViewInject(R.id.lv_search_result)
	private LoadMoreListView2 lvCourses;

	private BaseAdapter adapter;
	private List<Course> searchResultCourses;
	private List<TextView> tvTabTitles;
	/**
	 * Distance is the selected tab at start, matching the first search run in onCreate.
	 */
	private int currentOnIndex = SEARCH_DISTANCE_INDEX;
	private int colorGreen;
	private ProgressDialog progressDialog;

	private Map<String, String> searchParams;
	private String keyWord;

	private SearchResultModel searchResultModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		searchResultModel = new SearchResultModel(this);
		initial();
		// Must run after initial, because search uses the list, the adapter and searchParams that
		// initial creates.
		search(FIELD_DISTANCE);
	}

	private void initial() {
		keyWord = this.getIntent().getStringExtra("keyWord");
		initialView();
		searchParams = new HashMap<String, String>();
		try {
			// The keyword is stored URL-encoded as UTF-8; the "desc" order added next stays fixed
			// for every sort field.
			searchParams.put("keyWord", URLEncoder.encode(keyWord, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		searchParams.put("order", "desc");
	}

	private void initialView() {

		tvTopBarTitle.setText(R.string.title_search_result);
		tvKey.setText("当前搜索: " + keyWord);

		searchResultCourses = new ArrayList<Course>();
		adapter = new SearchCourseAdapter(this, searchResultCourses);
		lvCourses.setAdapter(adapter);
		lvCourses.setOnLoadMoreListener(this);

		tvTabTitles = new ArrayList<TextView>();
		tvTabTitles.add(tvDistance);
		tvTabTitles.add(tvPrice);
		tvTabTitles.add(tvTime);

		colorGreen = getResources().getColor(R.color.standard_green);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_loading));
	}

	@OnClick({ R.id.rl_top_bar_back, R.id.tv_distance, R.id.tv_price,
			R.id.tv_time })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.tv_distance:
			// The search runs before the tab is restyled; tapping the active tab searches again
			// while changeView leaves the styling alone.
			search(FIELD_DISTANCE);
			changeView(SEARCH_DISTANCE_INDEX);
			break;
		case R.id.tv_price:
			search(FIELD_PRICE);
			changeView(SEARCH_PRICE_INDEX);
			break;
		case R.id.tv_time:
			search(FIELD_TIME);
			changeView(SEARCH_TIME_INDEX);
			break;
		}
	}

	@OnItemClick(R.id.lv_search_result)
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 底部加载行没有对应的课程
		if (position == searchResultCourses.size()) {
			return;
		}
		Intent intent = new Intent(this, CourseDetailActivity.class);
		intent.putExtra("cid", searchResultCourses.get(position).getCid());
		startActivity(intent);
	}

	private void changeView(int index) {
		// On a real change the new tab gets white text, and the old tab goes back to green text on
		// a transparent background. The new tab's background depends on its position: a left or
		// right drawable for the end tabs and plain green for the middle one.
		if (index != currentOnIndex) {
			tvTabTitles.get(index).setTextColor(Color.WHITE);
			tvTabTitles.get(currentOnIndex).setTextColor(colorGreen);
			tvTabTitles.get(currentOnIndex).setBackgroundColor(Color.TRANSPARENT);

			switch (index) {
			case SEARCH_DISTANCE_INDEX:
				tvDistance.setBackgroundResource(R.drawable.tab_btn_left);
				break;
			case SEARCH_PRICE_INDEX:
				tvPrice.setBackgroundColor(colorGreen);
				break;
			case SEARCH_TIME_INDEX:
				tvTime.setBackgroundResource(R.drawable.tab_btn_right);
				break;
			}

			currentOnIndex = index;

		}
	}

	private void search(String field) {
		// Old results are cleared and the list refreshed before the request, so they don't stay
		// under the new sort. Loading is switched back on because an earlier sort may have reached
		// the end.
		searchResultCourses.clear();
		adapter.notifyDataSetChanged();
		lvCourses.setLoadable(true);
		// Only "field" is replaced in the shared map, so keyWord and order carry over between
		// searches.
		searchParams.put("field", field);
		searchResultModel.search(searchParams);
	}

	public void showSearchResult(boolean getDataSucceed, BaseResult result) {
		
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Runs on every response, failed or not, before the early return below.
		lvCourses.loadCompleted();
		
		if (!getDataSucceed) {

			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		CourseResult searchResult = (CourseResult) result;
		// A null or empty page means there is no more data, so loading is switched off. The "last
		// item" toast appears only if earlier pages already filled the list.
		if (getDataSucceed && searchResult.getResult() != null && searchResult.getResult().size() > 0) {
			searchResultCourses.addAll(searchResult.getResult());
		} else {
			lvCourses.setLoadable(false);
			if (searchResultCourses.size() > 0) {
				Toast.makeText(this, "已到达最后一条", Toast.LENGTH_SHORT).show();
			}
		}

		adapter.notifyDataSetChanged();

		// An empty list here means nothing matched the keyword at all, for example a first search
		// with no results; reaching the end after some results does not show this hint.
		if (searchResultCourses.size() == 0) {
			Toast.makeText(this, "无结果，输入其他关键词试试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onLoadMore() {
		searchResultModel.loadMore();
	}

	@Override
	public void onLoadNew() {
	}

	private void goBack() {
		this.finish();
	}

}
