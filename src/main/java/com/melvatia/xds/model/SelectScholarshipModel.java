/*
 * Fetches the user's scholarships for selection. getScholarship reads the current AccessToken and
 * posts pageNum 1 with status 3 to the scholarship URL. The reply is parsed as MyScholarshipResult
 * and forwarded to the context when that is a SelectScholarshipActivity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.SelectScholarshipActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyScholarshipResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class SelectScholarshipModel {
	public static final String TAG = "SelectScholarshipModel";

	private Context context;

	public SelectScholarshipModel(Context context) {
		this.context = context;
	}

	private class GetScholarshipTask extends HttpTask {

		public GetScholarshipTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			showScholarship(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, MyScholarshipResult.class);
		}

	}

	private void showScholarship(boolean getDataSucceed, BaseResult result) {
		if (context instanceof SelectScholarshipActivity) {
			((SelectScholarshipActivity) context).showScholarship(getDataSucceed, result);
		}
	}

	public void getScholarship() {
		// The token is read on each call rather than kept in a field. When it is missing, the
		// request stops after logging, so no result reaches the activity.
		AccessToken aToken = AccessToken.getInstance(context);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		} else {
			String url = URLUtils.getMyScholarshipUrl(aToken);
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNum", "1");
			params.put("status", "3");
			new GetScholarshipTask(context).execute(HttpTask.METHOD_POST, params, url);
		}
	}

}
