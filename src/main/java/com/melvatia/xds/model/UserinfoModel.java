/*
 * Backs the user info screen: editing profile fields, uploading and downloading the portrait, and
 * logging off. Field edits and portrait uploads post to URLs built from the AccessToken captured
 * in the constructor. Log-off instead performs a tourist login and installs the returned tourist
 * token. Most outcomes are forwarded to the context when it is a UserinfoActivity; the downloaded
 * portrait is handed to the context through a direct cast.
 */
package com.melvatia.xds.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.melvatia.xds.activity.UserinfoActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.task.LoginTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

public class UserinfoModel {

	public static final String TAG = "UserinfoModel";

	private Context context;
	private AccessToken aToken;

	public UserinfoModel(Context context) {
		this.context = context;
		aToken = AccessToken.getInstance(context);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	/**
	 * Log-off reuses the login request with tourist parameters; logOff only delegates to login.
	 */
	private class MLogOffTask extends LoginTask {

		public MLogOffTask(Context context) {
			super(context);
		}

		public void logOff(Map<String, String> logOffParams) {
			super.login(logOffParams);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			// The result is forwarded first. On success, user info is cleared and the tourist
			// token, marked not logged in, replaces the stored one.
			sendLogOffResult(getDataSucceed, result);
			if (getDataSucceed) {
				LoginResult lResult = (LoginResult) result;
				AccessToken touristToken = lResult.getResult();
				touristToken.setLogedIn(false);
				UserinfoKeeper.clear(UserinfoModel.this.context);
				// 将AccessToken信息写入本地
				AccessToken.changeInstance(touristToken, UserinfoModel.this.context);
			}
		}

	}

	private class AlterUserinfoTask extends HttpTask {

		/**
		 * Name of the edited field, carried from alterUserinfo to setHasUpdate so the activity
		 * learns which edit finished.
		 */
		private String key;

		public AlterUserinfoTask(Context context, String key) {
			super(context);
			this.key = key;
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			setHasUpdate(getDataSucceed, result, key);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}

	}

	private class UploadPortraitTask extends HttpTask {

		public UploadPortraitTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			// Only the success flag is passed on; the response body is not used.
			showPortrait(getDataSucceed);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}

	}

	private void sendLogOffResult(boolean getDataSucceed, BaseResult result) {
		if (context instanceof UserinfoActivity) {
			((UserinfoActivity) context).sendLogOffResult(getDataSucceed, result);
		}
	}

	private void showPortrait(boolean succeed) {
		if (context instanceof UserinfoActivity) {
			((UserinfoActivity) context).showPortrait(succeed);
		}
	}

	public void alterUserinfo(Map<String, String> params, String key) {
		String url = URLUtils.alterUserinfoURL(aToken);
		new AlterUserinfoTask(context, key).execute(HttpTask.METHOD_POST, params, url);
	}

	public void getPortrait(String url) {
		GetImageTask getImageTask = new GetImageTask(context, true) {

			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bitmap) {
				if (getDataSucceed) {
					((UserinfoActivity) UserinfoModel.this.context).showPortrait(bitmap);
				}
			}

		};
		getImageTask.getImage(url, 120);
	}

	public void logOff() {

		Map<String, String> logOffparams = new HashMap<String, String>();
		// lbs is the stored locate info, which the start and search-result screens write after a
		// successful location callback.
		String location = UserinfoKeeper.getLocateInfo(context).getLocation();
		logOffparams.put("lbs", location);
		logOffparams.put("loginType", LoginUtils.LOGIN_TYPE_TOURIST);

		new MLogOffTask(context).logOff(logOffparams);
	}

	public void setHasUpdate(boolean getDataSucceed, BaseResult result, String key) {
		if (context instanceof UserinfoActivity) {
			((UserinfoActivity) context).setHasUpdate(getDataSucceed, key);
			// The server's message is shown on both success and failure, and only for a
			// UserinfoActivity context.
			Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void uploadPortrait(String base64Portrait) {
		String url = URLUtils.updatePortraitURL(aToken);
		Map<String, String> uploadPortraitParams = new HashMap<String, String>();
		// The portrait goes as a base64 string in the form field image, so the caller must encode
		// it first.
		uploadPortraitParams.put("image", base64Portrait);
		new UploadPortraitTask(context).execute(HttpTask.METHOD_POST, uploadPortraitParams, url);
	}
}
