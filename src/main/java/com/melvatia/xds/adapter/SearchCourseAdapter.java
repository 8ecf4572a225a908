/*
 * Binds search result courses to list rows showing a cover image, tag chips, an optional distance,
 * a title and two prices. Cover images go through one xUtils BitmapUtils per adapter, backed by a
 * disk cache under external storage, and fade in from transparent once loaded. Each bind resets
 * every part of a recycled row, clearing tags and hiding the distance when a course has none, so
 * nothing from the row's previous course remains. The constructor also looks up the stored
 * AccessToken and only logs an error when none is found.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.melvatia.xds.R;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.Tag;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.utils.ScreenUtils;
import com.melvatia.xds.utils.StringUtils;
import com.melvatia.xds.utils.ViewUtils;

import java.util.List;

public class SearchCourseAdapter extends BaseAdapter {
	public static final String TAG = "SearchCourseAdapter";
	private Activity activity;
	private LayoutInflater inflater;
	private List<Course> courses;
	private BitmapUtils utils;
	private AccessToken aToken;

	public SearchCourseAdapter(Activity activity, List<Course> courses) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.courses = courses;
		// By xUtils' constructor order the last two arguments are a 1 MiB (1048576 bytes) memory
		// cache and a 10 MiB (10485760 bytes) disk cache.
		utils = new BitmapUtils(activity.getApplicationContext(),
				Environment.getExternalStorageDirectory().getPath()
						+ "/Android/data/com.melvatia.xds/cache/xBitmapCache",
				1048576, 10485760);
		utils.clearMemoryCache();
		// RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
		utils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		aToken = AccessToken.getInstance(activity);
		if (aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_search_course,
					parent, false);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_item_course);
			// The height is set from the ratio only when the row is inflated; recycled rows keep
			// it.
			ViewUtils.setViewHeightByRatioRl(activity, holder.iv);
			holder.llDistanceTag = (LinearLayout) convertView
					.findViewById(R.id.ll_distance_tag);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.llTagsContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_item_course_tags_container);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_course_title);
			holder.tvXdsPrice = (TextView) convertView
					.findViewById(R.id.tv_xds_price);
			holder.tvMarketPrice = (TextView) convertView
					.findViewById(R.id.tv_market_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course course = courses.get(position);
		// Only the first image URL of a course is shown.
		if (course.getImgUrl() != null && course.getImgUrl().size() > 0) {
			setImage(holder.iv, course.getImgUrl().get(0).getUrl());
		} else {
			// No url: the loader drops the row's pending load and shows the failure placeholder.
			setImage(holder.iv, null);
		}

		// 标签
		if (course.getPtags() != null && course.getPtags().size() > 0) {
			setTags(course.getPtags(), holder.llTagsContainer);
		} else {
			// Cleared here because a recycled row would otherwise keep the previous course's
			// chips.
			holder.llTagsContainer.removeAllViews();
		}

		// 距离
		if (!TextUtils.isEmpty(course.getDistance())) {
			holder.llDistanceTag.setVisibility(View.VISIBLE);
			Logger.d(TAG, "distance = " + course.getDistance());
			holder.tvDistance.setText("距离你"
					+ StringUtils.meter2Km(course.getDistance()));
		} else {
			// GONE both hides a stale distance on a recycled row and frees its space.
			holder.llDistanceTag.setVisibility(View.GONE);
		}

		holder.tvTitle.setText(course.getTitle());
		holder.tvXdsPrice.setText("￥ " + PriceUtils.cent2Yuan(course.getXdsValue()));
		// Strike-through is added to the paint's other flags on every bind.
		holder.tvMarketPrice.setPaintFlags(
				holder.tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tvMarketPrice.setText("￥ " + PriceUtils.cent2Yuan(course.getMarketValue()));
		return convertView;
	}

	private void setImage(ImageView iv, String imgUrl) {
		// Start and failure only defer to the default behaviour; completion adds the fade-in.
		BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadStarted(ImageView container, String uri,
					BitmapDisplayConfig config) {
				super.onLoadStarted(container, uri, config);
			}

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				super.onLoadCompleted(container, uri, bitmap, config, from);
				fadeInDisplay(container, bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				super.onLoadFailed(container, uri, drawable);
			}
		};
		// The placeholders are set on the adapter's BitmapUtils on every call, so they apply to
		// each later display from it.
		utils.configDefaultLoadingImage(R.drawable.default_pic);
		utils.configDefaultLoadFailedImage(R.drawable.default_pic);
		utils.display(iv, imgUrl, callback);
	}

	/**
	 * 设置图片显示动画，渐入式显示
	 */
	@SuppressWarnings("deprecation")
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Crossfades from a transparent layer to the loaded bitmap over 500 ms, replacing what the
		// default callback has just set.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						new ColorDrawable(imageView.getResources().getColor(
								android.R.color.transparent)),
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * Rebuilds the chips from scratch, one TextView per tag in list order; margins and padding are
	 * raw pixels, not dp.
	 */
	private void setTags(List<Tag> tags, LinearLayout container) {
		container.removeAllViews();
		for (Tag t : tags) {
			Resources res = activity.getResources();
			TextView tvTag = new TextView(activity);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) res.getDimension(R.dimen.main_course_tag_height));
			params.setMargins(0, 0, 10, 0);
			tvTag.setGravity(Gravity.CENTER);
			tvTag.setBackgroundResource(R.drawable.tag);
			tvTag.setPadding(15, 0, 15, 0);
			tvTag.setTextColor(res.getColor(R.color.normal_gray));
			// setTextSize(float) takes sp, so the pixel dimension is converted with
			// ScreenUtils.px2sp first.
			tvTag.setTextSize(ScreenUtils.px2sp(activity,
					res.getDimension(R.dimen.font_size_smallest)));
			tvTag.setText(t.getTag());
			container.addView(tvTag, params);
		}
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public ImageView iv;
		public LinearLayout llDistanceTag;
		public TextView tvDistance;
		public LinearLayout llTagsContainer;
		public TextView tvTitle;
		public TextView tvXdsPrice;
		public TextView tvMarketPrice;
	}
}
