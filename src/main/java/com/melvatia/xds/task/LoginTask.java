package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.LoginUtils;

import java.util.Map;

/**
 * 登录任务: posts the login through LoginUtils.login on a new thread and hands the LoginResult to
 * handleResult on the main thread. May be started from any thread.
 */
public abstract class LoginTask extends HttpTask {

	public LoginTask(Context context) {
		super(context);
	}

	public void login(final Map<String, String> params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				onResponse(LoginUtils.login(context, params));
			}
		}).start();
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, LoginResult.class);
	}
}
