// Replacement of xUtils 2 BitmapUtils (not served by any registry), written from this app's
// callers: loads an image by HTTP off the main thread, keeps a disk copy under the cache path
// (file name from the MD5 of the URL) and a memory cache, and reports to the callback on the main
// thread. A view that has been given another URL meanwhile is not told about the older one.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BitmapUtils {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});
	/** The URL each view waits for. */
	private static final Map<View, String> pending = Collections.synchronizedMap(new WeakHashMap<View, String>());

	private final Context context;
	private final File cacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();

	/** diskCacheSize is not enforced: the copies stay until the cache folder is cleared. */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		this.context = context.getApplicationContext();
		this.cacheDir = new File(diskCachePath);
		memoryCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		defaultConfig.setBitmapConfig(config);
	}

	public void configDefaultLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getDrawable(resId));
	}

	public void configDefaultLoadFailedImage(int resId) {
		defaultConfig.setLoadFailedDrawable(context.getDrawable(resId));
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	/** Call on the main thread. */
	public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		final BitmapDisplayConfig cfg = config != null ? config : defaultConfig;
		final BitmapLoadCallBack<T> cb = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		if (uri == null || uri.length() == 0) {
			pending.remove(container);
			cb.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			pending.remove(container);
			cb.onLoadCompleted(container, uri, cached, cfg, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		pending.put(container, uri);
		if (container instanceof ImageView && cfg.getLoadingDrawable() != null) {
			((ImageView) container).setImageDrawable(cfg.getLoadingDrawable());
		}
		cb.onLoadStarted(container, uri, cfg);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final BitmapLoadFrom[] from = { BitmapLoadFrom.DISK_CACHE };
				Bitmap bitmap = null;
				try {
					bitmap = load(uri, cfg.getBitmapConfig(), from);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							memoryCache.put(uri, result);
						}
						if (!uri.equals(pending.get(container))) {
							return; // the view shows another URL by now
						}
						pending.remove(container);
						if (result != null) {
							cb.onLoadCompleted(container, uri, result, cfg, from[0]);
						} else {
							cb.onLoadFailed(container, uri, cfg.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	/** Runs off the main thread: the disk copy if there is one, else the download. */
	private Bitmap load(String uri, Bitmap.Config bitmapConfig, BitmapLoadFrom[] from) throws IOException {
		// Only the preferred pixel format is taken from the config, and the image is decoded at
		// full size. xUtils 2 instead scales the image down to the config's maximum bitmap size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		File file = new File(cacheDir, md5(uri));
		if (file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap != null) {
				return bitmap;
			}
			file.delete();
		}
		from[0] = BitmapLoadFrom.URI;
		byte[] data = download(uri);
		if (data == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
			} catch (IOException e) {
				file.delete();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
		return bitmap;
	}

	private static byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
