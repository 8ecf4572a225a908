/*
 * Backs a grid whose items are path strings: the PATH_CAMERA entry draws a camera cell, and every
 * other path shows a thumbnail decoded from its file. Each cell looks up its child views once and
 * keeps them in a ViewHolder tag. Thumbnails are decoded synchronously in getView through getThumb
 * and kept in the byte-limited thumbs cache, keyed by path.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.activity.SelectPortraitActivity;

import java.util.List;

/**
 * 选择头像的九宫格: 第0格为拍照 (PATH_CAMERA), 其余为相册图片的缩略图
 */
public class SelectPortraitAdapter extends BaseAdapter {
	/** 缩略图的最小边长(px), 解码时按2的幂缩小到不低于此值 */
	private static final int THUMB_SIZE = 200;

	private List<String> paths;
	private LayoutInflater inflater;
	/** 已解码的缩略图, 避免滑动时重复解码 (at most 8 MB of them) */
	private LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String path, Bitmap thumb) {
			// Counting bytes turns the 8 MB limit into a memory budget; without this override
			// LruCache counts each entry as 1.
			return thumb.getByteCount();
		}
	};

	public SelectPortraitAdapter(Activity activity, List<String> paths) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated cell looks up its views; a recycled cell reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gv_item_select_portrait,
					parent, false);
			holder = new ViewHolder();
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_portrait_item);
			holder.tvCamera = (TextView) convertView
					.findViewById(R.id.tv_portrait_camera);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = paths.get(position);
		// A recycled cell may have shown the other kind, so both kinds set every property.
		if (SelectPortraitActivity.PATH_CAMERA.equals(path)) {
			holder.ivImage.setScaleType(ImageView.ScaleType.CENTER);
			holder.ivImage.setBackgroundResource(R.drawable.portrait_camera_bg);
			holder.ivImage.setImageResource(android.R.drawable.ic_menu_camera);
			holder.tvCamera.setVisibility(View.VISIBLE);
		} else {
			holder.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.ivImage.setBackgroundResource(0);
			holder.ivImage.setImageBitmap(getThumb(path));
			holder.tvCamera.setVisibility(View.GONE);
		}
		return convertView;
	}

	private Bitmap getThumb(String path) {
		Bitmap bmp = thumbs.get(path);
		if (bmp == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// An unreadable file leaves outWidth negative, so the loop below ends at once with
			// sample 1.
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// Doubles sample while both halved sides stay at least 200. Example: 3264x2448 steps
			// to 2, 4 and 8, then stops because 204x153 would fall below 200, so it decodes about
			// 408x306.
			while (opts.outWidth / (sample * 2) >= THUMB_SIZE
					&& opts.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			bmp = BitmapFactory.decodeFile(path, opts);
			// An unreadable file gives null, which leaves the cell empty.
			if (bmp != null) {
				thumbs.put(path, bmp);
			}
		}
		return bmp;
	}

	static class ViewHolder {
		ImageView ivImage;
		TextView tvCamera;
	}
}
