/*
 * Follows each profile flow through the same chain of results the app uses. An edit screen's
 * result goes back to UserinfoActivity with receiveResult, and its back result
 * RESULT_USERINFO_CHANGED goes on to the Me tab of MainActivity. Saved values are checked on the
 * server through profileOnServer, apart from what the screens show, and the local copy is checked
 * through UserinfoKeeper. Portrait tests register the Album provider under the MediaStore
 * authority and fill it with PNG files that png writes.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvatia.xds.activity.ChangeConstellationActivity;
import com.melvatia.xds.activity.ChangeGenderActivity;
import com.melvatia.xds.activity.ChangeNicknameActivity;
import com.melvatia.xds.activity.ChangePasswordActivity;
import com.melvatia.xds.activity.CropImageActivity;
import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.activity.SelectPortraitActivity;
import com.melvatia.xds.activity.UserinfoActivity;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.Userinfo;
import com.melvatia.xds.bean.UserinfoResult;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.UserinfoKeeper;
import com.melvatia.xds.utils.FastJsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The Me page and the profile screen with its edits, portrait, password change and log-out. */
public class ProfileTest extends AppTestBase {

	/** The device's media store: lists the album oldest first; scanning a file gives its own uri back. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so it is shared by every registration; each test that registers the provider
		 * sets it first.
		 */
		static String[] paths = {};

		/**
		 * Ignores the uri, projection, selection and sort order, and returns one DATA row per path
		 * in array order.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths)
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * Answers any method name with an EXTRA_STREAM file uri built from the path given as arg.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining operations do nothing; the tests only query the provider and call it.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Reads the profile straight from the server with the current token, skipping screens and
	 * cache, so a saved edit can be told apart from one that only changed the view.
	 */
	private Userinfo profileOnServer() {
		String json = HTTPUtils.get(URLUtils.getUserinfoURL(AccessToken.getInstance(context)));
		return FastJsonUtils.getResult(json, UserinfoResult.class).getResult();
	}

	/** Signs in with the profile cached as the Me page caches it, and opens the profile screen. */
	private UserinfoActivity openProfile() throws Exception {
		signIn();
		UserinfoKeeper.writeUserinfo(context, profileOnServer());
		// The screen is started only after the cache reads back non-null, so the profile is there
		// when the screen is created.
		waitUntil(() -> UserinfoKeeper.getUserinfo(context) != null);
		return start(UserinfoActivity.class);
	}

	/**
	 * Writes a blank ARGB_8888 bitmap of the given size as a PNG and creates missing folders. PNG
	 * ignores the quality argument, and the sizes let tests tell images apart, such as the
	 * 300-pixel width after cropping.
	 */
	private static File png(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The username view may not exist right after the tab click, so it is awaited before callers
	 * use it.
	 */
	private MainActivity showMe(MainActivity main) throws Exception {
		click(main, R.id.rl_main_me);
		waitUntil(() -> main.findViewById(R.id.tv_me_username) != null);
		return main;
	}

	/** Waits until the Me page shows the name and has cached the profile it fetched. */
	private void waitForName(MainActivity main, String name) throws Exception {
		waitUntil(() -> name.equals(text(main, R.id.tv_me_username)));
		waitUntil(() -> {
			Userinfo cached = UserinfoKeeper.getUserinfo(context);
			return cached != null && name.equals(cached.getUsername());
		});
	}

	/**
	 * Signed in with a null password, the Me page shows the login button, hides the name, and the
	 * portrait does not respond. After a full sign-in the page shows and caches the profile. The
	 * portrait then opens the profile screen with every field filled, and its image loads.
	 */
	@Test
	public void meOffersLoginThenShowsTheProfile() throws Exception {
		signIn(PHONE, null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = showMe(controller.get());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_me_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_me_username).getVisibility());
		assertFalse(main.findViewById(R.id.civ_me_image).isClickable());
		click(main, R.id.btn_me_login);
		assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
		signIn();
		// Pausing and resuming the same controller lets the Me page see the new session without
		// recreating MainActivity.
		controller.pause().resume();
		waitForName(main, "学习达人");
		// the cached profile keeps the account type the server gave
		assertEquals("1", UserinfoKeeper.getUserinfo(context).getType());
		assertEquals(View.GONE, main.findViewById(R.id.btn_me_login).getVisibility());
		click(main, R.id.civ_me_image);
		UserinfoActivity info = start(UserinfoActivity.class, waitForStarted(main));
		assertEquals("学习达人", text(info, R.id.tv_nick_name));
		assertEquals("摩羯座", text(info, R.id.tv_constellation));
		assertEquals("男", text(info, R.id.tv_gender));
		assertEquals(PHONE, text(info, R.id.tv_phone));
		assertEquals("深圳", text(info, R.id.tv_city));
		ImageView portrait = info.findViewById(R.id.civ_portrait);
		waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * An empty name and a one-character name are refused with toasts, and a three-character name
	 * passes. The accepted name comes back as the edit's result, and the profile screen saves and
	 * shows it. Its back button then returns RESULT_USERINFO_CHANGED, which makes the Me page load
	 * the new name.
	 */
	@Test
	public void changeNicknameReachesTheServerAndTheMePage() throws Exception {
		signIn();
		MainActivity main = showMe(start(MainActivity.class));
		waitForName(main, "学习达人");
		click(main, R.id.civ_me_image);
		Intent request = waitForStarted(main);
		UserinfoActivity info = start(UserinfoActivity.class, request);
		click(info, R.id.rl_nick_name_bar);
		Intent edit = waitForStarted(info);
		ChangeNicknameActivity change = start(ChangeNicknameActivity.class, edit);
		assertEquals("学习达人", text(change, R.id.et_new_nickname));
		type(change, R.id.et_new_nickname, "");
		click(change, R.id.btn_submit);
		assertEquals("昵称不能为空", waitForToast());
		type(change, R.id.et_new_nickname, "夜");
		click(change, R.id.btn_submit);
		assertEquals("昵称不能少于两个字符", waitForToast());
		type(change, R.id.et_new_nickname, "夜读者");
		click(change, R.id.btn_submit);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		assertEquals("资料修改成功", waitForToast());
		assertEquals("夜读者", text(info, R.id.tv_nick_name));
		click(info, R.id.rl_top_bar_back);
		assertEquals(UserinfoActivity.RESULT_USERINFO_CHANGED, shadowOf(info).getResultCode());
		// No data is passed; the result code alone tells the Me page that something changed.
		shadowOf(main).receiveResult(request, UserinfoActivity.RESULT_USERINFO_CHANGED, null);
		waitForName(main, "夜读者");
	}

	/**
	 * Submitting the unchanged name finishes with RESULT_CANCELED. A result built by hand then
	 * saves a new name. A whitespace-only name is refused as empty, so the earlier change stays on
	 * screen and on the server, and the back result still reports a change.
	 */
	@Test
	public void nicknameUnchangedClosesAndARefusedOneKeepsTheEarlierChange() throws Exception {
		UserinfoActivity info = openProfile();
		click(info, R.id.rl_nick_name_bar);
		Intent edit = waitForStarted(info);
		ChangeNicknameActivity same = start(ChangeNicknameActivity.class, edit);
		click(same, R.id.btn_submit);
		assertTrue(same.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
		shadowOf(info).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(UserinfoActivity.KEY_NICKNAME, "夜读者"));
		assertEquals("资料修改成功", waitForToast());
		ChangeNicknameActivity blank = start(ChangeNicknameActivity.class, edit);
		type(blank, R.id.et_new_nickname, "  ");
		click(blank, R.id.btn_submit);
		shadowOf(info).receiveResult(edit, shadowOf(blank).getResultCode(), shadowOf(blank).getResultIntent());
		assertEquals("昵称不能为空", waitForToast());
		assertEquals("夜读者", text(info, R.id.tv_nick_name));
		assertEquals("夜读者", profileOnServer().getUsername());
		click(info, R.id.rl_top_bar_back);
		assertEquals(UserinfoActivity.RESULT_USERINFO_CHANGED, shadowOf(info).getResultCode());
	}

	/**
	 * The current gender, male, is preselected, and submitting it unchanged cancels. Choosing
	 * female moves the check mark. Only the gender changes on the server, while nickname and
	 * constellation keep their values, so the update does not clear other fields.
	 */
	@Test
	public void changeGender() throws Exception {
		UserinfoActivity info = openProfile();
		click(info, R.id.rl_gender_bar);
		Intent edit = waitForStarted(info);
		ChangeGenderActivity same = start(ChangeGenderActivity.class, edit);
		assertEquals(View.VISIBLE, same.findViewById(R.id.iv_male_check).getVisibility());
		click(same, R.id.btn_submit);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
		ChangeGenderActivity change = start(ChangeGenderActivity.class, edit);
		click(change, R.id.rl_female_bar);
		assertEquals(View.GONE, change.findViewById(R.id.iv_male_check).getVisibility());
		assertEquals(View.VISIBLE, change.findViewById(R.id.iv_female_check).getVisibility());
		click(change, R.id.btn_submit);
		shadowOf(info).receiveResult(edit, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("资料修改成功", waitForToast());
		assertEquals("女", text(info, R.id.tv_gender));
		Userinfo profile = profileOnServer();
		assertEquals("女", profile.getGender());
		assertEquals("学习达人", profile.getUsername());
		assertEquals("摩羯座", profile.getConstellation());
	}

	/**
	 * Same pattern as gender: submitting unchanged cancels, picking Leo saves it, and the gender
	 * on the server stays as it was.
	 */
	@Test
	public void changeConstellation() throws Exception {
		UserinfoActivity info = openProfile();
		click(info, R.id.rl_constellation_bar);
		Intent edit = waitForStarted(info);
		ChangeConstellationActivity same = start(ChangeConstellationActivity.class, edit);
		click(same, R.id.btn_submit);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
		ChangeConstellationActivity change = start(ChangeConstellationActivity.class, edit);
		click(change, R.id.constellation_leo);
		click(change, R.id.btn_submit);
		shadowOf(info).receiveResult(edit, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertEquals("资料修改成功", waitForToast());
		assertEquals("狮子座", text(info, R.id.tv_constellation));
		Userinfo profile = profileOnServer();
		assertEquals("狮子座", profile.getConstellation());
		assertEquals("男", profile.getGender());
	}

	/**
	 * External storage is mounted, and the album holds a 40×40 image and a 400×300 image, older
	 * first. The picker shows a camera entry and then the photos newest first, three items, so
	 * item 1 is the newer image. Its path goes to the crop screen, and confirming the crop uploads
	 * it as the portrait stored for user 1001.
	 */
	@Test
	public void portraitFromTheAlbumIsCroppedAndUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File older = png(new File(context.getCacheDir(), "a.png"), 40, 40);
		File newer = png(new File(context.getCacheDir(), "b.png"), 400, 300);
		Album.paths = new String[] { older.getPath(), newer.getPath() };
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		UserinfoActivity info = openProfile();
		ImageView portrait = info.findViewById(R.id.civ_portrait);
		waitUntil(() -> portrait.getDrawable() instanceof BitmapDrawable);
		click(info, R.id.rl_portrait_bar);
		Intent pick = waitForStarted(info);
		SelectPortraitActivity select = start(SelectPortraitActivity.class, pick);
		GridView grid = select.findViewById(R.id.gv_select_portrait);
		waitUntil(() -> grid.getAdapter().getCount() == 3);
		assertEquals(SelectPortraitActivity.PATH_CAMERA, grid.getAdapter().getItem(0));
		assertEquals(newer.getPath(), grid.getAdapter().getItem(1));
		// The view is null because only the position matters to the grid's click handling here.
		grid.performItemClick(null, 1, 1);
		shadowOf(info).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Intent crop = waitForStarted(info);
		assertEquals(newer.getPath(), crop.getStringExtra("path"));
		CropImageActivity cropper = start(CropImageActivity.class, crop);
		click(cropper, R.id.btn_crop_confirm);
		shadowOf(info).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// Cropping the 400×300 source leaves a portrait 300 wide; polling is needed because the
		// new image appears after the upload.
		waitUntil(() -> ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 300);
		assertTrue(profileOnServer().getImage().contains("/img/portrait/1001.png"));
		click(info, R.id.rl_top_bar_back);
		assertEquals(UserinfoActivity.RESULT_USERINFO_CHANGED, shadowOf(info).getResultCode());
	}

	/**
	 * Opening the picker before storage is mounted gives the no-storage toast. With an empty album
	 * only the camera entry remains, and choosing it starts ACTION_IMAGE_CAPTURE with an
	 * EXTRA_OUTPUT file uri. The result comes back with no data, so the crop path must come from
	 * the file the profile screen chose.
	 */
	@Test
	public void portraitFromTheCameraGoesToCropping() throws Exception {
		UserinfoActivity info = openProfile();
		// Started without an intent, only to trigger the storage check.
		start(SelectPortraitActivity.class);
		assertEquals("暂无外部存储", waitForToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Album.paths = new String[0];
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		click(info, R.id.rl_portrait_bar);
		Intent pick = waitForStarted(info);
		SelectPortraitActivity select = start(SelectPortraitActivity.class, pick);
		GridView grid = select.findViewById(R.id.gv_select_portrait);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		shadowOf(info).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		Intent camera = waitForStarted(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes the photo itself at the path the camera intent named, standing in for
		// the camera app.
		File shot = png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 200, 200);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = waitForStarted(info);
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(shot.getAbsolutePath(), crop.getStringExtra("path"));
	}

	/**
	 * On submit the code is checked first, then an empty password, then the password format (five
	 * characters fail, six pass), then the code against the server. A wrong code keeps the screen
	 * open; the right one finishes it, and signing in with the new password returns uid 1001.
	 */
	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		UserinfoActivity info = openProfile();
		click(info, R.id.rl_password_bar);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, waitForStarted(info));
		assertEquals(PHONE, text(change, R.id.tv_phone));
		click(change, R.id.btn_submit);
		assertEquals("验证码不能为空", waitForToast());
		String code = requestCode(change);
		type(change, R.id.et_vcode, code);
		click(change, R.id.btn_submit);
		assertEquals("密码不能为空", waitForToast());
		type(change, R.id.et_password, "abcde");
		click(change, R.id.btn_submit);
		assertEquals("您输入的密码格式不正确", waitForToast());
		type(change, R.id.et_password, "abcdef");
		// Picks a six-digit code that cannot match the real one.
		type(change, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
		click(change, R.id.btn_submit);
		assertEquals("验证码错误或已过期", waitForToast());
		assertFalse(change.isFinishing());
		type(change, R.id.et_vcode, code);
		click(change, R.id.btn_submit);
		assertEquals("密码修改成功", waitForToast());
		assertTrue(change.isFinishing());
		assertEquals("1001", signIn(PHONE, "abcdef").getUid());
	}

	/**
	 * Without openProfile nothing is cached, yet the phone still shows, taken from the login name.
	 */
	@Test
	public void changePasswordWithoutACachedProfileShowsTheLoginName() throws Exception {
		signIn();
		UserinfoActivity info = start(UserinfoActivity.class);
		click(info, R.id.rl_password_bar);
		ChangePasswordActivity change = start(ChangePasswordActivity.class, waitForStarted(info));
		assertEquals(PHONE, text(change, R.id.tv_phone));
	}

	/**
	 * Cancel closes the dialog and keeps the session. Confirm finishes the profile screen and
	 * leaves a logged-out session whose uid is no longer 1001, with the cached profile cleared.
	 */
	@Test
	public void logOffTurnsTheSessionIntoATourist() throws Exception {
		UserinfoActivity info = openProfile();
		click(info, R.id.btn_log_off);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_negative).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(AccessToken.getInstance(context).isLogedIn());
		click(info, R.id.btn_log_off);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitUntil(info::isFinishing);
		AccessToken token = AccessToken.getInstance(context);
		assertFalse(token.isLogedIn());
		assertNotEquals("1001", token.getUid());
		assertNull(UserinfoKeeper.getUserinfo(context));
	}

	/**
	 * With no active network, opening an edit shows the lost-connection toast and starts no
	 * screen.
	 */
	@Test
	public void profileEditsNeedANetwork() throws Exception {
		UserinfoActivity info = openProfile();
		// Setting the shadow's active network info to null makes the ConnectivityManager report
		// that no network is connected.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(info, R.id.rl_nick_name_bar);
		assertEquals(context.getString(R.string.remind_lose_connect), waitForToast());
		assertNull(shadowOf(info).getNextStartedActivity());
	}
}
