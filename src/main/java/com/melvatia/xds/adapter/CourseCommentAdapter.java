/*
 * Lists course comments, each row showing an avatar, a name, a shortened time, the comment text
 * and two star ratings. getView reuses rows through a ViewHolder tag and parses both ratings from
 * strings. setImage starts an avatar fetch and tags the view with it, so only the latest fetch
 * updates that view.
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
import com.melvatia.xds.bean.CourseCommentResult.Comment;
import com.melvatia.xds.task.GetImageTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Comment> comments;

	public CourseCommentAdapter(Activity activity, List<Comment> comments) {
		this.context = activity;
		this.inflater = (LayoutInflater) activity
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
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_course_comments,
					parent, false);
			vh = new ViewHolder();
			vh.civ = (CircleImageView) convertView
					.findViewById(R.id.civ_item_comment_cd);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.rbEnv = (RatingBar) convertView
					.findViewById(R.id.rb_stars_environment);
			vh.rbCou = (RatingBar) convertView
					.findViewById(R.id.rb_stars_course);
			vh.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Comment comment = comments.get(position);
		setImage(vh.civ, comment.getUsrImg());
		vh.tvName.setText(comment.getUsrName());
		vh.tvTime.setText(cutTimeStr(comment.getCreateTime()));
		vh.tvContent.setText(comment.getContent());
		// Starts a second fetch for the same avatar and retags the view, so the load started by
		// the earlier call is ignored when it returns.
		setImage(vh.civ, comment.getUsrImg());
		// If the environment value fails to parse, neither rating is set for this row. If only the
		// course value fails, the environment rating is still applied.
		try {
			float envStars = Float.parseFloat(comment.getEnvStars());
			vh.rbEnv.setRating(envStars);
			float cusStars = Float.parseFloat(comment.getCusStars());
			vh.rbCou.setRating(cusStars);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		CircleImageView civ;
		TextView tvName;
		TextView tvTime;
		RatingBar rbEnv;
		RatingBar rbCou;
		TextView tvContent;
	}

	private String cutTimeStr(String createTime) {
		// Only a string of exactly 21 characters is cut, down to the 11 characters at indexes 5 to
		// 15. Any other length gives an empty string.
		return createTime.length() == 21 ? createTime.substring(5, 16) : "";
	}

	// 设置图片: the view is tagged with its latest load, so a late one for a comment the reused row
	// showed before is dropped
	private void setImage(final ImageView iv, String imgUrl) {
		GetImageTask getImageTask = new GetImageTask(context, true) {
			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				if (iv.getTag() == this) {
					iv.setImageBitmap(bmp);
				}
			}
		};
		// The tag is set before the fetch starts, so handleResult compares against this task even
		// if the result arrives quickly.
		iv.setTag(getImageTask);
		getImageTask.getImage(imgUrl, 60);
	}
}
