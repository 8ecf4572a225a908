// Stand-in for the Baidu wallet SDK (not served by any registry), written from this app's callers:
// the result of BaiduPay.doPay; result 0 means paid.
package com.baidu.android.pay;

public interface PayCallBack {
	void onPayResult(int result, String desc);

	boolean isHideLoadingDialog();
}
