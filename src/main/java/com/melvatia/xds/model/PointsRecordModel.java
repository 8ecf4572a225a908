/*
 * Pages through the user's points records for PointsRecordActivity. The URL, one parameter map and
 * one GetPointsTask are made once in the constructor and reused by every loadMore call, which only
 * rewrites pageNum in the map. Replies are parsed as MyPointsResult and routed back through
 * handleGetPointsResult, which keeps pageNum in step with the last page that loaded.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.PointsRecordActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyPointsResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

public class PointsRecordModel {
	private Context context;
	public static final String TAG = "PointsRecordModel";
	
	private String url;
	private Map<String,String> params ;
	private int pageNum;
	private GetPointsTask getPointsTask;
    
	public PointsRecordModel(Context context){
		this.context = context;
		getPointsTask = new GetPointsTask(context);
		params = new HashMap<String,String>();
		url = URLUtils.getMyPointsUrl(AccessToken.getInstance(context));
		// Starts at 1, so the first loadMore asks for page 2.
		pageNum = 1;
	}

	public void loadMore() {
		// The page number advances before the request; a failed page steps it back.
		pageNum++;
		params.put("pageNum", ""+pageNum);
		getPointsTask.execute(HttpTask.METHOD_POST, params, url);
	}
	

	private class GetPointsTask extends HttpTask {

		public GetPointsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			handleGetPointsResult(getDataSucceed,result);

		}

		@Override
		public BaseResult parse(String resultJson) {
			return FastJsonUtils.getResult(resultJson, MyPointsResult.class);
		}
	}

	private void handleGetPointsResult(boolean getDataSucceed,
			BaseResult result) {
		// a failed page is asked for again by the next load-more
		if (!getDataSucceed && pageNum > 1) {
			// For example, if page 3 fails, pageNum falls to 2 and the next loadMore asks for 3
			// again; it never drops below 1.
			pageNum--;
		}
		if(context instanceof PointsRecordActivity){
			((PointsRecordActivity)context).handleGetPointsResult(getDataSucceed, result);
		}
		
	}



}
