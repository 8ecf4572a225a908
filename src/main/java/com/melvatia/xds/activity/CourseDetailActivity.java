/*
 * Shows one course, identified by the cid extra. onCreate asks CourseDetailModel for the detail,
 * teachers, students and comments, and the model's replies are written to the views through the
 * public show methods. Collection state lives in isCollected, which the collect results update.
 * isCollectedInitial keeps the loaded value, and onBackPressed compares the two to return a
 * changed or unchanged result code. The first teacher's id (tid) and the loaded CourseDetail are
 * reused when opening the enroll and web pages. Comments are reloaded when the comment screens
 * report a change.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.linearlistview.LinearListView;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.CourseCommentAdapter;
import com.melvatia.xds.adapter.InstitutionAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseCommentResult;
import com.melvatia.xds.bean.CourseCommentResult.Comment;
import com.melvatia.xds.bean.CourseDetailResult.CourseDetail;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.bean.StudentsResult;
import com.melvatia.xds.bean.Tag;
import com.melvatia.xds.bean.TeacherResult;
import com.melvatia.xds.bean.TeacherResult.Teacher;
import com.melvatia.xds.model.CourseDetailModel;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.PriceUtils;
import com.melvatia.xds.utils.StudentsImgUtils;
import com.melvatia.xds.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_course_detail)
public class CourseDetailActivity extends Activity {

	@ViewInject(R.id.ll_tag_bar)
	private LinearLayout llTagBar;
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_course_detail_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_course_detail_enroll_num)
	private TextView tvEnrollNum;
	@ViewInject(R.id.tv_course_detail_enroll_num2)
	private TextView tvEnrollNum2;
	@ViewInject(R.id.tv_course_detail_pcost)
	private TextView tvMarketPrice;
	@ViewInject(R.id.tv_course_detail_cost)
	private TextView tvXdsPrice;
	@ViewInject(R.id.tv_course_detail)
	private TextView tvCourseDetail;
	@ViewInject(R.id.wv_course_remind)
	private WebView wvCourseRemind;
	@ViewInject(R.id.wv_course_xds_comment)
	private WebView wvXdsComment;
	@ViewInject(R.id.tv_course_detail_comment_environment)
	private TextView tvCommentsEnvironment;
	@ViewInject(R.id.tv_course_detail_comment_course)
	private TextView tvCommentsCourse;
	@ViewInject(R.id.llv_course_institution_introduce)
	private LinearListView llvInstitutionIntroduce;
	@ViewInject(R.id.llv_course_detail_comments)
	private LinearListView llvComments;
	@ViewInject(R.id.ll_course_detail_students_container)
	private LinearLayout llStudentsContainer;
	@ViewInject(R.id.btn_comment)
	private Button btnComment;
	@ViewInject(R.id.btn_course_detail_enroll)
	private Button btnEnrollCourse;
	@ViewInject(R.id.iv_course_detail_collection)
	private ImageView ivCollect;
	private CourseDetailModel courseDetailModel;
	private CourseDetail courseDetail;
	/**
	 * isCollected is the current collection state; isCollectedInitial is its value as first loaded
	 * from the course detail.
	 */
	private boolean isCollected;
	private boolean isCollectedInitial;
	/**
	 * cid comes from the intent. tid is set from the first loaded teacher and may stay null until
	 * teachers arrive.
	 */
	private String cid;
	private String tid;
	public static final String TAG = "CourseDetailActivity";
	private BaseAdapter teacherAdapter;
	private List<Teacher> teachers = new ArrayList<Teacher>();
	private BaseAdapter commentAdapter;
	private List<Comment> comments = new ArrayList<Comment>();
	private AccessToken aToken;
	private ProgressDialog progressDialog;
	/**
	 * Request codes for screens opened for a result. The RESULT_COLLECTED values are what this
	 * screen returns to its own caller.
	 */
	public static final int REQUEST_COMMENT = 1;
	public static final int REQUEST_ALL_COMMENT = 2;
	public static final int RESULT_COLLECTED_CHANGED = 1;
	public static final int RESULT_COLLECTED_UNCHANGED = 2;
	private int resultCollect = RESULT_COLLECTED_UNCHANGED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initial();
	}

	private void initial() {
		initialView();
		// Without a cid, only the views are set up. No model is created and no data is requested.
		if (getIntent().getExtras() == null
				|| getIntent().getExtras().getString("cid") == null) {
			Logger.e(TAG, "cid传输失败");
		} else {
			aToken = AccessToken.getInstance(this);
			cid = getIntent().getExtras().getString("cid");
			courseDetailModel = new CourseDetailModel(this, cid);
			getData();
		}
	}

	/**
	 * These are four separate requests, and each reply fills its own part of the screen.
	 */
	private void getData() {
		courseDetailModel.getCourseDetail();
		courseDetailModel.getTeacher();
		courseDetailModel.getStudent();
		courseDetailModel.getCourseComment();
	}

	private void goAllComments() {
		if (cid != null) {
			Intent intent = new Intent(this, AllCommentsActivity.class);
			intent.putExtra("cid", cid);
			startActivityForResult(intent, REQUEST_ALL_COMMENT);
		}
	}

	private void goCourseDetailWeb() {
		// re-read: a login on a screen opened from here swaps the token object
		aToken = AccessToken.getInstance(this);
		if (courseDetail != null && courseDetail.getCourseUrl() != null
				&& aToken != null) {
			String uid = aToken.getUid();
			Intent intent = new Intent(this, CourseDetailWebActivity.class);
			// The uid is appended directly with no separator, so the course URL must already end
			// where the uid value belongs.
			intent.putExtra("url",
					courseDetail.getCourseUrl() + uid);
			intent.putExtra("cid", cid);
			intent.putExtra("tid", tid);
			intent.putExtra("title", courseDetail.getSubTitle());
			intent.putExtra("value", courseDetail.getXdsValue());
			intent.putExtra("bonusPay", courseDetail.getBonusPay());
			intent.putExtra("marketValue", courseDetail.getMarketValue());
			
			startActivity(intent);
		}
	}

	private void initialView() {
		tvTopBarTitle.setText(R.string.title_course_detail);
		// A strike-through is added to the existing paint flags so the market price reads as the
		// crossed-out original price.
		tvMarketPrice.setPaintFlags(tvMarketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		teacherAdapter = new InstitutionAdapter(this, teachers);
		llvInstitutionIntroduce.setAdapter(teacherAdapter);
		commentAdapter = new CourseCommentAdapter(this, comments);
		llvComments.setAdapter(commentAdapter);
		progressDialog = new ProgressDialog(this);
	}

	@OnClick({ R.id.rl_top_bar_back, R.id.btn_course_detail_enroll,
			R.id.iv_course_detail_collection, R.id.rl_go_course_web,
			R.id.rl_go_all_comments, R.id.iv_course_detail_share,
			R.id.btn_comment })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;

		case R.id.btn_course_detail_enroll:
			goEnrollCourse();
			break;

		case R.id.iv_course_detail_collection:
			collect();
			break;

		case R.id.rl_go_course_web:
			goCourseDetailWeb();
			break;

		case R.id.rl_go_all_comments:
			goAllComments();
			break;

		case R.id.iv_course_detail_share:
			share();
			break;

		case R.id.btn_comment:
			comment();
			break;

		default:
			break;
		}
	}

	private void collect() {
		// The branch is chosen by the current state: a collected course sends a delete and an
		// uncollected one sends an add. The dialog message matches the action taken.
		if (isCollected) {
			courseDetailModel.deleteCollection();
			progressDialog.setMessage(getResources().getString(
					R.string.is_canceling_collect));
			progressDialog.show();
		} else {
			courseDetailModel.addCollection();
			progressDialog.setMessage(getResources().getString(
					R.string.is_collecting));
			progressDialog.show();
		}
	}

	private void share() {
		if (courseDetail != null) {
			new ShareDialog(this, courseDetail).show();
		}
	}

	public void showCourseDetail(CourseDetail courseDetail) {
		// courseDetail is stored first because showTags reads the field, and share and the
		// navigation methods need it later.
		this.courseDetail = courseDetail;
		
		showTags();
		
		tvCourseDetail.setText(courseDetail.getSummary());
		wvCourseRemind.loadUrl(courseDetail.getRemindUrl());
		wvXdsComment.loadUrl(courseDetail.getXdsCommUrl());
		Logger.e(TAG, courseDetail.getXdsCommUrl());
		// A market value of "0" hides the crossed-out price. Any other value is shown as "￥" plus
		// the PriceUtils.cent2Yuan conversion.
		if (courseDetail.getMarketValue().equals("0")) {
			tvMarketPrice.setVisibility(View.GONE);
		} else {
			tvMarketPrice.setText("￥"
					+ PriceUtils.cent2Yuan(courseDetail.getMarketValue()));
		}
		// A price of "0" is shown as "免费" (free). Anything else is shown as "￥" plus the converted
		// amount.
		String xdsPrice = "免费";
		if (!courseDetail.getXdsValue().equals("0")) {
			xdsPrice = "￥" + PriceUtils.cent2Yuan(courseDetail.getXdsValue());
		}
		tvXdsPrice.setText(xdsPrice);
		tvTitle.setText(courseDetail.getTitle());
		tvEnrollNum.setText("购买数" + courseDetail.getRegNum());
		tvEnrollNum2.setText(courseDetail.getRegNum() + "位学员");
		// The server sends the collected flag as text, and only the exact string "true" counts as
		// collected. The same value is copied into isCollectedInitial for the comparison in
		// onBackPressed.
		isCollected = courseDetail.getIsCollected().equals("true");
		isCollectedInitial = isCollected;
		
		if (isCollected) {
			ivCollect.setImageResource(R.drawable.collection_on);
		} else {
			ivCollect.setImageResource(R.drawable.collection_off);
		}
	}

	private void showTags() {
		// The method returns early when the container or course is missing, or when there are no
		// tags, so nothing is inflated.
		if (llTagBar == null
				|| courseDetail == null
				|| courseDetail.getCtags() == null 
				|| courseDetail.getCtags().size() == 0) {
			return;
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (Tag tag : courseDetail.getCtags()) {
			// Tags with null or empty text are skipped, so no blank chips appear.
			if (TextUtils.isEmpty(tag.getTag())) {
				continue;
			}
			
			// The bar is passed as the parent so the tag layout gets its layout params, and
			// attachToRoot is false because addView attaches it next.
			View v = inflater.inflate(R.layout.tag_course_detail, llTagBar, false);
			((TextView) v.findViewById(R.id.tv_tag)).setText(tag.getTag());
			llTagBar.addView(v);
		}
	}

	private void comment() {
		aToken = AccessToken.getInstance(this);
		// The token is fetched again here so a login that happened since onCreate is taken into
		// account before the comment screen opens.
		if (!aToken.isLogedIn()) {
			Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("cid", cid);
			startActivityForResult(intent, REQUEST_COMMENT);
		}
	}

	public void showTeachers(boolean getDataSucceed, BaseResult result) {
		// On failure only the message is logged. On success the teachers are appended and tid
		// becomes the first teacher's id. An empty or null list returns early and leaves tid
		// unchanged.
		if (!getDataSucceed) {
			Logger.e(TAG, result.getMessage());
		} else {
			List<Teacher> nTeachers = ((TeacherResult) result).getResult();
			if (nTeachers == null || nTeachers.size() == 0) {
				return;
			}
			teachers.addAll(nTeachers);
			teacherAdapter.notifyDataSetChanged();
			tid = teachers.get(0).getId();
		}
	}

	public void showStudentImgs(boolean getDataSucceed, BaseResult result) {
		if (!getDataSucceed) {
			Logger.e(TAG, result.getMessage());
		} else {
			List<ImgUrl> studentImgUrls = ((StudentsResult) result).getResult();
			if (studentImgUrls != null && studentImgUrls.size() > 0) {
				// Student images are drawn only when at least one URL came back, so the container
				// keeps its previous content otherwise.
				StudentsImgUtils.setStudentImgs(true, llStudentsContainer,
						studentImgUrls, this);
			}
		}
	}

	public void showComments(boolean getDataSucceed, BaseResult result) {
		if (getDataSucceed) {
			List<Comment> newComments = ((CourseCommentResult) result)
					.getResult();
			// The list is replaced only when the reply has comments, and it keeps at most three.
			// For example, 5 comments show the first 3 and 2 comments show both. A failed or empty
			// reply leaves the current ones on screen.
			if (newComments != null && newComments.size() > 0) {
				comments.clear();
				comments.addAll(newComments.size() > 3 ? newComments.subList(0,
						3) : newComments);
				commentAdapter.notifyDataSetChanged();
			}
		}

	}

	public void showCancelCollectResult(boolean deleteSucceed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		int resultResId = R.string.cancel_collect_fail;
		// The icon and flag flip only when the course is still marked collected and the delete
		// succeeded. Every other case toasts the failure message.
		if (isCollected) {
			if (deleteSucceed) {
				ivCollect.setImageResource(R.drawable.collection_off);
				isCollected = false;
				resultResId = R.string.cancel_collect_succeed;
			}
		}
		Toast.makeText(this, resultResId, Toast.LENGTH_SHORT).show();
	}

	public void showCollectResult(boolean succeed, BaseResult result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		int resultResId = R.string.collect_fail;
		// This mirrors the cancel path: the state changes only if the course was uncollected and
		// the add succeeded.
		if (!isCollected) {
			if (succeed) {
				ivCollect.setImageResource(R.drawable.collection_on);
				isCollected = true;
				resultResId = R.string.collect_succeed;
			}
		}
		Toast.makeText(this, resultResId, Toast.LENGTH_SHORT).show();
	}

	private void goEnrollCourse() {
		// the course detail has not been loaded yet
		if (courseDetail == null) {
			return;
		}
		// When no teacher has loaded, "1" is sent as the teacher id.
		tid = TextUtils.isEmpty(tid) ? "1" : tid;
		Intent intent = new Intent(this, EnrollCourseActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("tid", tid);
		intent.putExtra("title", courseDetail.getSubTitle());
		intent.putExtra("value", courseDetail.getXdsValue());
		intent.putExtra("bonusPay", courseDetail.getBonusPay());
		startActivity(intent);
	}

	private void goBack() {
		// The back button routes through onBackPressed so it sets the same result code as the
		// system back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The result compares end state with loaded state, not the number of taps. For example,
		// collecting and then cancelling again returns RESULT_COLLECTED_UNCHANGED.
		resultCollect = isCollected == isCollectedInitial ? 
				RESULT_COLLECTED_UNCHANGED : RESULT_COLLECTED_CHANGED;
		setResult(resultCollect);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Comments are reloaded after a successful new comment, or when the all-comments screen
		// reports RESULT_COMMENTS_CHANGED. Any other return leaves the list as it is.
		if ((requestCode == REQUEST_COMMENT && resultCode == Activity.RESULT_OK)
				|| (requestCode == REQUEST_ALL_COMMENT && resultCode == AllCommentsActivity.RESULT_COMMENTS_CHANGED)) {
			courseDetailModel.getCourseComment();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
