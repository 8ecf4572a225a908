package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.PayinfoResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.Map;

/**
 * 提交支付 (pay/payOrder with oid and payInfo): the result is a PayinfoResult. Unlike the other
 * tasks, handleResult(Boolean, BaseResult) runs on the worker thread, so a channel SDK that blocks
 * (Alipay's PayTask.pay) can be called from it; UI work in it must move to the UI thread itself.
 */
public abstract class PayOrderTask extends HttpTask {

	private AccessToken aToken;

	public PayOrderTask(Context context, AccessToken aToken) {
		super(context);
		this.aToken = aToken;
	}

	public abstract void handleResult(Boolean getDataSucceed, BaseResult result);

	public void pay(Map<String, String> params) {
		execute(METHOD_POST, params, URLUtils.payOrderUrl(aToken));
	}

	@Override
	protected void deliver(boolean succeed, BaseResult result) {
		handleResult(Boolean.valueOf(succeed), result);
	}

	@Override
	public final void handleResult(boolean getDataSucceed, BaseResult result) {
		handleResult(Boolean.valueOf(getDataSucceed), result);
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, PayinfoResult.class);
	}
}
