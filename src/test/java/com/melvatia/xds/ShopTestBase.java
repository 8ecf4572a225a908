package com.melvatia.xds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.http.URLUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import server.XdsServer;

/** Helpers for the order, payment and wallet tests. */
abstract class ShopTestBase extends AppTestBase {

	/** The seed account's paid order (course 102 ×2) and unpaid order (course 104 ×1). */
	static final String PAID = "2015060210000001";
	static final String UNPAID = "2015060315000002";

	/** The extras the order screens give PayActivity. */
	static Intent payIntent(String oid, String title, int value, int quantity, String bonusPay) {
		return new Intent().putExtra("courseTitle", title).putExtra("courseValue", value + "").putExtra("oid", oid)
				.putExtra("totalPrice", value * quantity).putExtra("quantity", quantity).putExtra("bonusPay", bonusPay);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitUntil(() -> expected.equals(text(activity, id)));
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

	/** Rows of a list without its load-more footer. */
	static int count(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Waits until the list's load-more footer stops showing its progress. */
	void waitForLoaded(Activity activity, int id) throws Exception {
		ListView list = activity.findViewById(id);
		final View footer = row(list, list.getAdapter().getCount() - 1);
		waitUntil(() -> footer.findViewById(R.id.pb_lv_foot).getVisibility() == View.GONE);
	}

	static void assertStarts(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	static String between(String s, String start, String end) {
		int i = s.indexOf(start) + start.length();
		return s.substring(i, s.indexOf(end, i));
	}

	/** Places an order over HTTP as the enroll screen does, and gives its oid. */
	String enroll(String cid, int num) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNum", PHONE);
		params.put("cids", "[{\"cid\":\"" + cid + "\",\"num\":\"" + num + "\",\"tid\":\"1\"}]");
		params.put("oType", "1");
		String json = HTTPUtils.post(URLUtils.enrollCourseURL(AccessToken.getInstance(context)), params);
		return JSON.parseObject(json).getJSONObject("result").getJSONObject("oid").getString("oid");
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
}
