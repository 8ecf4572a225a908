/*
 * Lists hot courses with a cover image, a subtitle, a shortened title and two prices passed
 * through PriceUtils.cent2Yuan. getView reuses rows through a ViewHolder tag, and setImage tags
 * the image view with its latest fetch so a reused row ignores older results. A zero price shows a
 * free label instead of an amount, and the market price is hidden when it is zero.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.PriceUtils;

import java.util.List;

public class HotCourseAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Course> courses;

	public HotCourseAdapter(Activity activity, List<Course> courses) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.courses = courses;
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
			convertView = inflater.inflate(R.layout.lv_item_hot_course, parent,
					false);
			vh = new ViewHolder();
			vh.ivCourse = ((ImageView) convertView
					.findViewById(R.id.iv_course));
			vh.tvCourseTitle = ((TextView) convertView
					.findViewById(R.id.tv_course_title));
			vh.tvCourseInfo = ((TextView) convertView
					.findViewById(R.id.tv_course_info));
			vh.tvXdsPrice = ((TextView) convertView
					.findViewById(R.id.tv_xds_price));
			vh.tvMarketPrice = ((TextView) convertView
					.findViewById(R.id.tv_market_price));
			// Strike-through is added once per inflated view and stays on it through reuse.
			vh.tvMarketPrice.setPaintFlags(
					vh.tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Course course = courses.get(position);
		// A course without image URLs shows the placeholder, and no earlier load lands on the row.
		if (course.getImgUrl() != null && course.getImgUrl().size() > 0) {
			setImage(vh.ivCourse, course.getImgUrl().get(0).getUrl());
		} else {
			vh.ivCourse.setTag(null);
			vh.ivCourse.setImageResource(R.drawable.default_pic);
		}
		vh.tvCourseTitle.setText(course.getSubTitle());
		String info = course.getTitle();
		// Titles longer than 14 characters are cut to their first 14 plus three dots. For example,
		// a 20-character title shows characters 0 to 13 followed by "...".
		if(info.length()>14)info=info.substring(0, 14)+"...";
		vh.tvCourseInfo.setText(info);
		String xdsPrice = PriceUtils.cent2Yuan(course.getXdsValue());
		// A converted value of exactly "0.00" shows 免费 instead of an amount. Any other value gets
		// 元 appended, so "12.50" becomes "12.50元".
		if (xdsPrice.equals("0.00")) {
			xdsPrice = "免费";
		} else {
			xdsPrice = xdsPrice + "元";
		}
		vh.tvXdsPrice.setText(xdsPrice);
		String mktprice = PriceUtils.cent2Yuan(course.getMarketValue());
		// A zero market price hides the struck-through label. The else branch makes it visible
		// again, because a reused row may have hidden it.
		if (mktprice.equals("0.00")) {
			vh.tvMarketPrice.setVisibility(View.GONE);
		} else {
			vh.tvMarketPrice.setVisibility(View.VISIBLE);
			vh.tvMarketPrice.setText(mktprice+"元");
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView ivCourse;
		TextView tvCourseTitle;
		TextView tvCourseInfo;
		TextView tvXdsPrice;
		TextView tvMarketPrice;
	}

	/**
	 * The bitmap is applied only on success, so a failed load leaves the row's previous image. The
	 * view is tagged with its latest load, so a late one for a course the reused row showed before
	 * is dropped.
	 */
	private void setImage(final ImageView iv, String imgUrl) {
		GetImageTask getImageTask = new GetImageTask(activity, true) {
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				if (getDataSucceed && iv.getTag() == this) {
					iv.setImageBitmap(bmp);
				}
			}
		};
		// The tag is set before the fetch starts, so the check in handleResult compares against
		// this task.
		iv.setTag(getImageTask);
		getImageTask.getImage(imgUrl, 120);
	}
}
