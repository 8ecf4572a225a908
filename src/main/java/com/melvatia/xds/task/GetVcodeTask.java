package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 获取短信验证码. Each getVcode makes a new vToken on the client and sends it with the phone
 * (loginName, vToken), so getVtoken() can be read as soon as getVcode returns; the server ties the
 * code to that vToken.
 */
public abstract class GetVcodeTask extends HttpTask {

	private String vToken;

	public GetVcodeTask(Context context) {
		super(context);
	}

	public abstract void handleGetVcodeResult(boolean getDataSucceed, BaseResult result);

	public void getVcode(String phone) {
		vToken = UUID.randomUUID().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginName", phone);
		params.put("vToken", vToken);
		execute(METHOD_POST, params, URLUtils.getVcodeURL());
	}

	public String getVtoken() {
		return vToken;
	}

	@Override
	public void handleResult(boolean getDataSucceed, BaseResult result) {
		handleGetVcodeResult(getDataSucceed, result);
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, BaseResult.class);
	}
}
