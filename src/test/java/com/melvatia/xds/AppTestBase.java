package com.melvatia.xds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.paysdk.api.BaiduPay;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.LoginResult;
import com.melvatia.xds.sharedpreferences.AccessTokenKeeper;
import com.melvatia.xds.tool.NetworkState;
import com.melvatia.xds.utils.AboutPayActivityStack;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.LoginUtils;
import com.melvatia.xds.utils.MD5;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
		setStatic(NetworkState.class, "instance", null);
		setStatic(AboutPayActivityStack.class, "stack", null);
		((List<?>) field(org.simple.eventbus.EventBus.class, "subscriptions").get(org.simple.eventbus.EventBus.getDefault())).clear();
		PayTask.resultStatus = "6001";
		BaiduPay.result = BaiduPay.RESULT_CANCELLED;
		PayTask.lastOrderInfo = null;
		BaiduPay.lastPayInfo = null;
		WXAPIFactory.lastRequest = null;
		setUpGraphics();
	}

	/**
	 * Sets up the native graphics runtime with a first file decode on this thread: the app decodes files on threads
	 * of its own, several at once, and a first decode there at times aborted the JVM.
	 */
	static void setUpGraphics() {
		BitmapFactory.decodeFile("src/main/res/drawable/ic_xds_120.png");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static JSONObject seed() throws Exception {
		return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), "UTF-8"));
	}

	/** Restarts the server on its port from the given seed; sessions are lost. */
	void restartServer(JSONObject seed) throws Exception {
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toJSONString().getBytes("UTF-8"));
		int port = server.getPort();
		server.stop();
		server = XdsServer.start(port, file.getPath());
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
	protected AccessToken signIn(final String phone, String password) throws Exception {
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

	protected AccessToken signIn() throws Exception {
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

	/**
	 * Runs the calls on the main thread, waits for the threads they started (such as the app's image loads) to end,
	 * then runs what those threads posted.
	 */
	static void runAndJoin(Runnable calls) throws InterruptedException {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		calls.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && !t.isDaemon()) {
				t.join(15000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a toast not yet seen by this test and gives its text. */
	protected String waitForToast() throws Exception {
		waitUntil(() -> ShadowToast.shownToastCount() > toastsSeen);
		toastsSeen = ShadowToast.shownToastCount();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the activity starts another one and gives its intent. */
	protected Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(() -> {
			next[0] = shadowOf(activity).getNextStartedActivity();
			return next[0] != null;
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

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	static int imageOf(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int imageOf(Activity activity, int id) {
		return imageOf(activity.getWindow().getDecorView(), id);
	}

	/** The row the list would show at position, with its listeners bound. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits until the list's load-more footer stops showing its progress. */
	void waitForLoaded(Activity activity, int id) throws Exception {
		ListView list = activity.findViewById(id);
		final View footer = row(list, list.getAdapter().getCount() - 1);
		waitUntil(() -> footer.findViewById(R.id.pb_lv_foot).getVisibility() == View.GONE);
	}

	/** Runs the step with the server down, as on a lost network, then starts it again with its sessions. */
	void withServerDown(Callable<?> step) throws Exception {
		Map<String, String> kept = new HashMap<String, String>(sessions());
		int port = server.getPort();
		server.stop();
		step.call();
		server = XdsServer.start(port);
		sessions().putAll(kept);
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> sessions() throws Exception {
		Object api = field(XdsServer.class, "api").get(server);
		return (Map<String, String>) field(api.getClass(), "sessions").get(api);
	}

	/** The list's own adapter, without its header and footer views. */
	static ListAdapter items(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static List<String> titles(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < items(lv).getCount(); i++) {
			l.add(((Course) items(lv).getItem(i)).getTitle());
		}
		return l;
	}

	/** One finger dragged over the view from y0 to y1. */
	static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** A condition for waitUntil that swipes the list up each time done does not yet hold. */
	static Callable<Boolean> swipingUpUntil(ListView lv, Callable<Boolean> done) {
		return () -> {
			if (done.call()) {
				return true;
			}
			drag(lv, lv.getHeight() - 10, 10);
			return false;
		};
	}

	protected void installWeChat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(context.getPackageManager()).installPackage(wx);
	}
}
