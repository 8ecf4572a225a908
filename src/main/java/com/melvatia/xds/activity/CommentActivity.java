/*
 * Lets the user rate a course's environment and content on two rating bars, write a comment, and
 * optionally post it anonymously. The ratings and the anonymous flag are kept in fields as the
 * user changes them. On submit they are sent with the course id (cid) from the launching intent
 * through CommentModel. showAddResult closes the progress dialog and, on a success status, returns
 * RESULT_OK so the opening screen can reload its comments.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.model.CommentModel;
import com.melvatia.xds.task.HttpTask;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_comment)
public class CommentActivity extends Activity implements OnRatingBarChangeListener {
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	@ViewInject(R.id.rb_environment) private RatingBar rbEnvironment;
	@ViewInject(R.id.rb_course) private RatingBar rbCourse;
	@ViewInject(R.id.et_comment) private EditText etComment;
	@ViewInject(R.id.iv_anonymous_comment) private ImageView ivAnonymous;
	private float starsEnvironment;
	private float starsCourse;
	private boolean isAnonymous = false;
	private String cid;
	private ProgressDialog progressDialog;
	private CommentModel commentModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be dropped before inject, because xUtils applies the @ContentView
		// layout inside ViewUtils.inject.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		commentModel = new CommentModel(this);
		initial();
	}

	private void initial() {
		initialView();
		// cid comes from the launching intent's extras and is sent unchanged with every
		// submission.
		cid = getIntent().getExtras().getString("cid");
	}

	private void initialView() {
		tvTopBarTitle.setText(R.string.title_comment);
		rbEnvironment.setOnRatingBarChangeListener(this);
		rbCourse.setOnRatingBarChangeListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_commenting));
		// These seed the ratings from the bars' initial values, so submitting without touching a
		// bar still sends that bar's starting rating.
		starsEnvironment = rbEnvironment.getRating();
		starsCourse = rbCourse.getRating();
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// This one listener serves both bars, so the bar's id decides which field is updated.
		switch (ratingBar.getId()) {
		case R.id.rb_environment:
			starsEnvironment = rating;
			break;
			
		case R.id.rb_course:
			starsCourse = rating;
			break;
			
		default:
			break;
		}
	}
	
	@OnClick({R.id.rl_top_bar_back, R.id.btn_submit, R.id.iv_anonymous_comment})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
			
		case R.id.btn_submit:
			submitComment();
			break;
			
		case R.id.iv_anonymous_comment:
			changeAnonymousStatus();
			break;

		default:
			break;
		}
	}

	private void changeAnonymousStatus() {
		// The image is swapped on every tap so the select_on or select_off icon always matches
		// isAnonymous.
		isAnonymous = !isAnonymous;
		if (isAnonymous) {
			ivAnonymous.setImageResource(R.drawable.select_on);
		} else {
			ivAnonymous.setImageResource(R.drawable.select_off);
		}
	}

	private void submitComment() {
		String comment = etComment.getText().toString();
		
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("cid", cid);
			params.put("content", comment);
			// Concatenating a float with an empty string gives its decimal text, for example 3.5f
			// becomes "3.5" and 4f becomes "4.0".
			params.put("envStars", starsEnvironment + "");
			params.put("cusStars", starsCourse + "");
			// The server gets "1" for an anonymous comment and "0" for a named one.
			params.put("type", isAnonymous ? "1" : "0");
			commentModel.comment(params);
			progressDialog.show();
		}
	}

	public void showAddResult(boolean getDataSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();			
		}
		// The fallback text ("comment failed") is used only when result is null. Otherwise the
		// server message is shown whatever the status.
		String resultStr = "评论失败";
		if (result != null) {
			resultStr = result.getMessage();
			if (result.getStatus().equals(HttpTask.STATUS_SUCCEED)) {
				// RESULT_OK is what CourseDetailActivity checks for REQUEST_COMMENT before it
				// reloads its comment list.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
		Toast.makeText(this, resultStr, Toast.LENGTH_SHORT).show();
	}
	
	private void goBack() {
		finish();
	}
}
