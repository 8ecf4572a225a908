/*
 * Checks the settings screens. Each bar starts its intent: a market view, a dial, or a screen in
 * this package. The version bar gives a toast. Push settings chosen on the push screen are sent
 * when it is left and kept locally only after the server answers with success. The last part
 * replaces the server so the save is refused, then checks that the stored value has not changed.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvatia.xds.activity.AboutActivity;
import com.melvatia.xds.activity.AgreementActivity;
import com.melvatia.xds.activity.HelpCenterActivity;
import com.melvatia.xds.activity.PushSettingActivity;
import com.melvatia.xds.activity.SettingActivity;
import com.melvatia.xds.sharedpreferences.SettingInfoKeeper;

import org.junit.Test;

import java.util.Set;

import server.XdsServer;

public class SettingsTest extends AppTestBase {

	/**
	 * Each call takes the next recorded start off the shadow's queue, so it must follow each click
	 * in order.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsBarsLeadToTheirScreens() throws Exception {
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("系统版本1.0", text(setting, R.id.tv_version));
		click(setting, R.id.rl_evaluate_bar);
		Intent rate = next(setting);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The market link is built from the package name.
		assertEquals("market://details?id=com.melvatia.xds", rate.getDataString());
		click(setting, R.id.rl_version_bar);
		assertEquals("已是最新版本", waitForToast());
		click(setting, R.id.rl_push_setting_bar);
		assertEquals(PushSettingActivity.class.getName(), next(setting).getComponent().getClassName());
		click(setting, R.id.rl_about_bar);
		assertEquals(AboutActivity.class.getName(), next(setting).getComponent().getClassName());
		click(setting, R.id.rl_help_center_bar);
		assertEquals(HelpCenterActivity.class.getName(), next(setting).getComponent().getClassName());

		AboutActivity about = start(AboutActivity.class);
		click(about, R.id.tv_agreement);
		assertEquals(AgreementActivity.class.getName(), next(about).getComponent().getClassName());

		HelpCenterActivity help = start(HelpCenterActivity.class);
		String phone = context.getString(R.string.service_phone);
		// The shown number and the tel: URI both come from the service_phone string.
		assertEquals("服务电话: " + phone, text(help, R.id.tv_service_phone));
		click(help, R.id.rl_phone_bar);
		Intent dial = next(help);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}

	@Test
	public void pushSettingsAreSavedOnlyWhenTheServerAccepts() throws Exception {
		signIn();
		PushSettingActivity push = start(PushSettingActivity.class);
		assertEquals(R.drawable.select_on, imageOf(push, R.id.iv_course_release_check));
		// Course release goes from on to off. Version update is tapped once as well and shows off
		// when the screen is reopened.
		click(push, R.id.rl_course_release_bar);
		click(push, R.id.rl_version_update_bar);
		assertEquals(R.drawable.select_off, imageOf(push, R.id.iv_course_release_check));
		// Back sends the changes. The toast confirms success, and the keeper is polled because its
		// write lands later.
		push.onBackPressed();
		assertEquals("修改成功", waitForToast());
		assertTrue(push.isFinishing());
		waitUntil(() -> "no".equals(SettingInfoKeeper.getPushSetting(context).get("coursePub")));

		push = start(PushSettingActivity.class);
		assertEquals(R.drawable.select_on, imageOf(push, R.id.iv_system_notice_check));
		assertEquals(R.drawable.select_off, imageOf(push, R.id.iv_course_release_check));
		assertEquals(R.drawable.select_off, imageOf(push, R.id.iv_version_update_check));
		// With nothing changed, back still finishes the screen.
		push.onBackPressed();
		assertTrue(push.isFinishing());

		int port = server.getPort();
		// A new server on the same port replaces the old one, and the save that follows is
		// refused.
		server.stop();
		server = XdsServer.start(port);
		push = start(PushSettingActivity.class);
		click(push, R.id.rl_system_notice_bar);
		// Threads alive before the tap, so the ones it starts can be told apart.
		Set<Thread> running = Thread.getAllStackTraces().keySet();
		click(push, R.id.rl_top_bar_back);
		assertEquals("修改失败", waitForToast());
		assertTrue(push.isFinishing());
		// the keeper writes on a thread of its own: the threads started since the tap end first (the server's are daemons)
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!running.contains(thread) && !thread.isDaemon()) {
				// Each join is capped at 5 s so a thread that never ends cannot hang the test.
				thread.join(5000);
			}
		}
		// notify still reads "yes", so the refused change was not stored.
		assertEquals("yes", SettingInfoKeeper.getPushSetting(context).get("notify"));
	}
}
