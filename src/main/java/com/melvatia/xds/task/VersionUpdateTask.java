/*
 * Opens a DownloadDialog on the UI thread, resolves the target file, then streams the APK on a new
 * thread. Progress is posted back through one main-looper handler at most every 200 ms, and the
 * outcome is posted last. The volatile canceled flag is shared by the dialog's cancel button (UI
 * thread), the read loop (worker) and every posted runnable, so a cancel stops the loop, deletes
 * the partial file and silences all later UI updates.
 */
package com.melvatia.xds.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvatia.xds.bean.VersionResult;
import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.utils.FileUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.view.DownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载新版本: called on the UI thread. Downloads android_download into android_download_path
 * (an absolute path, a path under the sdcard, or FileUtils.FILE_XDS_PATH when empty) as
 * android_download_fname, showing size and progress in a DownloadDialog whose cancel button stops
 * the download, then hands the APK to the package installer.
 */
public class VersionUpdateTask {

	public static final String TAG = "VersionUpdateTask";

	private Context context;
	private VersionResult version;
	private Handler handler = new Handler(Looper.getMainLooper());
	private DownloadDialog dialog;
	/**
	 * Written on the UI thread by the cancel button and read on the worker thread, hence volatile;
	 * it is never reset, so each instance downloads at most once.
	 */
	private volatile boolean canceled = false;

	public VersionUpdateTask(Context context, VersionResult version) {
		this.context = context;
		this.version = version;
	}

	public void update() {
		int size = 0;
		try {
			// An empty or non-numeric android_size leaves size at 0, and the dialog is still shown
			// with it.
			size = Integer.parseInt(version.getAndroid_size());
		} catch (Exception e) {
			Logger.e(TAG, "===== android_size ==>> " + version.getAndroid_size());
		}
		dialog = new DownloadDialog(context, size);
		dialog.setOnButtonClickListener(new DownloadDialog.OnButtonClickListener() {

			@Override
			public void onNegativeClick() {
				canceled = true;
				dialog.dismiss();
			}
		});
		// Outside touches cannot close the dialog, so the cancel button, which also sets canceled,
		// is the way to stop it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		String path = version.getAndroid_download_path();
		// Example: "" gives FileUtils.FILE_XDS_PATH, "/data/apk" is used as is, and "apk" becomes
		// FILE_SDCARD/apk.
		File dir = TextUtils.isEmpty(path) ? FileUtils.FILE_XDS_PATH
				: path.startsWith("/") ? new File(path) : new File(FileUtils.FILE_SDCARD, path);
		String fname = version.getAndroid_download_fname();
		final File file = new File(dir, TextUtils.isEmpty(fname) ? "xds.apk" : fname);
		final String url = version.getAndroid_download();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final boolean succeed = download(url, file);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The cancel button already dismissed the dialog; no install and no
						// failure toast follow a cancel.
						if (canceled) {
							return;
						}
						dialog.dismiss();
						if (succeed) {
							install(file);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Returns true when the whole file was written; a canceled or failed download is deleted.
	 */
	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		boolean done = false;
		try {
			// If the directory cannot be made, FileOutputStream throws and the download counts as
			// failed.
			file.getParentFile().mkdirs();
			conn = HTTPUtils.open(url);
			InputStream is = HTTPUtils.body(conn);
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int len;
				int downloaded = 0;
				long lastShown = 0;
				// canceled is checked before each read, so at most one more 8192-byte chunk is
				// written after a cancel.
				while (!canceled && (len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
					downloaded += len;
					// 进度刷新最多每200ms一次
					if (System.currentTimeMillis() - lastShown > 200) {
						lastShown = System.currentTimeMillis();
						showProgress(downloaded);
					}
				}
				// Shows the final count even when the last chunks fell inside the 200 ms window.
				if (!canceled) {
					showProgress(downloaded);
					done = true;
				}
			} finally {
				os.close();
				is.close();
			}
		} catch (Exception e) {
			Logger.e(TAG, "===== 下载失败 ==>> " + url + " " + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// A canceled loop or any exception leaves done false, so no partial APK stays behind.
			if (!done) {
				file.delete();
			}
		}
		return done;
	}

	private void showProgress(final int downloaded) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Progress posts can still arrive after a cancel or dismissal; they are dropped
				// here.
				if (!canceled && dialog.isShowing()) {
					dialog.setProgress(downloaded);
				}
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A missing installer is only logged; the downloaded file is kept.
			Logger.e(TAG, "===== 无法安装 ==>> " + e.toString());
		}
	}
}
