package com.melvatia.xds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.baidu.paysdk.api.BaiduPay;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.LoginUtils;
import com.melvatia.xds.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.XdsServer;

/**
 * Runs each test against a fresh stand-in server, with the app's process-wide state (singletons, event bus,
 * billing stand-ins) as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** The seed data's registered account. */
	protected static final String PHONE = "13800138000";
	protected static final String PASSWORD = "123456";

	protected XdsServer server;
	protected Context context;
	private int toastsSeen;

	@Before
	public void startServer() throws Exception {
		server = XdsServer.start(new URL(System.getProperty("xds.server")).getPort());
		context = RuntimeEnvironment.getApplication();
		setStatic(AccessToken.class, "aToken", null);
		setStatic(Class.forName("com.melvatia.xds.tool.NetworkState"), "instance", null);
		setStatic(Class.forName("com.melvatia.xds.utils.AboutPayActivityStack"), "stack", null);
		((List<?>) field(org.simple.eventbus.EventBus.class, "subscriptions").get(org.simple.eventbus.EventBus.getDefault())).clear();
		PayTask.resultStatus = "6001";
		BaiduPay.result = BaiduPay.RESULT_CANCELLED;
		// the native graphics runtime is set up on this thread before the app decodes images on its own threads
		BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_xds_120);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		field(cls, name).set(null, value);
	}

	/** Logs in through the app's own login request, as LoginModel stores it; null password means a tourist. */
	protected AccessToken signIn(String phone, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("lbs", "22.54,114.05");
		params.put("loginType", password == null ? LoginUtils.LOGIN_TYPE_TOURIST : LoginUtils.LOGIN_TYPE_XDS);
		params.put("loginName", phone);
		params.put("password", MD5.toMD5(password == null ? "" : password));
		LoginResult result = FastJsonUtils.getResult(LoginUtils.login(context, params), LoginResult.class);
		AccessToken token = result.getResult();
		token.setLogedIn(password != null);
		AccessToken.changeInstance(token, context);
		if (password != null) {
			AccessTokenKeeper.writeLoginName(context, phone);
		}
		return token;
	}

	protected AccessToken signIn() {
		return signIn(PHONE, PASSWORD);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(context, cls)).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Runs the main looper in step with the clock until the condition holds (the app's own threads run meanwhile). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Waits for a toast not yet seen by this test and gives its text. */
	protected String waitForToast() throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > toastsSeen;
			}
		});
		toastsSeen = ShadowToast.shownToastCount();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one and gives its intent. */
	protected Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the screen's get-code button and gives the code the server puts in its message. */
	protected String requestCode(Activity activity) throws Exception {
		click(activity, R.id.btn_get_vcode);
		String message = waitForToast();
		assertTrue(message, message.startsWith("验证码已发送："));
		return message.substring(7, 13);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view to click", view != null && view.performClick());
	}
}
