/*
 * Profile screen: it shows the locally stored user info and lets the user change the portrait,
 * nickname, constellation and gender, open password change and log off. Each edit opens a child
 * activity for a result. onActivityResult then either continues the portrait chain (pick a source,
 * optionally take a photo, crop, Base64 upload) or sends the whole profile with one field replaced
 * through UserinfoModel. The model answers through setHasUpdate, showPortrait and
 * sendLogOffResult, which dismiss the shared progress dialog and update fields and labels.
 * hasUserinfoChanged records whether any edit succeeded and makes back return
 * RESULT_USERINFO_CHANGED.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.Userinfo;
import com.melvatia.xds.model.UserinfoModel;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.tool.NetworkState;
import com.melvatia.xds.utils.EventBusUtils;
import com.melvatia.xds.utils.FileUtils;
import com.melvatia.xds.utils.ImageFormatChanger;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.view.LogOffDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料界面
 */
// 头像、昵称、星座、性别、电话、密码
@ContentView(R.layout.activity_userinfo)
public class UserinfoActivity extends Activity {
	/** 日志标志 */
	public static final String TAG = "UserinfoActivity";
	// ----- 界面控件 ----- //
	// 标题栏
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	// 头像
	@ViewInject(R.id.civ_portrait)
	private CircleImageView civPortrait;
	// 昵称
	@ViewInject(R.id.tv_nick_name)
	private TextView tvNickname;
	// 星座
	@ViewInject(R.id.tv_constellation)
	private TextView tvConstellation;
	// 性别
	@ViewInject(R.id.tv_gender)
	private TextView tvGender;
	// 手机号码
	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	// 所在城市
	@ViewInject(R.id.tv_city)
	private TextView tvCity;
	// ----- 界面控件 ----- //

	// ----- 传值键 ----- //
	/** 修改昵称 */
	public static final String KEY_NICKNAME = "nickname";
	/** 修改星座 */
	public static final String KEY_CONSTELLATION = "constellation";
	/** 修改性别 */
	public static final String KEY_GENDER = "gender";
	// ----- 传值键 ----- //

	// ----- 请求码 ----- //
	/** 去相机与本地拍照选择界面码 */
	public static final int REQUEST_PORTRAIT = 1;
	/** 去相机码 */
	public static final int REQUEST_CAMERA = 2;
	/** 去图片裁剪界面码 */
	public static final int REQUEST_CROP = 3;
	/** 昵称修改码 */
	public static final int REQUEST_CHANGE_NICKNAME = 4;
	/** 星座修改码 */
	public static final int REQUEST_CHANGE_CONSTELLATION = 5;
	/** 性别修改码 */
	public static final int REQUEST_CHANGE_GENDER = 6;
	// ----- 请求码 ----- //

	// ----- 返回码 ----- //
	/** 返回上个界面码--个人信息已经改变 */
	public static final int RESULT_USERINFO_CHANGED = -2;
	// ----- 返回码 ----- //

	// 昵称、星座、性别
	private String newUserName, newConstellation, newGender;
	/**
	 * Built with this activity, whose public callbacks report the results of requests.
	 */
	private UserinfoModel userinfoModel;
	private Userinfo userinfo;
	/**
	 * Set once any edit succeeds; a later failed edit does not clear it.
	 */
	private boolean hasUserinfoChanged = false; // 信息是否有改变
	/**
	 * Shared by the portrait upload, profile edits and log-off; logOff replaces it with a new
	 * instance.
	 */
	private ProgressDialog progressDialog;
	/**
	 * goCamera sets this and the REQUEST_CAMERA branch reads it back to locate the photo. It stays
	 * empty until the camera has been started.
	 */
	private String localTempImageFileName = "";
	// 头像路径、头像base64码
	private String portraitPath = "", imageBase64;
	/**
	 * Holds the decoded cropped image until the upload answers; showPortrait(boolean) displays it
	 * only on success.
	 */
	private Bitmap portrait; // 头像
	// 昵称、星座、性别、手机号码、城市
	private String userName, constellation, gender, phoneNum, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before ViewUtils.inject adds the layout, as window features can't change after
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		userinfoModel = new UserinfoModel(this);
		initialView();
		getUserinfo();
	}

	private void initialView() {
		tvTopBarTitle.setText("个人资料");
		progressDialog = new ProgressDialog(this);
	}

	private void getUserinfo() {
		// If nothing is stored, the text fields stay null and the labels keep their layout
		// defaults.
		userinfo = UserinfoKeeper.getUserinfo(UserinfoActivity.this);
		if (userinfo != null) {
			showUserinfo();
		}
	}

	private void showUserinfo() {
		userName = userinfo.getUsername();
		constellation = userinfo.getConstellation();
		gender = userinfo.getGender();
		phoneNum = userinfo.getPhoneNum();
		// An empty or null stored phone falls back to the login name, and that fallback is also
		// what doChangeUserinfo later sends as "phoneNum".
		phoneNum = TextUtils.isEmpty(phoneNum) ? AccessTokenKeeper
				.getLoginName(this) : phoneNum;
		city = userinfo.getCity();
		tvNickname.setText(userName);
		tvConstellation.setText(constellation);
		tvGender.setText(gender);
		tvPhone.setText(phoneNum);
		tvCity.setText(city);
		getPortrait(userinfo.getImage());
	}

	private void getPortrait(String imageUrl) {
		// A null URL skips the fetch and the portrait view keeps its layout image.
		if (imageUrl != null)
			userinfoModel.getPortrait(imageUrl);
	}

	@OnClick({ R.id.rl_top_bar_back, R.id.rl_portrait_bar,
			R.id.rl_nick_name_bar, R.id.rl_constellation_bar,
			R.id.rl_gender_bar, R.id.rl_password_bar, R.id.btn_log_off })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_back: // 返回
			goBack();
			break;
		case R.id.rl_portrait_bar: // 头像栏
			changePortrait();
			break;
		case R.id.rl_nick_name_bar: // 昵称栏
			changeNickname();
			break;
		case R.id.rl_constellation_bar: // 星座栏
			changeConstellation();
			break;
		case R.id.rl_gender_bar: // 性别栏
			changeGender();
			break;
		case R.id.rl_password_bar: // 修改密码
			changePassword();
			break;
		case R.id.btn_log_off: // 退出登录
			showLogOffDialog();
			break;
		}
	}

	/** 修改头像 */
	private void changePortrait() {
		// Every edit handler repeats this offline check; when offline it only shows a toast and
		// opens nothing.
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, SelectPortraitActivity.class);
			// The answer arrives in onActivityResult under REQUEST_PORTRAIT, holding either a file
			// path or SelectPortraitActivity.PATH_CAMERA.
			startActivityForResult(intent, REQUEST_PORTRAIT);
		}
	}

	/** 去昵称修改页 */
	private void changeNickname() {
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ChangeNicknameActivity.class);
			// The current value is passed under the same key the edit screen uses to return the
			// new value.
			intent.putExtra(KEY_NICKNAME, userName);
			startActivityForResult(intent, REQUEST_CHANGE_NICKNAME);
		}
	}

	/** 去星座修改页 */
	private void changeConstellation() {
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ChangeConstellationActivity.class);
			intent.putExtra(KEY_CONSTELLATION, constellation);
			startActivityForResult(intent, REQUEST_CHANGE_CONSTELLATION);
		}
	}

	/** 去性别修改页 */
	private void changeGender() {
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ChangeGenderActivity.class);
			intent.putExtra(KEY_GENDER, gender);
			startActivityForResult(intent, REQUEST_CHANGE_GENDER);
		}
	}

	/** 去修改密码界面 */
	private void changePassword() {
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ChangePasswordActivity.class);
			startActivity(intent);
		}
	}

	/** 显示退出登录对话框 */
	private void showLogOffDialog() {
		if (!NetworkState.getInstance(this).isConneted()) {
			Toast.makeText(this, R.string.remind_lose_connect,
					Toast.LENGTH_SHORT).show();
		} else {
			LogOffDialog dialog = new LogOffDialog(this);
			dialog.show();
		}
	}

	/** 退出登录 */
	public void logOff() {
		// A new dialog replaces the earlier one, so later callbacks dismiss this instance.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在退出登录");
		progressDialog.show();
		// The outcome comes back through sendLogOffResult.
		userinfoModel.logOff();
	}

	// 设置个人信息更新状态
	public void setHasUpdate(boolean hasUpdate, String type) {
		// The dialog is dismissed first. When hasUpdate is true, type must be one of the three
		// KEY_ constants; any other value updates no field.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		hasUserinfoChanged |= hasUpdate;
		if (hasUpdate) {
			if (type.equals(KEY_NICKNAME)) {
				// The new value is committed only here, after the server accepts it, so a failed
				// change leaves the displayed and sent values as they were.
				userName = newUserName;
				tvNickname.setText(userName);
			} else if (type.equals(KEY_CONSTELLATION)) {
				constellation = newConstellation;
				tvConstellation.setText(constellation);
			} else if (type.equals(KEY_GENDER)) {
				gender = newGender;
				tvGender.setText(gender);
			}
		}
	}

	/** 返回上个界面 */
	private void goBack() {
		// Going through onBackPressed means the toolbar back sets the result code the same way as
		// the system back key.
		onBackPressed();
	}

	private void goCamera() {
		// Without mounted external storage nothing happens and no message is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// For example, a capture at epoch millisecond 1000 gives "XDS1000.png". The
				// REQUEST_CAMERA branch rebuilds the path from this field rather than from the
				// result intent.
				localTempImageFileName = "XDS"
						+ String.valueOf((new Date()).getTime()) + ".png";
				File imageCacheDir = FileUtils.getImageCachePath();
				Intent imageCaptureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(imageCacheDir, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				imageCaptureIntent.putExtra("orientation", 0);
				// The camera writes the photo to this file in the image cache directory.
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(imageCaptureIntent, REQUEST_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void goCropImage(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		// CropImageActivity returns the cropped file path under "path" for the REQUEST_CROP
		// branch.
		intent.putExtra("path", path);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/** 上传头像 */
	private void uploadPortrait(String imageBase64) {
		// The outcome arrives through showPortrait(boolean).
		userinfoModel.uploadPortrait(imageBase64);
		progressDialog.setMessage("正在上传");
		progressDialog.show();
	}

	public void showPortrait(boolean result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// On success the decoded bitmap held in portrait is shown. On failure portraitPath is
		// cleared and the old image stays.
		hasUserinfoChanged |= result;
		if (result) {
			civPortrait.setImageBitmap(portrait);
		} else {
			portraitPath = "";
		}
	}

	public void showPortrait(Bitmap image) {
		// Sets the bitmap directly and leaves the dialog, hasUserinfoChanged and portraitPath
		// untouched.
		civPortrait.setImageBitmap(image);
	}

	/** 更新退出登录结果 */
	public void sendLogOffResult(boolean result, BaseResult baseResult) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result) {
			// On success it posts the device-token update and finishes directly, so no
			// RESULT_USERINFO_CHANGED is set on this path.
			EventBusUtils.postUpdateDeviceToken();
			finish();
		} else {
			String msg = "退出登录失败";
			// A null result keeps the default failure text.
			if (baseResult != null) {
				msg = baseResult.getMessage();
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	private void doChangeUserinfo(String type, String newValue) {
		// The full profile is sent every time: all five current values, with the one being edited
		// overwritten. For example, changing gender to "女" sends the current userName,
		// constellation, phoneNum and city, plus gender "女".
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("userName", userName);
		mapParams.put("constellation", constellation);
		mapParams.put("gender", gender);
		mapParams.put("phoneNum", phoneNum);
		mapParams.put("city", city);
		if (type.equals(KEY_NICKNAME)) {
			mapParams.put("userName", newValue);
		} else if (type.equals(KEY_CONSTELLATION)) {
			mapParams.put("constellation", newValue);
		} else if (type.equals(KEY_GENDER)) {
			mapParams.put("gender", newValue);
		}
		// type is passed through so the model can hand it back to setHasUpdate, which then knows
		// which field to commit.
		userinfoModel.alterUserinfo(mapParams, type);
		progressDialog.setMessage("正在修改");
		progressDialog.show();
	}

	@Override
	public void onBackPressed() {
		if (hasUserinfoChanged) {
			// -2 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell this
			// case apart.
			setResult(RESULT_USERINFO_CHANGED);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch requires RESULT_OK; a cancelled child screen falls through to super without
		// any action.
		if (requestCode == REQUEST_PORTRAIT && resultCode == RESULT_OK) {
			String path = data.getStringExtra(SelectPortraitActivity.SELECT_PATH);
			Logger.d(TAG, "path = " + path);
			// Any value other than PATH_CAMERA is treated as an image file path and sent straight
			// to cropping.
			if (path
					.equals(SelectPortraitActivity.PATH_CAMERA)) {
				goCamera();
			} else {
				goCropImage(path);
			}
		} else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			File f = new File(FileUtils.getImageCachePath(),
					localTempImageFileName);
			goCropImage(f.getAbsolutePath());
		} else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {
			if (data != null) {
				portraitPath = data.getStringExtra("path");
				// The decoded bitmap is kept in portrait for display after a successful upload,
				// while its Base64 form is what gets sent.
				portrait = BitmapFactory.decodeFile(portraitPath);
				imageBase64 = ImageFormatChanger.imgToBase64(null, portrait,
						null);
				uploadPortrait(imageBase64);
			}
		} else if (requestCode == REQUEST_CHANGE_NICKNAME
				&& resultCode == RESULT_OK) {
			// The new value is kept in newUserName so setHasUpdate can commit it once the server
			// confirms.
			newUserName = data.getExtras().getString(KEY_NICKNAME);
			doChangeUserinfo(KEY_NICKNAME, newUserName);
		} else if (requestCode == REQUEST_CHANGE_CONSTELLATION
				&& resultCode == RESULT_OK) {
			newConstellation = data.getExtras().getString(KEY_CONSTELLATION);
			doChangeUserinfo(KEY_CONSTELLATION, newConstellation);
		} else if (requestCode == REQUEST_CHANGE_GENDER
				&& resultCode == RESULT_OK) {
			newGender = data.getExtras().getString(KEY_GENDER);
			doChangeUserinfo(KEY_GENDER, newGender);
		}

		// super runs for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
