/*
 * Pages through the user's collection list for MyCollectionsActivity. The URL comes from
 * getCartURL and replies are parsed as CartResult. A single task and parameter map are reused.
 * getCollections starts at page 1, and loadMore posts the next page number.
 * handleGetCollectionsResult undoes the page step when a later page fails, then forwards the
 * result to the activity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyCollectionsActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CartResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class MyCollectionsModel {
	
	public static final String TAG = "MyCollectionsModel";
	
	private GetCollectionsTask getCollectionsTask;

	private Map<String,String> params;

	private Context context;
	
	/**
	 * Starts at 0. If loadMore is called before getCollections, it requests page 1.
	 */
	private int pageNum;
	
	private String url;

	public MyCollectionsModel(Context context) {
		this.context = context;
		AccessToken aToken = AccessToken.getInstance(context);
		// A missing token is only logged. Construction carries on, and the URL is still built from
		// the null token.
		if (aToken == null) {
            Logger.e(TAG, "！！！，本地没有存储AccessToken！");
        }
		this.url = URLUtils.getCartURL(aToken);
		this.getCollectionsTask = new GetCollectionsTask(context);
		params = new HashMap<String,String>();
	}

	public void getCollections() {
		// Page 1 is never stepped back on failure, because the guard below needs pageNum above 1.
		// A failed first load is simply retried by calling getCollections again.
		pageNum = 1;
		params.put("pageNum", pageNum+"");
		getCollectionsTask.execute(HttpTask.METHOD_POST, params, url);
	}
	
	public void loadMore(){
		pageNum ++ ;
		params.put("pageNum", pageNum+"");
		getCollectionsTask.execute(HttpTask.METHOD_POST, params, url);
	}
	
	private void handleGetCollectionsResult(boolean getDataSucceed,BaseResult baseResult) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		// A context that is not a MyCollectionsActivity receives no callback, even though the page
		// counter has already been adjusted.
		if (context instanceof MyCollectionsActivity) {
			((MyCollectionsActivity)context).showCollections(getDataSucceed, baseResult);;
		}
	}

	private class GetCollectionsTask extends HttpTask {
		
		public GetCollectionsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			handleGetCollectionsResult(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, CartResult.class);
		}
	}
}
