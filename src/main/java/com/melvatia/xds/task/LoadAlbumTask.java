package com.melvatia.xds.task;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.melvatia.xds.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取相册: lists the file paths of the device's images (MediaStore), oldest first, on a worker
 * thread and hands them to handleResult on the main thread (an empty list when there are none).
 */
public abstract class LoadAlbumTask {

	public static final String TAG = "LoadAlbumTask";

	private Context context;

	public LoadAlbumTask(Context context) {
		this.context = context;
	}

	public abstract void handleResult(List<String> result);

	public void loadAlbum() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<String> paths = new ArrayList<String>();
				Cursor cursor = null;
				try {
					cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA }, null, null,
							MediaStore.Images.Media.DATE_ADDED + " ASC");
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(0);
						if (path != null) {
							paths.add(path);
						}
					}
				} catch (Exception e) {
					Logger.e(TAG, e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						handleResult(paths);
					}
				});
			}
		}).start();
	}
}
