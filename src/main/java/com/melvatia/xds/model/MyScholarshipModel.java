/*
 * Pages through the user's scholarships for MyScholarshipsActivity. The constructor builds one
 * task, a parameter map preset with a fixed status value, and the URL from the stored token.
 * getScholarship resets to page 1 and loadMore advances one page, and both post the shared map.
 * showScholarship rolls the page back on a failed later page and forwards the result to the
 * activity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyScholarshipsActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyScholarshipResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class MyScholarshipModel {
	
	public static final String TAG = "MySchalorshipModel";

	private GetScholarshipTask getScholarshipTask;

	private Map<String,String> params;

	private Context context;
	
	/**
	 * Example: after pages 1 to 3 have loaded, a failed request for page 4 leaves this at 3, and
	 * the next loadMore retries page 4.
	 */
	private int pageNum;
	
	private String url;

	public MyScholarshipModel(Context context) {
		this.context = context;
		getScholarshipTask = new GetScholarshipTask(context);
		params = new HashMap<String,String>();
		// Set once and never removed, so every request carries this status alongside pageNum.
		params.put("status", "3");
		// The token is read only here, so this URL stays fixed for the life of the model.
		url = URLUtils.getMyScholarshipUrl(AccessToken.getInstance(context));
	}

	private void showScholarship(boolean getDataSucceed,BaseResult baseResult) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		if (context instanceof MyScholarshipsActivity) {
			((MyScholarshipsActivity)context).showScholarship(getDataSucceed, baseResult);
		}
	}

	public void getScholarship() {
		pageNum = 1;
		params.put("pageNum", ""+pageNum);
		getScholarshipTask.execute(HttpTask.METHOD_POST, params, url);
	}
	
	public void loadMore(){
		pageNum ++ ;
		params.put("pageNum", ""+pageNum);
		getScholarshipTask.execute(HttpTask.METHOD_POST, params, url);
	}

	private class GetScholarshipTask extends HttpTask {
		
		public GetScholarshipTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			showScholarship(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, MyScholarshipResult.class);
		}
	}
}
