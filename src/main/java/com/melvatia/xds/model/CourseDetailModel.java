/*
 * Loads one course, and acts on it, for a course detail screen; the course is the cid given at
 * construction. Each public method builds a POST with that cid and runs a new task. The task's
 * parse picks the result class, and its handleResult hands the outcome to a private show method.
 * That method forwards it to the activity only when the activity is a CourseDetailActivity. The
 * course detail reply is unpacked here, and its images go to an ImgsViewPagerHelper created in the
 * constructor. The four read requests are skipped while no AccessToken is stored.
 */
package com.melvatia.xds.model;

import android.app.Activity;
import android.content.Context;

import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.AccessToken;
import com.melvatia.xds.bean.CourseCommentResult;
import com.melvatia.xds.bean.CourseDetailResult;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.bean.StudentsResult;
import com.melvatia.xds.bean.TeacherResult;
import com.melvatia.xds.http.URLUtils;
import com.melvatia.xds.task.HttpTask;
import com.melvatia.xds.tool.ImgsViewPagerHelper;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class CourseDetailModel {

	public static final String TAG = "CourseDetailModel";

	private AccessToken aToken;
	private Activity activity;
	private String cid;

	private ImgsViewPagerHelper imgsVPHelper;


	/**
	 * The image helper is created before the token check, so it exists even when no token is
	 * stored. A missing token is only logged, and the get methods later return without sending
	 * anything.
	 */
	public CourseDetailModel(Activity activity, String cid) {
		super();
		this.activity = activity;
		this.cid = cid;
		initialImgs();

		aToken = AccessToken.getInstance(activity);
		if(aToken == null) {
			Logger.e(TAG, "！！！，本地没有存储AccessToken！");
		}
	}

	/**
	 * On success the result is cast to CourseDetailResult, the class GetCourseDetailTask parses
	 * with. The detail is shown first, then the images, but only when the detail carries an image
	 * list. A failure is only logged, so the screen gets no call.
	 */
	private void handleDetailResult(boolean getDataSucceed, BaseResult result) {
		if(!getDataSucceed) {
			Logger.e(TAG, result.getMessage());
		} else {
			CourseDetailResult cdResult = (CourseDetailResult) result;
			if (cdResult.getResult() != null) {
				showCourseDetail(cdResult.getResult());
				if(cdResult.getResult().getImgUrl() != null) {
					showImgs(cdResult.getResult().getImgUrl());
				}
			}
		}
	}

	/**
	 * 初始化显示图片的viewpager
	 */
	private void initialImgs() {
		imgsVPHelper = new ImgsViewPagerHelper(activity);
	}

	private void showAddResult(boolean getDataSucceed, BaseResult result) {
		if(activity instanceof CourseDetailActivity) {
			((CourseDetailActivity) activity).showCollectResult(getDataSucceed, result);
		} 
	}

	private void showComments(boolean getDataSucceed, BaseResult result) {
		if(activity instanceof CourseDetailActivity) {
			((CourseDetailActivity) activity).showComments(getDataSucceed, result);
		}
	}

	private void showCourseDetail(CourseDetailResult.CourseDetail courseDetail) {
		if (activity instanceof CourseDetailActivity) {
			((CourseDetailActivity) activity).showCourseDetail(courseDetail);
		}
	}

	private void showDeleteResult(boolean getDataSucceed, BaseResult result) {
		if(activity instanceof CourseDetailActivity) {
			((CourseDetailActivity) activity).showCancelCollectResult(getDataSucceed, result);
		}
	}



	/**
	 * 按返回的图片数量加载对应的view，然后加载图片
	 * 
	 * @param imgUrls
	 */
	private void showImgs(List<ImgUrl> imgUrls) {
		// The helper is sized to the image count before loading, so it has one view per URL. For
		// example, three URLs give three views and then three loads.
		imgsVPHelper.initial(imgUrls.size());
		imgsVPHelper.loadImgs(imgUrls);
	}

	private void showStudentImgs(boolean getDataSucceed, BaseResult result) {
		// Failures stop here, so the activity only receives successful student replies.
		if(getDataSucceed) {
			if (activity instanceof CourseDetailActivity) {
				((CourseDetailActivity) activity).showStudentImgs(getDataSucceed, result);
			}
		}
	}

	private void showTeachers(boolean getDataSucceed, BaseResult result) {
		if(activity instanceof CourseDetailActivity) {
			((CourseDetailActivity) activity).showTeachers(getDataSucceed, result);
		}
	}




	/**
	 * Adds this course to the collection. The reply reaches the activity's showCollectResult
	 * through showAddResult.
	 */
	public void addCollection() {
		String url = URLUtils.addCartURL(aToken);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		new AddCollectionTask(activity).execute(HttpTask.METHOD_POST, params, url);
	}

	public void deleteCollection() {
		String url = URLUtils.deleteCartURL(aToken);
		HashMap<String, String> params = new HashMap<String, String>();
		// The delete request takes the id under the plural key cids, here holding only this one
		// course id.
		params.put("cids", cid);
		new DeleteCollectionTask(activity).execute(HttpTask.METHOD_POST, params, url);
	}

	public void getCourseComment() {
		if (aToken != null) {
			String url = URLUtils.getCourseCommentURL(aToken);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cid", cid);
			// Only the first comment page is requested here.
			params.put("pageNum", "1");
			new GetCommentsTask(activity).execute(HttpTask.METHOD_POST, params, url);
		}
	}


	public void getCourseDetail() {
		if(aToken != null) {
			String url = URLUtils.getCourseDetailURL(aToken);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cid", cid);
			new GetCourseDetailTask(activity).execute(HttpTask.METHOD_POST, params, url);
		}
	}

	public void getStudent() {
		if (aToken != null) {
			String url = URLUtils.getStudentURL(aToken);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cid", cid);
			new GetStudentsTask(activity).execute(HttpTask.METHOD_POST, params, url);
		}
	}

	public void getTeacher() {
		if (aToken != null) {
			String url = URLUtils.getTeacherURL(aToken);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cid", cid);
			// Fixed to the first page of teachers.
			params.put("pageNum", "1");
			// This request goes to the teacher URL and is parsed as TeacherResult.
			new GetInstitutionTask(activity).execute(HttpTask.METHOD_POST, params, url);
		}
	}


	/**
	 * Adding and deleting a collection both read the reply as a bare BaseResult, with no subclass
	 * payload parsed.
	 */
	private class AddCollectionTask extends HttpTask {
		public AddCollectionTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CourseDetailModel.this.showAddResult(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}

	}

	private class DeleteCollectionTask extends HttpTask {
		public DeleteCollectionTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CourseDetailModel.this.showDeleteResult(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, BaseResult.class);
		}

	}


	private class GetCommentsTask extends HttpTask {
		public GetCommentsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CourseDetailModel.this.showComments(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, CourseCommentResult.class);
		}
	}



	/**
	 * parse must keep using CourseDetailResult, because handleDetailResult casts the result to
	 * that class on success.
	 */
	private class GetCourseDetailTask extends HttpTask {
		public GetCourseDetailTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CourseDetailModel.this.handleDetailResult(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, CourseDetailResult.class);
		}
	}


	private class GetInstitutionTask extends HttpTask {
		public GetInstitutionTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CourseDetailModel.this.showTeachers(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, TeacherResult.class);
		}
	}

	/**
	 * Replies are parsed as StudentsResult and handed to showStudentImgs, which drops failures.
	 */
	private class GetStudentsTask extends HttpTask {
		public GetStudentsTask(Context context) {
			super(context);
		}

		@Override
		public void handleResult(boolean getDataSucceed, BaseResult result) {
			CourseDetailModel.this.showStudentImgs(getDataSucceed, result);
		}

		@Override
		public BaseResult parse(String resultStr) {
			return FastJsonUtils.getResult(resultStr, StudentsResult.class);
		}
	}

}
