/*
 * Robolectric tests of the launch path. The launcher entry must resolve to the splash screen. A
 * first run without signIn goes from the splash to the guide pages with a tourist token, and a run
 * after signIn goes straight to the main screen. The main screen's three tabs and its
 * press-Back-twice exit are also covered. Each test drives activities through AppTestBase helpers
 * and checks the intents they start, view state and toasts.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melvatia.xds.activity.GuideActivity;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.activity.StartActivity;
import com.melvatia.xds.bean.AccessToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

	/**
	 * Reads which drawable resource the view's background was inflated from, through Robolectric's
	 * shadow of that drawable, so a test can tell a green guide dot from a gray one.
	 */
	private static int dot(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstRunLogsInAsTouristThenGuidesToMain() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The test starts where a real launch would, at the activity the manifest names as
		// launcher.
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity splash = start(StartActivity.class, launch);
		// With nothing signed in, the splash's next screen must be the guide.
		assertEquals(GuideActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
		// the splash starts the next screen and finishes from its own thread
		waitUntil(splash::isFinishing);
		// The token appears only after the splash has run, so the test waits for it before
		// checking that it is a tourist token and not a signed-in one.
		waitUntil(() -> AccessToken.getInstance(context) != null);
		assertFalse(AccessToken.getInstance(context).isLogedIn());

		GuideActivity guide = start(GuideActivity.class);
		((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
		// Idles the main Looper so any work posted by the page change has run before the dots are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Item 2 is the third page, so its dot is green while the first dot is gray.
		assertEquals(R.drawable.circle_guide_point_green, dot(guide, R.id.v_guide_3rd));
		assertEquals(R.drawable.circle_guide_point_gray, dot(guide, R.id.v_guide_1st));
		click(guide, R.id.btn_guide_start);
		// The start button on the last guide page opens the main screen and finishes the guide.
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void storedTokenGoesStraightToMain() throws Exception {
		// A stored sign-in skips the guide entirely.
		signIn(PHONE, null);
		StartActivity splash = start(StartActivity.class);
		assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
		// the splash starts the next screen and finishes from its own thread
		waitUntil(splash::isFinishing);
	}

	@Test
	public void tabsSwitchPagesAndBackTwiceExits() throws Exception {
		signIn(PHONE, null);
		MainActivity main = start(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
		TextView home = (TextView) main.findViewById(R.id.tv_main_home);
		TextView search = (TextView) main.findViewById(R.id.tv_main_search);
		TextView me = (TextView) main.findViewById(R.id.tv_main_me);
		// Label colours for the selected tab and for the unselected ones.
		int on = context.getResources().getColor(R.color.standard_green);
		int off = context.getResources().getColor(R.color.dark_green);
		click(main, R.id.rl_main_me);
		// The me tab is page 2, and the search tab below is page 1.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(on, me.getCurrentTextColor());
		assertEquals(off, home.getCurrentTextColor());
		click(main, R.id.rl_main_search);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(on, search.getCurrentTextColor());
		assertEquals(off, me.getCurrentTextColor());
		// Paging directly, with no tab click, must still recolour the labels, so the colour
		// follows the pager and not the click.
		pager.setCurrentItem(0);
		assertEquals(on, home.getCurrentTextColor());
		assertEquals(off, search.getCurrentTextColor());

		// The first Back only shows the exit toast and keeps the activity. A second Back right
		// after finishes it.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(context.getString(R.string.toast4user_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}
