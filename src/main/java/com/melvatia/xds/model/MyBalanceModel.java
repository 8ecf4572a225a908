/*
 * Pages through the user's balance records for MyBalanceActivity. One task, one URL and one
 * parameter map are created at construction and reused for every request. getBalance restarts at
 * page 1, loadMore asks for the next page, and each posts the current pageNum. showBalance steps
 * the page back when a later page fails and forwards every result to the activity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyBalanceActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyBalanceResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class MyBalanceModel {
	
	public static final String TAG = "MyBalanceModel";

	private GetBalanceTask getBalanceTask;

	private Map<String,String> params;

	private Context context;
	
	/**
	 * Stays 0 until getBalance runs. Example: pages 1 and 2 are loaded, loadMore asks for 3 and
	 * fails, the counter drops back to 2, and the next loadMore asks for 3 again.
	 */
	private int pageNum;
	
	private String url;

	public MyBalanceModel(Context context) {
		this.context = context;
		getBalanceTask = new GetBalanceTask(context);
		// The token is read only once, here. A token that changes later is not reflected in this
		// URL.
		url = URLUtils.getMyBalanceUrl(AccessToken.getInstance(context));
		params = new HashMap<String,String>();
	}

	private void showBalance(boolean getDataSucceed,BaseResult baseResult) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		if (context instanceof MyBalanceActivity) {
			((MyBalanceActivity)context).showBalance(getDataSucceed, baseResult);
		}
	}

	public void getBalance() {
		// Starting over resets the page count, so the activity can replace its list instead of
		// appending to it.
		pageNum = 1;
		params.put("pageNum", ""+pageNum);
		getBalanceTask.execute(HttpTask.METHOD_POST, params, url);
	}
	
	public void loadMore(){
		pageNum ++;
		params.put("pageNum", ""+pageNum);
		getBalanceTask.execute(HttpTask.METHOD_POST, params, url);
	}

	private class GetBalanceTask extends HttpTask {
		
		public GetBalanceTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			showBalance(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, MyBalanceResult.class);
		}
	}
}
