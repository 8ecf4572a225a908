/*
 * Pages through the user's messages for MyMessagesActivity. The task, the parameter map and the
 * URL from getMessageUrl are created once and shared by getMessages and loadMore. getMessages
 * resets to page 1, and loadMore advances one page. Replies are parsed as MessageResult. On a
 * failed later page the counter steps back one, and every result is forwarded to the activity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyMessagesActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MessageResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class MyMessagesModel {
	
	public static final String TAG = "MessageModel";

	private GetMessagesTask getMessagesTask;

	private Map<String,String> params;

	private Context context;
	
	/**
	 * Stays at 0 until the first getMessages. Calling loadMore before that sends page 1.
	 */
	private int pageNum;
	
	private String url;

	public MyMessagesModel(Context context) {
		this.context = context;
		getMessagesTask = new GetMessagesTask(context);
		params = new HashMap<String,String>();
		// The stored token is read once, here, so a later login does not change this URL.
		url = URLUtils.getMessageUrl(AccessToken.getInstance(context));
	}

	private void handleGetMessagesResult(boolean getDataSucceed,BaseResult baseResult) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		// If the context is not a MyMessagesActivity, the result is dropped.
		if (context instanceof MyMessagesActivity) {
			((MyMessagesActivity)context).handleGetMessagesResult(getDataSucceed, baseResult);
		}
	}

	public void getMessages() {
		pageNum = 1;
		params.put("pageNum", ""+pageNum);
		getMessagesTask.execute(HttpTask.METHOD_POST, params, url);
	}
	
	public void loadMore(){
		pageNum ++;
		params.put("pageNum", ""+pageNum);
		getMessagesTask.execute(HttpTask.METHOD_POST, params, url);
	}

	private class GetMessagesTask extends HttpTask {
		
		public GetMessagesTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			handleGetMessagesResult(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, MessageResult.class);
		}
	}
}
