/*
 * Loads the first page of hot courses for the user's selected city and passes the parsed
 * CourseResult to the owning SearchFragment. The AccessToken is captured in the constructor, and a
 * missing one is only logged. getHotCourse builds its URL from that token and posts pageNum 1 plus
 * city. Results go to the fragment reference given at construction, not to the context.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseResult;
import com.melvatia.xds.fragment.SearchFragment;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class SearchFragmentModel {
	public static final String TAG = "SearchFragmentModel";

	private Context context;
	private AccessToken aToken;
	private SearchFragment fragment;

	public SearchFragmentModel(Context context, SearchFragment fragment) {
		this.context = context;
		this.fragment = fragment;

		aToken = AccessToken.getInstance(context);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	private class GetHotCourseTask extends HttpTask {

		public GetHotCourseTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			showHotCourses(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, CourseResult.class);
		}

	}

	private String getCity() {
		// Reads only the selected city, with no fallback to the located city; whatever it returns,
		// null included, is put as the city param.
		return UserinfoKeeper.getSelectedCity(context);
	}

	private void showHotCourses(boolean getDataSucceed, BaseResult result) {
		// No type check is done here; the fragment passed to the constructor is called directly.
		fragment.showHotCourses(getDataSucceed, result);
	}

	public void getHotCourse() {
		String url = URLUtils.getHotCourseURL(aToken);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageNum", "1");
		params.put("city", getCity());
		new GetHotCourseTask(context).execute(HttpTask.METHOD_POST, params, url);
	}

}
