package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.AllCommentsActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseCommentResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a course's comments page by page and passes each result to the hosting
 * AllCommentsActivity.
 */
public class AllCommentsModel {

	private Context context;
	private Map<String, String> params;
	private AccessToken aToken;
	private String url;
	private GetCommentsTask getCommentsTask;

	/**
	 * Stays 0 until a load is requested, so the first getMoreComments call asks for page 1.
	 */
	private int pageNum = 0;

	public AllCommentsModel(Context context, String cid) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		getCommentsTask = new GetCommentsTask(context);

		url = URLUtils.getCourseCommentURL(aToken);
		params = new HashMap<String, String>();
		params.put("cid", cid);
	}


	/**
	 * Results are dropped when the context is not an AllCommentsActivity.
	 */
	private void handleGetCommentsResult(boolean getDataSucceed, BaseResult result) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		if (context instanceof AllCommentsActivity) {
			((AllCommentsActivity) context).handleGetCommentsResult(getDataSucceed, result);
		}
	}

	public void getMoreComments() {
		if (aToken != null) {
			// Advances from the last page asked for; a failed page steps it back.
			pageNum++;
			params.put("pageNum", String.valueOf(this.pageNum));
			getCommentsTask.execute(HttpTask.METHOD_POST, params, url);
		}
	}

	public void getNewComments() {
		if (aToken != null) {
			// Restarts paging, so a later getMoreComments call asks for page 2.
			pageNum = 1;
			params.put("pageNum", String.valueOf(this.pageNum));
			getCommentsTask.execute(HttpTask.METHOD_POST, params, url);
		}
	}


	private class GetCommentsTask extends HttpTask {
        private BaseResult cResult;
        public GetCommentsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
            // Keeps the object produced by parse for this response, and falls back to the task's
            // own result when parse has not set one (no response).
            if (cResult == null) {
                cResult = result;
            }
			AllCommentsModel.this.handleGetCommentsResult(getDataSucceed, cResult);
			cResult = null;
		}

		@Override
		public BaseResult parse(String resultStr) {
            cResult = FastJsonUtils.getResult(resultStr, CourseCommentResult.class);
            return cResult;
		}
	}



}
