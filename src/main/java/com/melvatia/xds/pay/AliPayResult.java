/*
 * Extracts the text between "resultStatus={" and the next "}" from the Alipay result string. Empty
 * input, a missing key or a missing closing brace leave resultStatus null.
 */
package com.melvatia.xds.pay;

import android.text.TextUtils;

/**
 * 支付宝支付结果: reads resultStatus from the string PayTask.pay returns,
 * "resultStatus={9000};memo={...};result={...}". "9000" means paid.
 */
public class AliPayResult {
	private static final String KEY_RESULT_STATUS = "resultStatus={";

	private String resultStatus;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		int start = rawResult.indexOf(KEY_RESULT_STATUS);
		if (start >= 0) {
			start += KEY_RESULT_STATUS.length();
			int end = rawResult.indexOf('}', start);
			if (end >= 0) {
				// Example: "resultStatus={6001};memo={}" gives "6001".
				resultStatus = rawResult.substring(start, end);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
