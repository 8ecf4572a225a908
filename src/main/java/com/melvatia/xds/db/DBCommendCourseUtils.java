/*
 * Caches one course list in the local xUtils database as a single row holding the list serialized
 * to JSON by FastJsonUtils. save replaces that row, and get reads it back and parses it; both open
 * the database through DbUtils.create on each call. Database errors are printed and logged, never
 * thrown, so callers see either no change or a null list.
 */
package com.melvatia.xds.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.utils.Logger;

import java.util.List;

public class DBCommendCourseUtils {

	public static final String TAG = "DBCommendCourseUtils";

	/**
	 * save and get only use this key, so the cache is a single row.
	 */
	private static final String DB_COURSE_ID = "courseId";

	public static void save(Context context, List<Course> courses) {
		if (context != null && courses != null) {
			String coursesStr = FastJsonUtils.getJSONString(courses);
			DBCoursesBean bean = new DBCoursesBean();
			bean.setCoursesStr(coursesStr);
			bean.setId(DB_COURSE_ID);
			DbUtils dbUtils = DbUtils.create(context);
			try {
				DBCoursesBean oldBean = dbUtils.findById(DBCoursesBean.class,
						DB_COURSE_ID);
				// Any earlier row under the key is deleted before the new bean is saved, so the
				// save replaces the cache instead of colliding with the existing id.
				if (oldBean != null) {
					dbUtils.delete(oldBean);
				}
				dbUtils.save(bean);
				Logger.d(TAG, "===== 存储的课程个数 ==>>" + courses.size());
			} catch (DbException e) {
				e.printStackTrace();
				Logger.e(TAG, "=====数据库异常 save() =====");
			}
		}
	}

	public static List<Course> get(Context context) {
		if (context == null) {
			// Null is returned for a null context, a missing row or a database error.
			return null;
		}
		DbUtils dbUtils = DbUtils.create(context);
		List<Course> list = null;
		try {
			DBCoursesBean bean = dbUtils.findById(DBCoursesBean.class,
					DB_COURSE_ID);
			if (bean == null) {
				Logger.d(TAG, "===== 本地没有课程数据 =====");
			} else {
				list = FastJsonUtils.getCommendCourse(bean.getCoursesStr());
				Logger.d(TAG, "===== 本地存储的课程个数==>>" + list.size());
			}
		} catch (DbException e) {
			e.printStackTrace();
			Logger.e(TAG, "===== 数据库异常 get() =====");
		}
		return list;
	}
}
