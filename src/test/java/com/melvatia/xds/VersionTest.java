/*
 * Robolectric tests of the update check. Each test restarts the test server with one extra version
 * placed ahead of the seeded ones. The main screen's start-up check and the settings version row
 * must then offer it in a RemindDialog. Accepting shows a DownloadDialog and hands the saved file
 * to the package installer. Other tests cover a RemindDialog hiding a button given -1, a failed
 * download, and a device with no network, where the check shows nothing and settings ask for a
 * connection.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.activity.SettingActivity;
import com.melvatia.xds.sharedpreferences.VersionUpdateInfoKeeper;
import com.melvatia.xds.view.DownloadDialog;
import com.melvatia.xds.view.RemindDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;

public class VersionTest extends AppTestBase {

	/** Restarts the server with the seed plus one more published version. */
	private void stageVersion(String version) throws Exception {
		JSONObject seed = seed();
		// Index 0 puts the staged version before every seeded one in the array the restarted
		// server publishes.
		seed.getJSONArray("versions").add(0, JSON.parseObject(version));
		restartServer(seed);
	}

	@Test
	public void newerVersionIsOfferedAtStartAndFromSettingsThenInstalled() throws Exception {
		// Version 2 is newer than the installed 1.0. Its android_size of 3000 bytes shows as 2.93K
		// (3000 / 1024 ≈ 2.93) and is also the length the saved file must have.
		stageVersion("{\"android_version\":\"2\",\"android_description\":\"2.0\",\"about1\":\"更快\",\"android_size\":\"3000\"}");
		signIn(PHONE, null);
		start(MainActivity.class);
		Dialog remind = ShadowDialog.getLatestDialog();
		assertTrue(remind instanceof RemindDialog && remind.isShowing());
		assertEquals("您有新版本", text(remind, R.id.tv_title));
		assertTrue(text(remind, R.id.tv_message).startsWith("最新版本:2.0\n当前版本:1.0\n\n更新内容:\n更快\n"));
		// Declining only closes the dialog. The keeper must still come to record that a newer
		// version exists, which the wait below relies on before settings is opened.
		remind.findViewById(R.id.btn_negative).performClick();
		assertFalse(remind.isShowing());

		waitUntil(() -> !VersionUpdateInfoKeeper.isLatestVersion(context));
		SettingActivity setting = start(SettingActivity.class);
		// The settings version row offers the same update again.
		click(setting, R.id.rl_version_bar);
		remind = ShadowDialog.getLatestDialog();
		assertTrue(remind instanceof RemindDialog && remind.isShowing());
		remind.findViewById(R.id.btn_positive).performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownloadDialog);
		assertEquals("大小: 2.93K\n请稍候...", text(download, R.id.tv_message));
		// The install intent is waited for, not read at once, because the download finishes later.
		Intent install = waitForStarted(setting);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is named from android_version, so version 2 gives xds_2.apk.
		assertEquals("xds_2.apk", apk.getName());
		assertEquals(3000, apk.length());
		assertFalse(download.isShowing());
		// The dialog closes once the download completes, and its percent label last read 100%.
		assertEquals("100%", text(download, R.id.tv_percent));
	}

	@Test
	public void aRemindDialogHidesTheButtonMarkedToHide() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		// A button label of "-1" here, or -1 as a resource id below, hides that button and leaves
		// the other with its given text.
		RemindDialog remind = new RemindDialog(setting, "您有新版本", "更快", "-1", "立即更新");
		remind.show();
		assertEquals(View.GONE, remind.findViewById(R.id.btn_negative).getVisibility());
		assertEquals("立即更新", text(remind, R.id.btn_positive));
		remind = new RemindDialog(setting, R.string.title_setting, R.string.is_loading, R.string.title_login, -1);
		remind.show();
		assertEquals(View.GONE, remind.findViewById(R.id.btn_positive).getVisibility());
		assertEquals("登录", text(remind, R.id.btn_negative));
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		// The download URL points at a path on the test server that the test expects to fail.
		String missing = new URL(new URL(System.getProperty("xds.server")), "/download/missing.apk").toString();
		stageVersion("{\"android_version\":\"3\",\"android_download\":\"" + missing + "\"}");
		signIn(PHONE, null);
		start(MainActivity.class);
		// Version 3 is offered at start, and the positive button starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals("下载失败", waitForToast());
		// The dialog is closed after the failure as well as after a success.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineStartSkipsTheCheckAndSettingsAskForANetwork() throws Exception {
		stageVersion("{\"android_version\":\"2\"}");
		signIn(PHONE, null);
		// With no active network the app must treat the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.rl_version_bar);
		assertEquals(context.getString(R.string.remind_lose_connect), waitForToast());
		click(setting, R.id.rl_push_setting_bar);
		assertEquals(context.getString(R.string.remind_lose_connect), waitForToast());
		// Push settings must not open while offline, only show the toast.
		assertNull(shadowOf(setting).getNextStartedActivity());
		start(MainActivity.class);
		// Offline, the start-up check shows no dialog at all, though a newer version is staged.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
