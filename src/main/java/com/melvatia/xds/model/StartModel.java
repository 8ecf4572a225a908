/*
 * Controls the splash screen. The constructor starts a location request, and execute runs three
 * threads that decide when to leave and where to go. One thread logs in as a tourist when no
 * AccessToken is stored and marks a first run. A second sets hasGotMin after the minimum time, and
 * whichever of these two finishes last moves on. The third moves on after the maximum time
 * regardless. goNext picks the guide on a first run and main otherwise.
 */
package com.melvatia.xds.model;

import android.content.Context;

import com.melvatia.xds.activity.StartActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.base.LocateObserver;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LocateInfo;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.task.LoginTask;
import com.melvatia.xds.tool.BaiduLocationHelper;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

public class StartModel implements LocateObserver {

	private final String TAG = "StartModel";

	/**
	 * Upper bound in milliseconds (25 s) after which goNext runs even if the token check has not
	 * finished.
	 */
	private final long SPLASH_SCREEN_TIME_MAX = 25000;
	/**
	 * Lower bound in milliseconds (2 s), so leaving waits at least this long when the token check
	 * finishes first.
	 */
	private final long SPLASH_SCREEN_TIME_MIN = 2000;

	private Context context;

	private volatile boolean hasGotMin = false;
	private volatile boolean hasGotToken = false;
	private boolean hasGoneMain = false;
	private boolean hasGoneGuide = false;

	private boolean isFirst = false;

	/**
	 * Default lbs sent by touristLogin until a successful location callback replaces it.
	 */
	private String location = "0.0,0.0";

	public StartModel(Context context) {
		this.context = context;
		new BaiduLocationHelper(context.getApplicationContext(), this).locate();
	}

	@Override
	public void locateSucceed(boolean succeed, LocateInfo locateInfo) {
		if (succeed) {
			location = locateInfo.getLocation();
			UserinfoKeeper.writeLocateInfo(context, locateInfo);
			Logger.d(TAG, "===== location ====>> " + location);
		}
	}

	public void execute() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (AccessToken.getInstance(context) == null) {
					Logger.e(TAG, "===== token null! =====");
					try {
						// The 1.2 s pause comes before touristLogin reads location, so a location
						// callback arriving within it changes the lbs that is sent.
						Thread.sleep(1200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					touristLogin();
					isFirst = true;
				}
				// Each gating thread sets its own volatile flag and then checks the other's. At
				// least the thread that finishes second calls goNext, and a repeated call is
				// absorbed by the hasGone flags.
				hasGotToken = true;
				Logger.d(TAG, "===== token got! =====");
				if (hasGotMin) {
					goNext();
				}
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(SPLASH_SCREEN_TIME_MAX);
					goNext();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(SPLASH_SCREEN_TIME_MIN);
					hasGotMin = true;
					Logger.d(TAG, "===== min time has got! =====");
					if (hasGotToken) {
						goNext();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	protected void touristLogin() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lbs", location);
		params.put("loginType", LoginUtils.LOGIN_TYPE_TOURIST);

		LoginTask loginTask = new LoginTask(context) {

			@Override
			public void handleResult(boolean getDataSucceed, BaseResult result) {
				if (getDataSucceed) {
					LoginResult lResult = (LoginResult) result;
					// Only a non-null token is stored, marked not logged in, after user info is
					// cleared.
					if (lResult.getResult() != null) {
						AccessToken token = lResult.getResult();
						token.setLogedIn(false);
						UserinfoKeeper.clear(StartModel.this.context);
						AccessToken.changeInstance(token, StartModel.this.context);
					}
				}
			}
		};

		loginTask.login(params);
	}

	private void goNext() {
		if (isFirst) {
			goGuide();
		} else {
			goMain();
		}
	}

	/**
	 * Synchronized with a one-shot flag, so the timed threads open main at most once between them.
	 */
	private synchronized void goMain() {
		if (!hasGoneMain) {
			hasGoneMain = true;
			if (context instanceof StartActivity) {
				((StartActivity) context).goMain();
			}
		}
	}

	private synchronized void goGuide() {
		if (!hasGoneGuide) {
			hasGoneGuide = true;
			if (context instanceof StartActivity) {
				((StartActivity) context).goGuide();
			}
		}
	}

}
