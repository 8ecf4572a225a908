/*
 * Lets the user switch three push categories on and off. The initial values come from
 * SettingInfoKeeper as a map with keys "notify", "coursePub" and "versionInfo" holding "yes" or
 * "no". Tapping a row only flips a local flag and its icon. Leaving through back runs saveSetting:
 * unchanged settings just finish, and changed ones are sent as JSON through PushSettingModel. The
 * reply arrives in showResult, which stores the new map locally only on success and then finishes
 * either way.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.model.PushSettingModel;
import com.melvatia.xds.sharedpreferences.SettingInfoKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_push_setting)
public class PushSettingActivity extends Activity {
	public static final String TAG = "PushSettingActivity";
	
	@ViewInject(R.id.iv_system_notice_check) private ImageView ivSystemNotice;
	@ViewInject(R.id.iv_course_release_check) private ImageView ivCourseRelease;
	@ViewInject(R.id.iv_version_update_check) private ImageView ivVersionUpdate;
	/**
	 * These defaults are overwritten from stored preferences in intialView before anything is
	 * drawn.
	 */
	private boolean isSystemNoticeOn = true;
	private boolean isCourseReleaseOn = true;
	private boolean isVersionUpdateOn = true;
	
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	
	private PushSettingModel pushSettingModel;
	
	private ProgressDialog progressDialog;
	
	/**
	 * intialSetting is the stored snapshot used to detect changes. setting is rebuilt in
	 * saveSetting and written back to storage only after a successful upload.
	 */
	private Map<String, String> intialSetting;
	private Map<String, String> setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		
		pushSettingModel = new PushSettingModel(this);
		intialView();
	}
	
	private void intialView() {
		tvTopBarTitle.setText(R.string.title_push_setting);
		
		intialSetting = SettingInfoKeeper.getPushSetting(this);
		// Each of the three keys must be present in the stored map. "yes" means on, and any other
		// value means off.
		isSystemNoticeOn = intialSetting.get("notify").equals("yes");
		setSystemNotice(isSystemNoticeOn);
		isCourseReleaseOn = intialSetting.get("coursePub").equals("yes");
		setCourseRelease(isCourseReleaseOn);
		isVersionUpdateOn = intialSetting.get("versionInfo").equals("yes");
		setVersionUpdate(isVersionUpdateOn);
		
		// Built once here, shown by saveSetting while the upload runs and dismissed in showResult.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_uploading));
	}

	@OnClick({R.id.rl_top_bar_back, R.id.rl_system_notice_bar, R.id.rl_course_release_bar, R.id.rl_version_update_bar})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.rl_system_notice_bar:
			changeSystemNotice();
			break;
		case R.id.rl_course_release_bar:
			changeCourseRelease();
			break;
		case R.id.rl_version_update_bar:
			changeVersionUpdate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only changes local state; nothing is sent until the user leaves the screen.
	 */
	private void changeSystemNotice() {
		isSystemNoticeOn = !isSystemNoticeOn;
		setSystemNotice(isSystemNoticeOn);
	}
	
	private void changeCourseRelease() {
		isCourseReleaseOn = !isCourseReleaseOn;
		setCourseRelease(isCourseReleaseOn);
	}
	
	private void changeVersionUpdate() {
		isVersionUpdateOn = !isVersionUpdateOn;
		setVersionUpdate(isVersionUpdateOn);
	}
	
	private void setSystemNotice(boolean on) {
		if (on) {
			ivSystemNotice.setImageResource(R.drawable.select_on);
		} else {
			ivSystemNotice.setImageResource(R.drawable.select_off);
		}
	}
	
	private void setCourseRelease(boolean on) {
		if (on) {
			ivCourseRelease.setImageResource(R.drawable.select_on);
		} else {
			ivCourseRelease.setImageResource(R.drawable.select_off);
		}
	}
	
	private void setVersionUpdate(boolean ison) {
		if (isVersionUpdateOn) {
			ivVersionUpdate.setImageResource(R.drawable.select_on);
		} else {
			ivVersionUpdate.setImageResource(R.drawable.select_off);
		}
	}
	
	private void saveSetting() {
		setting = new HashMap<String, String>();
		if (isSystemNoticeOn) {
			setting.put("notify", "yes");
		} else {
			setting.put("notify", "no");
		}
		if (isCourseReleaseOn) {
			setting.put("coursePub", "yes");
		} else {
			setting.put("coursePub", "no");
		}
		if (isVersionUpdateOn) {
			setting.put("versionInfo", "yes");
		} else {
			setting.put("versionInfo", "no");
		}
		
		// Compares each key with the stored snapshot. For example, toggling the course row twice
		// restores "yes", so the screen closes without a request.
		if (setting.get("notify").equals(intialSetting.get("notify")) 
			&& setting.get("coursePub").equals(intialSetting.get("coursePub"))
			&& setting.get("versionInfo").equals(intialSetting.get("versionInfo"))) {
			finish();
		} else {
			uploadSetting();
			progressDialog.show();
		}
	}
	
	private void uploadSetting() {
		// Nests the flat map under a "notify" key, giving JSON shaped like
		// {"notify":{"notify":"yes","coursePub":"no","versionInfo":"yes"}}.
		Map<String, Map<String, String>> settingMap = new HashMap<String, Map<String, String>>();
		settingMap.put("notify", setting);
		String pushSetting = FastJsonUtils.getJSONString(settingMap);
		Logger.i(TAG, "===== pushSetting ==>>" + pushSetting);
		pushSettingModel.uploadSetting(pushSetting);
	}
	
	public void showResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		String resultStr = "修改失败";
		
		if (result != null) {
			// Either HttpTask.STATUS_SUCCEED or the literal "true" counts as success. A null
			// result or any other status shows the failure toast and leaves storage as it was.
			if (result.getStatus().equals(HttpTask.STATUS_SUCCEED) || result.getStatus().equals("true")) {
				resultStr = "修改成功";
				SettingInfoKeeper.writePushSetting(this, setting);
			}
		} 
		
		Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
		// Closes on success and failure alike, so a failed upload discards the user's changes.
		finish();
	}
	
	private void goBack() {
		onBackPressed();
	}
	
	/**
	 * Does not call super; saveSetting decides when the screen finishes, so it stays open while an
	 * upload is pending.
	 */
	@Override
	public void onBackPressed() {
		saveSetting();
	}
}
