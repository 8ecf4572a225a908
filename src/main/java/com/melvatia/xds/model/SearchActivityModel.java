/*
 * Fetches the search page's frequent words. getFreqWord sends a GET to a URL built from the
 * AccessToken, parses the reply as HotWordsResult, and hands it to the context when that is a
 * SearchActivity. The token is read once in the constructor. A missing token is only logged, and
 * getFreqWord still passes that null value to URLUtils.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.SearchActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.HotWordsResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

public class SearchActivityModel {

	public static final String TAG = "SearchActivityModel";

	private Context context;
	/**
	 * Captured at construction and used for every URL this instance builds.
	 */
	private AccessToken aToken;

	public SearchActivityModel(Context context) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	private class GetFreqWordTask extends HttpTask {

		public GetFreqWordTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			showHotWords(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, HotWordsResult.class);
		}

	}

	private void showHotWords(boolean getDataSucceed, BaseResult result) {
		if (context instanceof SearchActivity) {
			((SearchActivity) context).showHotWords(getDataSucceed, result);
		}
	}

	public void getFreqWord() {
		String url = URLUtils.getFreqWordURL(aToken);
		// A GET with null params, unlike the POST used for calls that send form params.
		new GetFreqWordTask(context).execute(HttpTask.METHOD_GET, null, url);
	}
}
