/*
 * Parses the reply to a device-token upload as a plain BaseResult and hands each outcome to
 * handleUpdateResult; the request itself is started through the inherited HttpTask.execute.
 */
package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.utils.FastJsonUtils;

/**
 * 上传推送的设备号 (devicetoken, source): the result is a plain BaseResult.
 */
public abstract class UpdateDeviceTokenTask extends HttpTask {

	public UpdateDeviceTokenTask(Context context) {
		super(context);
	}

	public abstract void handleUpdateResult(boolean getDataSucceed, BaseResult result);

	@Override
	public void handleResult(boolean getDataSucceed, BaseResult result) {
		// Runs on the main thread, via HttpTask.deliver.
		handleUpdateResult(getDataSucceed, result);
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, BaseResult.class);
	}
}
