/*
 * Parses each reply into a TeacherResult and forwards HttpTask's handleResult unchanged to
 * handleGetInstitutionResult. That callback's parameter is typed BaseResult, so reading the
 * teacher list needs a cast to TeacherResult.
 */
package com.melvatia.xds.task;

import android.content.Context;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.TeacherResult;
import com.melvatia.xds.utils.FastJsonUtils;

/**
 * 获取机构信息 (course/getTeacher): the result is a TeacherResult.
 */
public abstract class GetInstitutionTask extends HttpTask {

	public GetInstitutionTask(Context context) {
		super(context);
	}

	public abstract void handleGetInstitutionResult(boolean getDataSucceed, BaseResult result);

	@Override
	public void handleResult(boolean getDataSucceed, BaseResult result) {
		handleGetInstitutionResult(getDataSucceed, result);
	}

	@Override
	public BaseResult parse(String resultStr) {
		return FastJsonUtils.getResult(resultStr, TeacherResult.class);
	}
}
