// Stand-in for the Alipay SDK (not served by any registry), written from this app's callers:
// no cashier is shown and nothing is paid. pay returns at once with
// "resultStatus={..};memo={..};result={..}" where resultStatus is 6001 (cancelled, unpaid)
// unless code among the tests sets it to 9000 (paid); the app's main code never sets it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** For tests only. */
	public static volatile String resultStatus = "6001";

	/** The last order info given to pay, for tests to see. */
	public static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		String status = resultStatus;
		boolean paid = "9000".equals(status);
		return "resultStatus={" + status + "};memo={" + (paid ? "" : "用户中途取消") + "};result={"
				+ (paid ? orderInfo : "") + "}";
	}
}
