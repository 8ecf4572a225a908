/*
 * Loads the picture named by the "path" extra, cuts its centred square once in onCreate and keeps
 * it in square. The confirm button scales that same bitmap to 300x300, writes it as a PNG and
 * returns the file's path. Cancel, a missing extra or an undecodable file end the activity without
 * a path. save relies on square being set, which holds because onCreate finishes before showing
 * anything when square is null.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.utils.FileUtils;
import com.melvatia.xds.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪头像: 取图片 (extra "path") 中间最大的正方形, 确定后缩放为 300x300 的 PNG 存入
 * FileUtils.getImageCachePath(), 以 RESULT_OK 和 extra "path" 返回; 取消或读图失败返回 RESULT_CANCELED
 */
@ContentView(R.layout.activity_crop_image)
public class CropImageActivity extends Activity {
	public static final String TAG = "CropImageActivity";

	public static final String EXTRA_PATH = "path";
	/** 解码时图片的最大边长(px) */
	private static final int MAX_SIDE = 1024;
	/** 头像的边长(px) */
	private static final int PORTRAIT_SIZE = 300;

	@ViewInject(R.id.iv_crop_image)
	private ImageView ivCropImage;

	private Bitmap square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject applies the @ContentView layout, so the no-title feature has to be
		// requested before it; requesting it after the content view is set makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		String path = getIntent().getStringExtra(EXTRA_PATH);
		if (path != null) {
			square = cropSquare(path);
		}
		// Also reached when the extra is absent, because square then stays null.
		if (square == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// 预览的就是将要保存的正方形
		ivCropImage.setImageBitmap(square);
	}

	@OnClick({ R.id.btn_crop_cancel, R.id.btn_crop_confirm })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_crop_confirm:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the file scaled down by powers of two until both sides are at most MAX_SIDE, then
	 * cuts the centred square. Returns null when the file cannot be decoded.
	 */
	private Bitmap cropSquare(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: a 4000x3000 photo tries 1, then 2 (2000 is still over 1024), then 4, where
		// 1000x750 fits, so it decodes at about a sixteenth of the pixels.
		while (opts.outWidth / sample > MAX_SIDE
				|| opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return null;
		}
		// For that 1000x750 bitmap, side is 750 and the cut starts at x=125, y=0.
		int side = Math.min(bmp.getWidth(), bmp.getHeight());
		return Bitmap.createBitmap(bmp, (bmp.getWidth() - side) / 2,
				(bmp.getHeight() - side) / 2, side, side);
	}

	private void save() {
		Bitmap portrait = Bitmap.createScaledBitmap(square, PORTRAIT_SIZE,
				PORTRAIT_SIZE, true);
		// The millisecond timestamp gives each saved crop its own name, so an earlier result file
		// is not overwritten.
		File file = new File(FileUtils.getImageCachePath(), "crop_"
				+ System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The inner finally closes the stream even when compress throws, before the outer
			// catch reports the failure.
			try {
				portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e(TAG, "保存裁剪图片失败: " + e.getMessage());
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_PATH, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}
}
