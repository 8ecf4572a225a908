/*
 * Loads recommended courses page by page for the home fragment, using the city selected in the
 * user settings. getCourse records the page number and whether this is a fresh load, then posts
 * the request. The task's handleResult reads those fields and passes the reply to the fragment. A
 * non-empty first page is also cached in the database.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseResult;
import com.melvatia.xds.db.DBCommendCourseUtils;
import com.melvatia.xds.fragment.HomeFragment;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;

/**
 * 推荐课程 页面模型类
 * 
 */
public class HomeModel {

	public static final String TAG = "CourseModel";

	private HomeFragment fragment;
	private Context context;
	private AccessToken aToken;
	private int pageNum;
	private boolean isLoadNew;


	public HomeModel(Context context, HomeFragment fragment) {
		super();
		this.context = context;
		this.fragment = fragment;
		aToken = AccessToken.getInstance(context);
		if(aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}



	private String getCity() {
		return UserinfoKeeper.getSelectedCity(context);
	}




	/**
	 * 获取推荐课程
	 *
	 * @param pageNum 页号
	 */
	public void getCourse(int pageNum) {
		if (aToken != null) {
			// These fields are read when the reply arrives, so they hold the values of the latest
			// call. Page 1 marks a new load: getCourse(1) sets isLoadNew to true, and getCourse(2)
			// sets it to false.
			this.pageNum = pageNum;
			isLoadNew = pageNum == 1;
			String url = URLUtils.recomCourseURL(aToken);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pageNum", String.valueOf(pageNum));
			params.put("city", getCity());
			new GetCourseTask(context).execute(HttpTask.METHOD_POST, params, url);
		}
	}


	private class GetCourseTask extends HttpTask {

		public GetCourseTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			HomeModel.this.fragment.showCourses(HomeModel.this.isLoadNew, getDataSucceed, result);
			// Only a successful first page is cached, and only when it has at least one course.
			// The cast holds because parse uses CourseResult.
			if (HomeModel.this.pageNum == 1 && getDataSucceed) {
				CourseResult cResult = (CourseResult) result;
				if (cResult.getResult() != null && cResult.getResult().size() != 0) {
					DBCommendCourseUtils.save(HomeModel.this.context, cResult.getResult());
				}
			}
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, CourseResult.class);
		}
	}


}
