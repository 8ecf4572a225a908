package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.OrderDetailResult;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取订单详情: posts oid to the given order detail url; the result is an OrderDetailResult.
 */
public abstract class GetOrderDetailTask extends HttpTask {

	public GetOrderDetailTask(Context context) {
		super(context);
	}

	public abstract void handleGetOrderDetailResult(boolean getDataSucceed, BaseResult result);

	/**
	 * afterPay is false from the order detail screen and true after paying; the request is the same.
	 */
	public void getOrderDetail(String orderId, String url, boolean afterPay) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("oid", orderId);
		execute(METHOD_POST, params, url);
	}

	@Override
	public void handleResult(boolean getDataSucceed, BaseResult result) {
		handleGetOrderDetailResult(getDataSucceed, result);
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, OrderDetailResult.class);
	}
}
