package com.melvatia.xds.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvatia.xds.http.HTTPUtils;
import com.melvatia.xds.utils.FileUtils;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 获取网络图片: keeps a local copy under FileUtils.getImageCachePath() named by the MD5 of the url,
 * downloads it (or, when useCache is true, reuses an existing copy), scales it so that its larger
 * side is about size px (-1 keeps the original) and hands it to handleResult on the main thread.
 * getUriStr() is the file:// URI of the local copy. An empty url fails with a null bitmap.
 */
public abstract class GetImageTask {

	public static final String TAG = "GetImageTask";

	private Context context;
	private boolean useCache;
	private String uriStr;

	public GetImageTask(Context context, boolean useCache) {
		this.context = context;
		this.useCache = useCache;
	}

	public abstract void handleResult(boolean getDataSucceed, Bitmap bmp);

	public String getUriStr() {
		return uriStr;
	}

	public void getImage(final String url, final int size) {
		if (TextUtils.isEmpty(url)) {
			deliver(null);
			return;
		}
		File dir = FileUtils.getImageCachePath();
		if (!dir.isDirectory()) {
			dir = context.getCacheDir();
		}
		final File file = new File(dir, MD5.toMD5(url));
		uriStr = Uri.fromFile(file).toString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bmp = null;
				if (useCache && file.length() > 0) {
					bmp = decode(file, size);
				}
				if (bmp == null && download(url, file)) {
					bmp = decode(file, size);
				}
				deliver(bmp);
			}
		}).start();
	}

	private void deliver(final Bitmap bmp) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				handleResult(bmp != null, bmp);
			}
		});
	}

	/**
	 * Downloads into a temporary file first, so a reader never sees a half-written copy.
	 */
	private boolean download(String url, File file) {
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = HTTPUtils.open(url);
			InputStream is = HTTPUtils.body(conn);
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
			} finally {
				os.close();
				is.close();
			}
			return tmp.renameTo(file);
		} catch (Exception e) {
			Logger.e(TAG, "===== 图片下载失败 ==>> " + url + " " + e.toString());
			return false;
		} finally {
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Bitmap decode(File file, int size) {
		if (size <= 0) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		int max = Math.max(opts.outWidth, opts.outHeight);
		if (max <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		while (max / (opts.inSampleSize * 2) >= size) {
			opts.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bmp == null) {
			return null;
		}
		int bmpMax = Math.max(bmp.getWidth(), bmp.getHeight());
		if (bmpMax > size) {
			float scale = size / (float) bmpMax;
			bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
					Math.max(1, Math.round(bmp.getHeight() * scale)), true);
		}
		return bmp;
	}
}
