/*
 * Runs a paged course search. search starts at page 1 and merges extra filters into a shared param
 * map; loadMore moves to the next page and reposts the same map to the same URL. city and lbs are
 * put into the map once, in the constructor. A location request also starts there, and its result
 * refreshes locInfo and the stored locate info but not the lbs already in params. Results go to
 * the context when it is a SearchResultActivity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.SearchResultActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.base.LocateObserver;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseResult;
import com.melvatia.xds.bean.LocateInfo;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.tool.BaiduLocationHelper;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class SearchResultModel implements LocateObserver {

	public static final String TAG = "SearchResultModel";

	private String url;
	/**
	 * Shared across calls: keys from earlier search calls stay unless overwritten, since putAll
	 * only adds or replaces.
	 */
	private Map<String, String> params;
	private Context context;
	private SearchTask searchTask;
	/**
	 * Page currently requested; search resets it to 1 and loadMore increments it before sending.
	 */
	private int pageNum;
	private LocateInfo locInfo;

	private class SearchTask extends HttpTask {

		public SearchTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			showSearchResult(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, CourseResult.class);
		}
	}

	public SearchResultModel(Context context) {
		this.context = context;
		locInfo = UserinfoKeeper.getLocateInfo(context);

		AccessToken aToken = AccessToken.getInstance(context);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
		// Built once here, so every search and loadMore posts to the URL for the token present at
		// construction.
		url = URLUtils.searchCourseURL(aToken);
		searchTask = new SearchTask(this.context);
		params = new HashMap<String, String>();
		params.put("city", getCity());
		params.put("lbs", locInfo.getLocation());

		new BaiduLocationHelper(context.getApplicationContext(), this).locate();
	}

	private String getCity() {
		String city;
		city = UserinfoKeeper.getSelectedCity(context);
		// Falls back to the located city when no city was selected.
		if (city == null) {
			city = UserinfoKeeper.getLocateInfo(context).getLocCity();
		}
		return city;
	}

	private void showSearchResult(boolean getDataSucceed, BaseResult result) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			// For example, a failed page 3 leaves pageNum at 2, so the next loadMore asks for page
			// 3 again; page 1 is never stepped down to 0.
			pageNum--;
		}
		if (context instanceof SearchResultActivity) {
			((SearchResultActivity) context).showSearchResult(getDataSucceed, result);
		}
	}

	@Override
	public void locateSucceed(boolean succeed, LocateInfo locateInfo) {
		if (succeed) {
			locInfo = locateInfo;
			UserinfoKeeper.writeLocateInfo(context, locateInfo);
			Logger.d(TAG, "===== location ====>> " + locateInfo.getLocation());
			Logger.d(TAG, "===== location ====>> " + locateInfo.getLocCity());
		}
	}

	public void search(Map<String, String> suppleParams) {
		pageNum = 1;
		// Caller filters are merged before pageNum is set, so any pageNum in suppleParams is
		// overwritten with 1.
		params.putAll(suppleParams);
		params.put("pageNum", pageNum + "");
		searchTask.execute(HttpTask.METHOD_POST, params, url);
	}

	public void loadMore() {
		pageNum++;
		params.put("pageNum", pageNum + "");
		searchTask.execute(HttpTask.METHOD_POST, params, url);
	}

}
