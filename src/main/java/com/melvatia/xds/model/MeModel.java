/*
 * Loads the signed-in user's profile and portrait for a MeFragment. getUserinfo builds the profile
 * URL from the stored AccessToken and sends a GET through GetUserinfoTask. The reply is parsed as
 * a UserinfoResult, cached locally when it holds data, and then handed to the fragment.
 * getPortrait fetches the image with GetImageTask and passes the bitmap, or the failure, to the
 * fragment. Both paths report to the fragment whether they succeed or fail.
 */
package com.melvatia.xds.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.UserinfoResult;
import com.melvatia.xds.fragment.MeFragment;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

public class MeModel{
	
	public static final String TAG = "MeModel";
	
	private Context context;
	
	/**
	 * Receives every result from this model and is called directly, with no type check.
	 */
	private MeFragment fragment;
	
	public MeModel(Context context,MeFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}
	
	/**
	 * 缓存用户信息到本地
	 */
	private void saveUserinfo(boolean getDataSucceed,BaseResult baseResult) {
		if (getDataSucceed) {
			UserinfoResult result = (UserinfoResult)baseResult;
			// A successful reply can still carry no user object. Nothing is cached in that case,
			// but the result is still forwarded.
			if (result.getResult() != null) {
				UserinfoKeeper.writeUserinfo(context, result.getResult());
			}
		}
	}
	
	private void showPortrait(boolean getDataSucceed,Bitmap bitmap) {
		fragment.showPortrait(getDataSucceed, bitmap);
	}
	
	private void handleGetUserinfoResult(boolean getDataSucceed,BaseResult baseResult) {
		fragment.handleGetUserinfoResult(getDataSucceed,baseResult);
	}
	
	
	
	
	public void getPortrait(String url){
		new GetImageTask(context,true){
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bitmap) {
				showPortrait(getDataSucceed, bitmap);
			}
		}.getImage(url, 120);
	}
	/**
	 * 获取用户详细信息
	 */
	public void getUserinfo() {
		// 使用AccessToken获取个人信息
		AccessToken aToken = AccessToken.getInstance(context);
		// With no token no request is made, so the fragment gets no callback for this call.
		if(aToken == null){
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
			return;
		}
		String userinfoUrl = URLUtils.getUserinfoURL(aToken);
		// A GET: no parameter map is used for this request.
		new GetUserinfoTask(context).execute(HttpTask.METHOD_GET, null, userinfoUrl);
	}
	/**
	 * 获取用户信息任务
	 */
	private class GetUserinfoTask extends HttpTask {

		public GetUserinfoTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			// The cache is written before the fragment is told, so the fragment can read the new
			// profile from local storage.
			saveUserinfo(getDataSucceed,result);
			handleGetUserinfoResult(getDataSucceed,result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, UserinfoResult.class);
		}
	}

}
