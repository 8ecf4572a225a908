/*
 * Lists the user's orders by type, page by page, and deletes orders for MyOrdersActivity. When no
 * token is stored, the list task, parameters and URL are never created, and both list methods do
 * nothing. getOrders records the type and starts at page 1. getMoreOrders then posts the next page
 * with that same type. deleteOrders posts the given orders string through a new DeleteOrdersTask
 * each time. List and delete results go to separate activity callbacks.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyOrdersActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyOrdersResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class MyOrdersModel {
	
	public static final String TAG = "OrdersModel";

	private GetMyOrdersTask getOrdersTask;

	private Map<String,String> params;

	private Context context;
	private int pageNum;
	/**
	 * Set by getOrders and reused by getMoreOrders, so later pages keep the filter of the last
	 * getOrders call.
	 */
	private String type;
	private String url;
	/**
	 * Read once at construction. Its null check guards the list methods, because getOrdersTask,
	 * params and url exist only when it is non-null.
	 */
	private AccessToken aToken;

	public MyOrdersModel(Context context) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		if (aToken == null) {
            Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}else{
			this.getOrdersTask = new GetMyOrdersTask(context);
			params = new HashMap<String,String>();
			url = URLUtils.getOrderUrl(aToken);
		}
	}

	private void handleGetMyOrdersResult(boolean getDataSucceed,BaseResult baseResult) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			pageNum--;
		}
		if (context instanceof MyOrdersActivity) {
			((MyOrdersActivity)context).handleGetMyOrdersResult(getDataSucceed, baseResult);;
		}
	}
	
	public void getMoreOrders(){
		// Without a token the call does nothing, and the activity receives no callback.
		if (aToken != null) {
			pageNum ++;
			params.put("pageNum", pageNum+"");
			params.put("type", type);
			getOrdersTask.execute(HttpTask.METHOD_POST, params, url);
		}
	}

	public void getOrders(String type) {
		if (aToken != null) {
			// Example: getOrders("x") posts page 1 with type "x". Two getMoreOrders calls then
			// post pages 2 and 3, both with type "x".
			this.type = type;
			pageNum = 1;
			params.put("pageNum", pageNum+"");
			params.put("type", type);
			getOrdersTask.execute(HttpTask.METHOD_POST, params, url);
		}
	}

	public void deleteOrders(String orders) {
		// A separate map is used so that deleting does not disturb the paging parameters shared by
		// the list requests.
		Map<String, String> deleteParams = new HashMap<String,String>();
		deleteParams.put("orders",orders);
		String deleteUrl = URLUtils.deleteOrdersUrl(aToken);
		new DeleteOrdersTask(context).execute(HttpTask.METHOD_POST, deleteParams, deleteUrl);
	}
	
	private class DeleteOrdersTask extends HttpTask {

		public DeleteOrdersTask(Context context) {
			super(context);
		}
		
		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			handleDeleteOrdersResult(getDataSucceed,baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			// Parsed only as the base result type, so the activity receives just the common
			// fields.
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}
	}

	/**
	 * Does not touch pageNum or the paging state.
	 */
	private void handleDeleteOrdersResult(boolean getDataSucceed,BaseResult baseResult) {
		if (context instanceof MyOrdersActivity) {
			((MyOrdersActivity)context).handleDeleteOrdersResult(getDataSucceed, baseResult);;
		}
	}

	private class GetMyOrdersTask extends HttpTask {
		
		public GetMyOrdersTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			handleGetMyOrdersResult(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, MyOrdersResult.class);
		}
	}
}
