/*
 * Renders the user's comments, each row holding a course image, title, comment count, shortened
 * time, comment text and two star ratings. The image is fetched by GetImageTask through setImage,
 * which tags the ImageView with its newest task so that only that task's result is applied. Rows
 * without image entries clear the tag and show the placeholder, and rows are recycled through a
 * ViewHolder tag.
 */
package com.melvatia.xds.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.MyCommentsResult.CommentsContent.Comment;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.StringUtils;

import java.util.List;

/**
 * @category 我的评论
 */
public class MyCommentsAdapter extends BaseAdapter {
	public static final String TAG = "MyCommentsAdapter";
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Read directly by getCount, getItem and getView, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	private List<Comment> comments;

	public MyCommentsAdapter(Activity activity, List<Comment> comments) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and lookups happen only for new rows; recycled rows take their holder from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_my_comments,
					parent, false);
			holder = new ViewHolder();

			holder.ivCourse = (ImageView) convertView
					.findViewById(R.id.iv_course);
			holder.tvCourseTitle = (TextView) convertView
					.findViewById(R.id.tv_course_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.tvComNum = (TextView) convertView
					.findViewById(R.id.tv_comments_number);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comments_content);
			holder.rbCourse = (RatingBar) convertView
					.findViewById(R.id.rb_stars_course);
			holder.rbEnvironment = (RatingBar) convertView
					.findViewById(R.id.rb_stars_environment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Comment comment = comments.get(position);

		// A comment without image entries shows the placeholder, and no earlier load lands on the row.
		if (comment.getImgUrl() != null && comment.getImgUrl().size() > 0) {
			// Only the first image entry is loaded.
			setImage(holder.ivCourse, comment.getImgUrl().get(0).getUrl());
		} else {
			// Clearing the tag makes a pending task for this view fail its identity check in
			// handleResult.
			holder.ivCourse.setTag(null);
			holder.ivCourse.setImageResource(R.drawable.default_pic);
		}
		holder.tvCourseTitle.setText(comment.getTitle());
		// A count of "5" shows as "共有5人评论".
		holder.tvComNum.setText("共有" + comment.getComNum() + "人评论");
		// The time needs at least StringUtils.TIME_STRING_LENGTH_LONG characters, or substring
		// throws.
		holder.tvTime.setText(comment.getTime().substring(0, StringUtils.TIME_STRING_LENGTH_LONG));
		holder.tvContent.setText(comment.getComment());
		// Both star values must parse as floats: "4.5" sets four and a half stars, while a null
		// value or non-numeric text throws.
		holder.rbCourse.setRating(Float.parseFloat(comment.getCusStars()));
		holder.rbEnvironment.setRating(Float.parseFloat(comment.getEnvStars()));

		return convertView;
	}

	static class ViewHolder {
		ImageView ivCourse;
		TextView tvCourseTitle;
		TextView tvTime;
		TextView tvComNum;
		TextView tvContent;
		RatingBar rbCourse;
		RatingBar rbEnvironment;
	}

	/**
	 * The bitmap is set only if the load succeeds, so a failed load leaves the view showing what
	 * it had before. The view is tagged with its latest load, so a late one for a comment the
	 * reused row showed before is dropped.
	 */
	private void setImage(final ImageView imageView, String url) {
		GetImageTask getImageTask = new GetImageTask(activity, true) {

			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				// Compares by identity with the tag, so a newer setImage call or a cleared tag
				// discards this result.
				if (getDataSucceed && imageView.getTag() == this)
					imageView.setImageBitmap(bmp);
			}
		};
		// The tag is set before the load starts, so even a result delivered at once passes the
		// check.
		imageView.setTag(getImageTask);
		getImageTask.getImage(url, 120);
	}
}
