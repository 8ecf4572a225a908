/*
 * Uploads the user's push setting and reports the server's answer to PushSettingActivity. The
 * setting travels inside the URL that URLUtils builds with the stored AccessToken, so the request
 * is a GET with no parameters. The reply is parsed as a plain BaseResult and forwarded only when
 * the context is that activity.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.PushSettingActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

public class PushSettingModel {
	private Context context;
	private AccessToken aToken;
	public static final String TAG = "PushSettingModel";
	
	public PushSettingModel(Context context){
		this.context = context;
		aToken = AccessToken.getInstance(context);
		if(aToken==null){
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}
	

	private class UploadPushSettingTask extends HttpTask{
		
		public UploadPushSettingTask(Context context) {
			super(context);
		}

		@Override
		public BaseResult parse(String resultJson) {
			return FastJsonUtils.getResult(resultJson, BaseResult.class);
		}
		
		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			sendResult(getDataSucceed, result);
		}
	}
	private void sendResult(boolean getDataSucceed, BaseResult result) {
		if(context instanceof PushSettingActivity){
			((PushSettingActivity)context).showResult(getDataSucceed, result);
		}
		
	}

	public void uploadSetting(String pushSetting){
		String url = URLUtils.uploadPushSettingURL(aToken,pushSetting);
    	// A new task is made for each upload.
    	new UploadPushSettingTask(context).execute(HttpTask.METHOD_GET, null, url);
	}
}
