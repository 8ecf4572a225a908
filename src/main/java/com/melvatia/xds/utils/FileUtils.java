/*
 * Resolves the image cache folder "xds/imgscache" under external storage. On first use it creates
 * the folder together with an empty .nomedia file, which tells Android's media scanner to skip it.
 */
package com.melvatia.xds.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用中对文件操作的工具类
 */
public class FileUtils {

	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final String FILE_XDS = "xds";
	public static final File FILE_XDS_PATH = new File(FILE_SDCARD, FILE_XDS);
	public static final String FILE_IMAGES_CACHE = "imgscache";
	
	public static File getImageCachePath() {
		File file = new File(FILE_XDS_PATH, FILE_IMAGES_CACHE);
		// The .nomedia file is created only in the same call that creates the folder.
		if (!file.exists()) {
			file.mkdirs();
			File nomedia = new File(file + "/.nomedia");
			if (!nomedia.exists()) {
				try {
					nomedia.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	

}
