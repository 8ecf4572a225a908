/*
 * Launch screen: it turns off debug output for the app logger and JPush, then starts StartModel,
 * which decides where the app goes next. It plays a 300 ms entry animation on the background,
 * registers with WeChat and initialises the Baidu map SDK. goMain and goGuide are public so that
 * StartModel, which is given this activity, can route to the main or guide screen. Both finish
 * this activity, so back never returns to the launch screen.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.melvatia.xds.R;
import com.melvatia.xds.model.StartModel;
import com.melvatia.xds.utils.Logger;

/**
 * 启动界面
 */
@ContentView(R.layout.activity_start)
public class StartActivity extends Activity {
	/** 背景区域 */
	@ViewInject(R.id.rl_start)
	private RelativeLayout rlStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// false silences both Logger and JPush debug output; passing true turns both on together.
		setDebugMode(false);
		// Runs before the animation and SDK setup, so the model's routing begins while this screen
		// is still being prepared.
		new StartModel(this).execute(); // 检测启动模式并进行相应动作
		showAnimation();
		regToWX();
		initBaidumap();
	}

	private void setDebugMode(boolean isDebug) {
		Logger.setDebugMode(isDebug);
		JPushInterface.setDebugMode(isDebug);
	}

	// 显示动画
	private void showAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.start_anim);
		// Overrides whatever duration the start_anim resource declares and fixes it at 300 ms.
		animation.setDuration(300);
		rlStart.startAnimation(animation);
	}

	// 注册微信
	private void regToWX() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",
				false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	/** 初始化Baidumap */
	private void initBaidumap() {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
	}

	/** 去主界面 */
	public void goMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish drops the launch screen from the back stack once the main screen starts.
		finish();
	}

	/** 去引导界面 */
	public void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
}
