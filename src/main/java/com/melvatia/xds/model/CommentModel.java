/*
 * Posts a new comment. comment builds the add-comment URL and runs a fresh AddCommentTask. The
 * task's parse reads the reply as a plain BaseResult, and its handleResult passes the outcome to
 * showAddResult. showAddResult reaches the screen only when the context is a CommentActivity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.CommentActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.Map;

public class CommentModel {

	public static final String TAG = "AddCommentModel";

	private Context context;


	public CommentModel(Context context) {
		super();
		this.context = context;
	}


	private void showAddResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof CommentActivity) {
			((CommentActivity) context).showAddResult(getDataSucceed, result);
		}
	}


	
	public void comment(Map<String, String> params) {
		// The token is looked up on every call, so a token replaced after this model was built is
		// still the one used.
		String url = URLUtils.addCommentURL(AccessToken.getInstance(context));
		new AddCommentTask(context).execute(HttpTask.METHOD_POST, params, url);
	}


	private class AddCommentTask extends HttpTask {

		public AddCommentTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CommentModel.this.showAddResult(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}

	}
}
