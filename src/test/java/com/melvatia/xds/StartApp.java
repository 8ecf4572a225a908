package com.melvatia.xds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;

import server.XdsServer;

/**
 * The launcher: starts the stand-in server, then the app from its manifest under Robolectric, as a device would,
 * lets its own timers and threads run, follows each activity it starts, and prints the screen.
 * Run: mvn -q test -Dtest=StartApp [-Dlaunches=2] [-Dshot=FILE.png] [-Dactivity=.SomeActivity -Dextra.key=value]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		XdsServer server = XdsServer.start(new URL(System.getProperty("xds.server")).getPort());
		try {
			Context context = RuntimeEnvironment.getApplication();
			AppTestBase.setUpGraphics();
			Activity activity = null;
			int launches = Integer.getInteger("launches", 1);
			for (int i = 0; i < launches; i++) {
				activity = follow(launch(context, launchIntent(context)));
			}
			print(activity);
		} finally {
			server.stop();
		}
	}

	private static Intent launchIntent(Context context) {
		String name = System.getProperty("activity");
		if (name == null) {
			return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		Intent intent = new Intent().setClassName(context, context.getPackageName() + ".activity" + name);
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		return intent;
	}

	private static Activity launch(Context context, Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper in step with the clock and follows each started activity until 4 s pass with none. */
	private static Activity follow(Activity activity) throws Exception {
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 4000) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = launch(activity, next);
				quietSince = System.currentTimeMillis();
			}
		}
		return activity;
	}

	private static void print(Activity activity) throws Exception {
		System.out.println("== " + activity.getClass().getName());
		View decor = activity.getWindow().getDecorView();
		print(decor, "");
		String shot = System.getProperty("shot");
		if (shot != null) {
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			// a first frame starts the app's fade-ins, which the frame a second later shows done
			decor.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			decor.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(shot)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screen written to " + shot);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = null;
		try {
			id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		} catch (Resources.NotFoundException e) {
			// a view id made at run time has no name
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		if (id != null || (text != null && text.length() > 0)) {
			System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
					+ (text == null ? "" : " \"" + text + "\""));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
