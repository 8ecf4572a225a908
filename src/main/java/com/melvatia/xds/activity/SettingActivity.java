/*
 * Settings screen: it shows the title and the app's version name and routes each settings bar
 * through one click switch to a private handler. Push settings and the version check first test
 * the network connection and only show a toast when offline. The version check relies on
 * VersionUpdateInfoKeeper and starts VersionUpdateUtils only when the app is reported as out of
 * date. About and help center open their screens with no network check, and back simply finishes.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.sharedpreferences.VersionUpdateInfoKeeper;
import com.melvatia.xds.tool.NetworkState;
import com.melvatia.xds.utils.AppUtils;
import com.melvatia.xds.utils.VersionUpdateUtils;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends Activity {
	/** 标题栏 */
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	/** 系统版本号 */
	@ViewInject(R.id.tv_version)
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature has to be requested before ViewUtils.inject adds the annotated layout,
		// because window features can't change after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		intialView();
	}

	private void intialView() {
		tvTopBarTitle.setText(R.string.title_setting);
		// The label is the fixed prefix followed by the version name that AppUtils reads for this
		// package.
		tvVersion.setText("系统版本" + AppUtils.getVersionName(this));
	}

	/**
	 * xUtils binds every listed id to this method. Adding a bar needs both its id here and a
	 * matching case in the switch, or the click is ignored.
	 */
	@OnClick({ R.id.rl_top_bar_back, R.id.rl_push_setting_bar,
			R.id.rl_version_bar, R.id.rl_evaluate_bar, R.id.rl_help_center_bar,
			R.id.rl_about_bar })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_back: // 返回
			goBack();
			break;
		case R.id.rl_push_setting_bar: // Push设置
			goPushSetting();
			break;
		case R.id.rl_version_bar: // 版本更新
			checkVersion();
			break;
		case R.id.rl_about_bar: // 关于我们
			goAbout();
			break;
		case R.id.rl_evaluate_bar: // 评分
			grade();
			break;
		case R.id.rl_help_center_bar: // 帮助中心
			goHelpCenter();
			break;
		}
	}

	/** Push设置 */
	private void goPushSetting() {
		// When offline only the toast appears and PushSettingActivity is not started.
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, PushSettingActivity.class);
			startActivity(intent);
		}
	}

	/** 检查版本更新 */
	private void checkVersion() {
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			// The outcome depends only on what VersionUpdateInfoKeeper reports. A false answer
			// hands control to VersionUpdateUtils.update with this activity as context.
			if (VersionUpdateInfoKeeper.isLatestVersion(this)) {
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			} else {
				VersionUpdateUtils.update(this);
			}
		}
	}

	/** 去关于我们页 */
	private void goAbout() {
		// Unlike push settings and the version check, this opens without testing the connection.
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	/** 给我评分 */
	private void grade() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

	/** 帮助中心 */
	private void goHelpCenter() {
		Intent intent = new Intent(this, HelpCenterActivity.class);
		startActivity(intent);
	}

	/** 返回上个界面 */
	private void goBack() {
		finish();
	}
}
