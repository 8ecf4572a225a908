/*
 * Application subclass that starts the JPush push SDK once per process, right after the framework
 * has created the application object.
 */
package com.melvatia.xds.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class XdsApplication extends Application {

	// TAG for this class
	public static final String TAG = "XdsApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		
		initialJPush();
	}

	/**
	 * 初始化极光推送
	 */
	private void initialJPush() {
		JPushInterface.init(this);
	}
}
