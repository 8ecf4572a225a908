// Stand-in for the Baidu wallet SDK (not served by any registry), written from this app's callers:
// no cashier is shown and nothing is paid. doPay posts PayCallBack.onPayResult(result, desc) to
// the main Looper, as the real cashier answers later. result is 2 (cancelled, unpaid) unless code
// among the tests sets it to 0 (paid); the app's main code never sets it.
package com.baidu.paysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduPay {

	public static final int RESULT_PAID = 0;
	public static final int RESULT_CANCELLED = 2;

	/** For tests only. */
	public static volatile int result = RESULT_CANCELLED;

	private static final BaiduPay instance = new BaiduPay();

	/** The last order info given to doPay, for tests to see. */
	public static volatile String lastPayInfo;

	public static BaiduPay getInstance() {
		return instance;
	}

	public void doPay(Context context, String payInfo, final PayCallBack callBack, Map<String, String> params) {
		lastPayInfo = payInfo;
		final int code = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onPayResult(code, code == RESULT_PAID ? "paid" : "cancelled");
			}
		});
	}
}
