/*
 * Pages through the user's comments for MyCommentsActivity. The constructor fixes the task, the
 * parameter map and the comment URL built from the stored token. getComments sends page 1 and
 * loadMore sends the next page, both as POST requests carrying pageNum. Each reply is parsed as
 * MyCommentsResult. The page counter is rolled back on a failed later page, and the result goes to
 * the activity's handleGetCommentsResult.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyCommentsActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyCommentsResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class MyCommentsModel {
	
	public static final String TAG = "CommentsModel";
	
	private GetCommentsTask getCommentsTask;

	private Map<String,String> params;

	private Context context;
	
	/**
	 * Example: after page 1 loads, loadMore makes this 2. If that request fails, the counter
	 * returns to 1 and the next loadMore asks for 2 again.
	 */
	private int pageNum;
	
	private String url;

	public MyCommentsModel(Context context) {
		this.context = context;
		getCommentsTask = new GetCommentsTask(context);
		params = new HashMap<String,String>();
		// The token is fetched once at construction, so this URL keeps whatever token existed
		// then.
		url = URLUtils.getMyCommentUrl(AccessToken.getInstance(context));
	}
	
	private void handleGetCommentsResult(boolean getDataSucceed,BaseResult baseResult) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		if (context instanceof MyCommentsActivity) {
			((MyCommentsActivity)context).handleGetCommentsResult(getDataSucceed, baseResult);;
		}
	}

	public void getComments() {
		// Only this pageNum entry changes between calls. The same map object is sent each time.
		pageNum = 1;
		params.put("pageNum", ""+pageNum);
		getCommentsTask.execute(HttpTask.METHOD_POST, params, url);
	}
	
	public void loadMore(){
		pageNum ++ ;
		params.put("pageNum", ""+pageNum);
		getCommentsTask.execute(HttpTask.METHOD_POST, params, url);
	}

	private class GetCommentsTask extends HttpTask {
		
		public GetCommentsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			handleGetCommentsResult(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, MyCommentsResult.class);
		}
	}
}
