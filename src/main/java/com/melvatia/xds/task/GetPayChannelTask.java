/*
 * Parses each reply into a PayChannelResult and hands HttpTask's handleResult straight to
 * handleGetPayChannelResult. The result arrives typed as BaseResult, so reading its own fields
 * needs a cast to PayChannelResult.
 */
package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.PayChannelResult;
import com.melvatia.xds.utils.FastJsonUtils;

/**
 * 获取支付渠道: the result is a PayChannelResult.
 */
public abstract class GetPayChannelTask extends HttpTask {

	public GetPayChannelTask(Context context) {
		super(context);
	}

	public abstract void handleGetPayChannelResult(boolean getDataSucceed, BaseResult result);

	@Override
	public void handleResult(boolean getDataSucceed, BaseResult result) {
		handleGetPayChannelResult(getDataSucceed, result);
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, PayChannelResult.class);
	}
}
