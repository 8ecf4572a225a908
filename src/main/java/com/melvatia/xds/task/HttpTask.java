package com.melvatia.xds.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.utils.Logger;

import java.util.Map;

/**
 * 网络请求任务. Each execute call runs the request and parse on a new thread, so one instance can be
 * executed again for the next page even while an earlier call is running; handleResult then runs
 * on the main thread. getDataSucceed is true when parse returned a result with status "0". On any
 * failure (no response, parse returning null or throwing) handleResult gets false and a non-null
 * result with status "-1" and a readable message.
 */
public abstract class HttpTask {

	public static final String TAG = "HttpTask";

	/** GET of the url as built (it carries the token); params are ignored */
	public static final int METHOD_GET = -1;
	/** POST of params as a UTF-8 form */
	public static final int METHOD_POST = -2;

	public static final String STATUS_SUCCEED = "0";
	public static final String STATUS_FAILED = "-1";

	protected Context context;

	public HttpTask(Context context) {
		this.context = context;
	}

	public abstract void handleResult(boolean getDataSucceed, BaseResult result);

	/**
	 * Runs on the worker thread; returns null when resultStr cannot be read.
	 */
	public abstract BaseResult parse(String resultStr);

	public void execute(final int method, final Map<String, String> params, final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String resultStr = method == METHOD_GET ? HTTPUtils.get(url) : HTTPUtils.post(url, params);
				onResponse(resultStr);
			}
		}).start();
	}

	/**
	 * Parses the response on the calling (worker) thread and delivers the outcome.
	 */
	protected void onResponse(String resultStr) {
		BaseResult result = null;
		String failMessage = "网络连接失败";
		if (!TextUtils.isEmpty(resultStr)) {
			failMessage = "数据解析失败";
			try {
				result = parse(resultStr);
			} catch (Exception e) {
				Logger.e(TAG, "===== 解析异常 ==>> " + e.toString());
			}
		}
		boolean succeed = result != null && STATUS_SUCCEED.equals(result.getStatus());
		if (result == null) {
			result = new BaseResult();
			result.setStatus(STATUS_FAILED);
			result.setMessage(failMessage);
		}
		deliver(succeed, result);
	}

	/**
	 * Hands the outcome to handleResult on the main thread.
	 */
	protected void deliver(final boolean succeed, final BaseResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				handleResult(succeed, result);
			}
		});
	}
}
