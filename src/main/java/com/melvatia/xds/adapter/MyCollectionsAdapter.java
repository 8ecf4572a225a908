package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.activity.EnrollCourseActivity;
import com.melvatia.xds.bean.CartResult.CartCourse;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.PriceUtils;

import java.util.List;

/**
 * @category 我的收藏 课程收藏 item
 */
public class MyCollectionsAdapter extends BaseAdapter {
	private Activity activity;
	private List<CartCourse> courses;
	private LayoutInflater inflater;

	public MyCollectionsAdapter(Activity activity, List<CartCourse> courses) {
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
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_my_collections,
					parent,false);
			holder = new ViewHolder();
			holder.ivCourse = (ImageView) convertView
					.findViewById(R.id.iv_course);
			holder.tvCourseTitle = (TextView) convertView
					.findViewById(R.id.tv_course_title);
			holder.tvXdsPrice = (TextView) convertView
					.findViewById(R.id.tv_xds_price);
			holder.tvMarketPrice = (TextView) convertView
					.findViewById(R.id.tv_market_price);
			// The strike-through is added once at inflation and stays with the recycled view.
			holder.tvMarketPrice.setPaintFlags(
					holder.tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.btnPay = (Button) convertView.findViewById(R.id.btn_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CartCourse course = courses.get(position);
		// Items with a null or empty image list skip loading and show the placeholder, and no
		// earlier load lands on the recycled row.
		if (course.getImgUrl() != null && course.getImgUrl().size() > 0)
			setImage(holder.ivCourse, course.getImgUrl().get(0).getUrl());
		else {
			holder.ivCourse.setTag(null);
			holder.ivCourse.setImageResource(R.drawable.default_pic);
		}

		holder.tvCourseTitle.setText(course.getTitle());

		holder.tvXdsPrice
				.setText(PriceUtils.cent2Yuan(course.getValue()) + "元");
		// Rebound on each call so the button enrolls the course now shown in this row.
		holder.btnPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goEnrollCourse(course.getCid(), course.getTitle(),
						course.getValue());
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView ivCourse;
		TextView tvCourseTitle;
		TextView tvXdsPrice;
		TextView tvMarketPrice;
		Button btnPay;
	}

	/**
	 * 
	 * 去报名课程
	 */
	private void goEnrollCourse(String cid, String title, String value) {
		Intent intent = new Intent(activity, EnrollCourseActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("title", title);
		intent.putExtra("value", value);
		activity.startActivity(intent);
	}

	/**
	 * Loads the image on its own and sets it only on success. The view is tagged with its latest
	 * load, so if the row has been recycled in the meantime, the earlier bitmap is dropped.
	 */
	private void setImage(final ImageView imageView, String url) {
		GetImageTask getImageTask = new GetImageTask(activity, true) {

			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				if (getDataSucceed && imageView.getTag() == this)
					imageView.setImageBitmap(bmp);
			}
		};
		imageView.setTag(getImageTask);
		// 120 is handed to GetImageTask.getImage along with the url.
		getImageTask.getImage(url, 120);
	}
}
