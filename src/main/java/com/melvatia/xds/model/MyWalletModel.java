/*
 * Loads the user's wallet for MyWalletActivity. getMyWallet builds the URL from the token read at
 * construction and sends a GET with no parameters through a new GetMyWalletTask. The reply is
 * parsed as MyWalletResult and passed to the activity, which receives the result whether the
 * request succeeds or fails.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.MyWalletActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.MyWalletResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

public class MyWalletModel {
	
	public static final String TAG = "MyWalletModel";

	private Context context;
	
	private AccessToken aToken;
	
	public MyWalletModel(Context context) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		// Only logged. getMyWallet has no null check and still builds its URL from this token.
		if (aToken == null) {
            Logger.e(TAG, "！！！，本地没有存储AccessToken！");
        }
	}
	
	private void showMyWallet(boolean getDataSuccess,BaseResult baseResult) {
		// Any other context receives no callback.
		if(context instanceof MyWalletActivity){
			((MyWalletActivity)context).showMyWallet(getDataSuccess, baseResult);
		}
	}

	public void getMyWallet() {
		String url = URLUtils.getMyWalletUrl(aToken);
		// A GET request, so the parameter map is null.
		new GetMyWalletTask(context).execute(HttpTask.METHOD_GET, null, url);
	}
	
	
	private class GetMyWalletTask extends HttpTask{

		public GetMyWalletTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult baseResult) {
			showMyWallet(getDataSucceed, baseResult);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr ,MyWalletResult.class);
		}
		
	}
	
}
