/*
 * Checks whether a newer app version exists and offers it to the user. checkLatestVersion compares
 * the installed version code with one fetched from the server and stores the verdict. A successful
 * fetch also stores the server's VersionResult. update later reads that stored result to build the
 * prompt and to hand it to the download task, so it relies on an earlier fetch having written it.
 */
package com.melvatia.xds.utils;

import android.content.Context;

import com.melvatia.xds.bean.VersionResult;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.sharedpreferences.VersionUpdateInfoKeeper;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.task.VersionUpdateTask;
import com.melvatia.xds.tool.NetworkState;
import com.melvatia.xds.view.RemindDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class VersionUpdateUtils {
	public static final String TAG = "VersionUpdateUtils";
	private static final int DEFAULT_NEW_VERSION = -1;// 默认新版本号
	private static final int DEFAULT_NOW_VERSION = 0;// 默认当前版本号
	
	/**
	 * Returns true without storing anything when ctx is null. A failed or offline fetch yields -1,
	 * so any version code of at least -1 counts as latest. Example: installed 12 and fetched 13
	 * gives false, which is stored and returned.
	 */
	public static boolean checkLatestVersion(Context ctx) {
		boolean isLatest = true;
		if (ctx != null) {
			int nowVersion = getNowVersion(ctx);
			int newVersion = getNewVersion(ctx);
			isLatest = nowVersion >= newVersion;
			VersionUpdateInfoKeeper.setLatestVersion(ctx, isLatest);
		}
		return isLatest;
	}

	/**
	 * The message lists the server description, the installed version name and the three about
	 * lines, one per line. Touches outside the dialog do not close it, so only its two buttons do.
	 * The positive button starts the download before dismissing.
	 */
	public static void update(final Context ctx) {
		String nowVersionName = AppUtils.getVersionName(ctx);
		final VersionResult version = VersionUpdateInfoKeeper.getVersionResult(ctx);
		StringBuffer sb = new StringBuffer();
		sb.append("最新版本:");
		sb.append(version.getAndroid_description());
		sb.append("\n当前版本:");
		sb.append(nowVersionName);
		sb.append("\n\n更新内容:");
		sb.append("\n" + version.getAbout1());
		sb.append("\n" + version.getAbout2());
		sb.append("\n" + version.getAbout3());
		sb.append("\n");
		final RemindDialog rDialog = new RemindDialog(ctx, "您有新版本", sb.toString(), "暂不更新", "立即更新");
		rDialog.setOnButtonClickListener(new RemindDialog.OnButtonClickListener() {
			@Override
			public void onPositiveClick() {
				downloadFile(ctx, version);
				rDialog.dismiss();
			}

			@Override
			public void onNegativeClick() {
				rDialog.dismiss();
			}
		});
		rDialog.setCanceledOnTouchOutside(false);
		rDialog.show();
	}

	/**
	 * 下载文件
	 * 
	 * @param ctx
	 * @param version
	 *            服务器返回的Version实体
	 */
	private static void downloadFile(Context ctx, VersionResult version) {
		new VersionUpdateTask(ctx, version).update();
	}

	/**
	 * 获取当前版本
	 * 
	 * @param ctx
	 *            上下文环境
	 * @return 当前版本号
	 */
	private static int getNowVersion(Context ctx) {
		return AppUtils.getVersionCode(ctx);
	}

	/**
	 * 获取最新版本
	 * 
	 * @param ctx
	 *            上下文环境
	 * @return 最新版本号，失败时为-1
	 */
	private static int getNewVersion(final Context ctx) {
		// The request runs on a new thread, but future.get() blocks the caller until it finishes,
		// so this call waits for the whole network round trip. Any exception is caught and leaves
		// -1, including interruption, a JSON or status failure, or a failure inside the callable.
		int newVersion = DEFAULT_NEW_VERSION;
		if (ctx == null || !(NetworkState.getInstance(ctx).isConneted())) {
			return DEFAULT_NEW_VERSION;
		}
		try {
			Callable<Integer> callable = new Callable<Integer>() {

				@Override
				public Integer call() throws Exception {
					int fetchedVersion = DEFAULT_NEW_VERSION;
					String nowVersionName = AppUtils.getVersionName(ctx);
					String url = URLUtils.getLastestVersion(nowVersionName);
					String resultStr = HTTPUtils.get(url);
					if (resultStr != null) {
						VersionResult version = FastJsonUtils.getResult(resultStr, VersionResult.class);
						if (version == null) {
							Logger.e(TAG, "===== JSON解析错误！ =====");
						} else if (!version.getStatus().equals(HttpTask.STATUS_SUCCEED)) {
							Logger.e(TAG, "===== 版本获取失败！ =====");
						} else {
							VersionUpdateInfoKeeper.writeVersionResult(ctx, version);
							// The result is written to storage before the version string is
							// parsed. If parseInt throws, the stored result is kept while the
							// outer catch returns -1.
							fetchedVersion = Integer.parseInt(version.getAndroid_version());
						}
					} else {
						Logger.e(TAG, "===== 服务器返回错误！ =====");
					}
					return fetchedVersion;
				}
			};
			FutureTask<Integer> future = new FutureTask<Integer>(callable);
			new Thread(future).start();
			newVersion = future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newVersion;
	}
}
