/*
 * Posts the caller's map unchanged, so the password must already be hashed. The reply is parsed as
 * a plain BaseResult, which holds only status and message.
 */
package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.utils.FastJsonUtils;

import java.util.Map;

/**
 * 找回/修改密码: posts loginName, vCode, password (MD5) and vToken to auth/alterPassword.
 */
public abstract class FindPasswordTask extends HttpTask {

	public FindPasswordTask(Context context) {
		super(context);
	}

	public void findpassword(Map<String, String> params) {
		execute(METHOD_POST, params, URLUtils.alterPasswordURL());
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, BaseResult.class);
	}
}
