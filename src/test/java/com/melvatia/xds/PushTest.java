/*
 * Drives the app's push handling by broadcasting push-service intents and then running the main
 * looper, so each receiver and the screen updates it posts have finished before an assertion reads
 * them. The tests check four things: the registration id is kept locally and uploaded both for the
 * tourist token and again after login; pushed counts light red points on the main screen until
 * their pages are opened; a destroyed main screen's views are left alone; and opening a
 * notification brings up the main screen.
 */
package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melvatia.xds.activity.LoginActivity;
import com.melvatia.xds.activity.MainActivity;
import com.melvatia.xds.activity.MyMessagesActivity;
import com.melvatia.xds.activity.MyOrdersActivity;
import com.melvatia.xds.activity.MyWalletActivity;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.sharedpreferences.DeviceTokenKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {

	/**
	 * sendBroadcast only queues delivery, and idling the main looper runs the receivers. Without
	 * it the caller would assert on the state from before the push.
	 */
	private void push(Intent intent) {
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The json is an array of {type, num} entries, and one push can carry several types.
	 */
	private void pushMessage(String msgId, String json) {
		push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MSG_ID, msgId)
				.putExtra(JPushInterface.EXTRA_MESSAGE, json));
	}

	/**
	 * Reads the server's private "api" object and then its "deviceTokens" map, keyed by uid.
	 * Renaming either field makes this throw NoSuchFieldException.
	 */
	private String serverDeviceToken(String uid) throws Exception {
		Field api = server.getClass().getDeclaredField("api");
		api.setAccessible(true);
		Field tokens = api.getType().getDeclaredField("deviceTokens");
		tokens.setAccessible(true);
		return (String) ((Map<?, ?>) tokens.get(api.get(server))).get(uid);
	}

	/**
	 * Only VISIBLE counts as shown, so INVISIBLE and GONE both read as hidden.
	 */
	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void registrationIdIsUploadedAtStartAndAgainAfterLogin() throws Exception {
		// The tourist sign-in gives the uid under which the first upload is expected.
		AccessToken tourist = signIn(PHONE, null);
		push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
		assertEquals("reg-42", DeviceTokenKeeper.getDeviceToken(context));
		start(MainActivity.class);
		// Polls the keeper's flag rather than the server map, so the server is read only once the
		// upload is recorded.
		waitUntil(() -> DeviceTokenKeeper.isUpdatedNotLogin(context));
		assertEquals("reg-42", serverDeviceToken(tourist.getUid()));

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_account, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		waitUntil(() -> DeviceTokenKeeper.isUpdatedLogin(context));
		// After login the same id is expected under uid 1001, the logged-in account.
		assertEquals("reg-42", serverDeviceToken("1001"));
	}

	@Test
	public void pushedMessagesShowRedPointsUntilTheirPagesAreVisited() throws Exception {
		// This push comes before sign-in, and the wallet entry below has num 0. Neither lights its
		// red point later; only order with num 2 does.
		pushMessage("m0", "[{\"type\":\"msg\",\"num\":\"1\"}]");
		signIn();
		pushMessage("m1", "[{\"type\":\"order\",\"num\":\"2\"},{\"type\":\"wallet\",\"num\":\"0\"}]");
		MainActivity main = start(MainActivity.class);
		assertEquals(true, shown(main, R.id.red_point_me));
		// Idling after the tab click lets the me page lay out its red points before they are read.
		click(main, R.id.rl_main_me);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, shown(main, R.id.red_point_order));
		assertEquals(false, shown(main, R.id.red_point_message));
		assertEquals(false, shown(main, R.id.red_point_wallet));

		// The main screen is already open, so the point must appear as soon as the push is
		// handled.
		pushMessage("m2", "[{\"type\":\"msg\",\"num\":\"3\"}]");
		assertEquals(true, shown(main, R.id.red_point_message));
		// Visiting orders clears only the order point. The me point stays because a message is
		// still unread.
		click(main, R.id.rl_me_order);
		assertEquals(MyOrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(false, shown(main, R.id.red_point_order));
		assertEquals(true, shown(main, R.id.red_point_me));
		// Clearing the last lit type also hides the me point.
		click(main, R.id.rl_me_message);
		assertEquals(MyMessagesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(false, shown(main, R.id.red_point_message));
		assertEquals(false, shown(main, R.id.red_point_me));

		pushMessage("m3", "[{\"type\":\"wallet\",\"num\":\"1\"}]");
		assertEquals(true, shown(main, R.id.red_point_wallet));
		assertEquals(true, shown(main, R.id.red_point_me));
		click(main, R.id.rl_me_wallet);
		assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(false, shown(main, R.id.red_point_wallet));
		assertEquals(false, shown(main, R.id.red_point_me));
		// the visited types' messages are gone from the database too, so a new start shows no red point
		assertEquals(false, shown(start(MainActivity.class), R.id.red_point_me));
	}

	@Test
	public void aClosedMainScreenTakesNoMorePushes() throws Exception {
		signIn();
		// A controller is kept so the lifecycle can be driven through destroy.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.rl_main_me);
		shadowOf(Looper.getMainLooper()).idle();
		// The views are fetched before destroy so they can still be checked afterwards.
		View me = main.findViewById(R.id.red_point_me);
		View order = main.findViewById(R.id.red_point_order);
		controller.pause().stop().destroy();
		pushMessage("m4", "[{\"type\":\"order\",\"num\":\"1\"}]");
		// Both views must stay GONE, so the order push reached no view of the destroyed screen.
		assertEquals(View.GONE, me.getVisibility());
		assertEquals(View.GONE, order.getVisibility());
	}

	@Test
	public void openingANotificationStartsTheMainScreen() {
		push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "m3"));
		// The start is read from the application's shadow, not an activity's, because no activity
		// is running here.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		// Masking lets other flags be set too, as long as both of these are present.
		assertEquals(flags, next.getFlags() & flags);
	}
}
