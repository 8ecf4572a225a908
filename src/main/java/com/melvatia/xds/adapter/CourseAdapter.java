/*
 * Feeds a course list, one row per course, with a cover image, title and tag chips. Cover images
 * go through an xUtils BitmapUtils instance built once per adapter with its own disk cache folder,
 * and they fade in when loaded. getView reuses rows through a ViewHolder tag and rebuilds the
 * chips on each bind. getStuImgs fills a container with student images from an in-memory map, then
 * a local database, then a POST request, and saves each network result to both stores.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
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
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.bean.StudentsResult;
import com.melvatia.xds.bean.Tag;
import com.melvatia.xds.db.DBStuImgsUtils;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.ScreenUtils;
import com.melvatia.xds.utils.StudentsImgUtils;
import com.melvatia.xds.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Course> courses;
	private BitmapUtils utils;
	public static final String TAG = "CourseAdapter";
	/**
	 * Per-position flags keyed by list index. Within this class, only setShouldUpdateStu writes
	 * them.
	 */
	private Map<Integer, Boolean> shouldUpdateStuMap = new HashMap<Integer, Boolean>();
	/**
	 * Student image lists keyed by course id. The map lives as long as the adapter and is filled
	 * only from successful network replies.
	 */
	private Map<String, List<ImgUrl>> stuImgsCache = new HashMap<String, List<ImgUrl>>();

	public CourseAdapter(Activity activity, List<Course> courses) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.courses = courses;
		// The arguments are a disk cache folder under external storage, a memory cache of
		// 1024*1024 bytes and a disk cache of 10*1024*1024 bytes.
		utils = new BitmapUtils(activity.getApplicationContext(),
				Environment.getExternalStorageDirectory().getPath()
						+ "/Android/data/com.melvatia.xds/cache/xBitmapCache",
				1024 * 1024, 10 * 1024 * 1024);
		// The memory cache is cleared straight after creation. RGB_565 then makes decoded bitmaps
		// use 2 bytes per pixel instead of the 4 used by ARGB_8888.
		utils.clearMemoryCache();
		utils.configDefaultBitmapConfig(Config.RGB_565);
	}

	/**
	 * Writes the same flag for positions 0 to courses.size()-1. Entries past a shrunk list stay in
	 * the map, and positions added later get no entry until this is called again.
	 */
	public void setShouldUpdateStu(boolean shouldUpdateStu) {
		for (int position = 0; position < courses.size(); position++) {
			shouldUpdateStuMap.put(position, shouldUpdateStu);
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_course, parent,
					false);
			vh = new ViewHolder();
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_item_course);
			// The height is set once per inflated view, so reused rows keep it.
			ViewUtils.setViewHeightByRatioRl(activity, vh.iv);
			vh.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_item_price);
			vh.llTagsContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_item_course_tags_container);
			vh.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_course_title);
			vh.llCommentContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_item_course_comment_container);
			vh.tvCommentCounts = (TextView) convertView
					.findViewById(R.id.tv_item_course_comment_counts);
			vh.llEnrollStudentsContainer = (LinearLayout) convertView
					.findViewById(R.id.ll_item_course_students_container);
			vh.tvEnrollStudentsNum = (TextView) convertView
					.findViewById(R.id.tv_item_course_enroll_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Course course = courses.get(position);
		// With no image URL, the loader drops the row's pending load and shows the failure
		// placeholder.
		if (course.getImgUrl() != null && course.getImgUrl().size() > 0) {
			setImage(vh.iv, course.getImgUrl().get(0).getUrl());
		} else {
			setImage(vh.iv, null);
		}
		// Tags are rebuilt on every bind, because a reused row still holds the previous course's
		// chips.
		setTags(course.getPtags(), vh.llTagsContainer);
		vh.tvTitle.setText(course.getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv;
		TextView tvPrice;
		LinearLayout llTagsContainer;
		TextView tvTitle;
		LinearLayout llCommentContainer;
		TextView tvCommentCounts;
		LinearLayout llEnrollStudentsContainer;
		TextView tvEnrollStudentsNum;
	}

	/**
	 * Looks up student images for cid in three steps: the memory map, then DBStuImgsUtils, then a
	 * POST with cid to the student URL. Passing shouldUpdateStu as true skips both local copies
	 * and goes straight to the network. The container is emptied first, so it shows nothing stale
	 * while the request runs.
	 */
	private void getStuImgs(final LinearLayout llImgSContainer, final String cid, final boolean shouldUpdateStu) {
		llImgSContainer.removeAllViews();
		List<ImgUrl> stuImgUrls = stuImgsCache.get(cid);
		if (stuImgUrls != null && !shouldUpdateStu) {
			StudentsImgUtils.setStudentImgs(!shouldUpdateStu, llImgSContainer, stuImgUrls,
					activity);
		} else {
			stuImgUrls = DBStuImgsUtils.get(activity, cid);
			if (stuImgUrls != null && !shouldUpdateStu) {
				StudentsImgUtils.setStudentImgs(!shouldUpdateStu, llImgSContainer, stuImgUrls,
						activity);
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("cid", cid);
				String url = URLUtils.getStudentURL(AccessToken
						.getInstance(activity));
				HttpTask task = new HttpTask(activity) {

					// Set by parse from the reply and read by handleResult. It shadows the outer
					// local variable of the same name.
					private List<ImgUrl> stuImgUrls;

					@Override
					public void handleResult(boolean getDataSucceed,
							BaseResult result) {
						if (getDataSucceed) {
							StudentsImgUtils.setStudentImgs(!shouldUpdateStu, llImgSContainer,
									stuImgUrls, activity);
							// Each successful reply replaces the memory entry and is saved to the
							// database, so later calls with shouldUpdateStu false can skip the
							// request.
							stuImgsCache.put(cid, stuImgUrls);
							DBStuImgsUtils.save(activity, cid, stuImgUrls);
						}
					}

					@Override
					public BaseResult parse(String result) {
						StudentsResult stuResult = FastJsonUtils.getResult(
								result, StudentsResult.class);
						stuImgUrls = stuResult.getResult();
						return stuResult;
					}

				};
				task.execute(HttpTask.METHOD_POST, params, url);
			}
		}
	}

	/**
	 * Both placeholders are set on the shared BitmapUtils before each display call. A completed
	 * load is redrawn by fadeInDisplay after the default callback has shown the bitmap.
	 */
	private void setImage(final ImageView iv, String imgUrl) {
		BitmapLoadCallBack<ImageView> callBack = new DefaultBitmapLoadCallBack<ImageView>() {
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
		utils.configDefaultLoadingImage(R.drawable.default_pic);
		utils.configDefaultLoadFailedImage(R.drawable.default_pic);
		utils.display(iv, imgUrl, callBack);
	}

	/**
	 * 设置课程简介的标签
	 * */
	private void setTags(List<Tag> tags, LinearLayout container) {
		// Clearing happens before the empty check, so a course without tags leaves the container
		// empty rather than showing the last course's chips.
		container.removeAllViews();
		if (tags == null || tags.size() == 0)
			return;
		TextView tvTag = null;
		LayoutParams lp;
		for (Tag tag : tags) {
			Resources res = activity.getResources();
			tvTag = new TextView(activity);
			// Each chip takes its height from main_course_tag_height and gets a right margin of 10
			// pixels. The padding below is 15 raw pixels on each side.
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) res
					.getDimension(R.dimen.main_course_tag_height));
			lp.setMargins(0, 0, 10, 0);
			tvTag.setGravity(Gravity.CENTER);
			tvTag.setBackgroundResource(R.drawable.tag);
			tvTag.setPadding(15, 0, 15, 0);
			tvTag.setTextColor(res.getColor(R.color.normal_gray));
			// getDimension returns pixels, while setTextSize(float) takes sp, so px2sp converts
			// the font dimension first.
			tvTag.setTextSize(ScreenUtils.px2sp(activity,
					res.getDimension(R.dimen.font_size_smallest)));
			tvTag.setText(tag.getTag());
			container.addView(tvTag, lp);
		}
	}

	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		// Layers a transparent colour under the bitmap and cross-fades from it over 500 ms, so the
		// image fades in instead of appearing at once.
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						new ColorDrawable(imageView.getResources().getColor(
								android.R.color.transparent)),
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
}
