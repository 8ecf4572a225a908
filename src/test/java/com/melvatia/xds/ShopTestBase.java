package com.melvatia.xds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.http.URLUtils;

import java.util.HashMap;
import java.util.Map;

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

	void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitUntil(() -> expected.equals(text(activity, id)));
	}

	/** Rows of a list without its load-more footer. */
	static int count(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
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
}
