package com.melvatia.xds.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转Base64, for uploading the portrait as a form field.
 */
public class ImageFormatChanger {

	/**
	 * Encodes the image file at path, or bmp when path is null, compressed as format ("png", else
	 * JPEG; JPEG when null). Returns the Base64 text without line breaks, or null when there is no
	 * image.
	 */
	public static String imgToBase64(String path, Bitmap bmp, String format) {
		Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : bmp;
		if (bitmap == null) {
			return null;
		}
		Bitmap.CompressFormat cf = "png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(cf, 90, bos);
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
