/*
 * Fetches the user's points for MyPointsActivity. getPoints always asks for page 1 only, with a
 * new task on each call. GetPointsTask keeps the raw response text in parse so that handleResult
 * can pass it to the activity alongside the parsed MyPointsResult. When no token is stored,
 * getPoints sends nothing.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyPointsActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyPointsResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;

public class MyPointsModel {
	
	public static final String TAG = "PointsModel";

	private Context context;
	private AccessToken aToken;

	public MyPointsModel(Context context) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		// Only logged here. The null check in getPoints then prevents any request.
		if (aToken == null) {
            Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	private void handleGetPointsResult(boolean getDataSucceed,String resultStr,BaseResult baseResult) {
		if (context instanceof MyPointsActivity) {
			((MyPointsActivity)context).handleGetPointsResult(getDataSucceed, resultStr, baseResult);;
		}
	}

	public void getPoints() {
		if (aToken != null) {
			String url = URLUtils.getMyPointsUrl(aToken);
			HashMap<String , String> params = new HashMap<String,String>();
			// There is no paging here: every call asks for page 1.
			params.put("pageNum", "1");
			new GetPointsTask(context).execute(HttpTask.METHOD_POST, params, url);
		}
	}

	private class GetPointsTask extends HttpTask {
		/**
		 * Set only in parse. If handleResult runs without parse having run, this is null when
		 * passed to the activity.
		 */
		private String resultStr;
		
		public GetPointsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			handleGetPointsResult(getDataSucceed, resultStr, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			// Each call uses its own task instance, so concurrent requests do not overwrite one
			// another's text.
			this.resultStr = resultStr;
			return FastJsonUtils.getResult(resultStr, MyPointsResult.class);
		}
	}
	
	
}
