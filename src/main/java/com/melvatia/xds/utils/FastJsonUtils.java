package com.melvatia.xds.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melvatia.xds.bean.Course;
import com.melvatia.xds.bean.Course4Pay;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.bean.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses JSON into beans and serializes beans with fastjson. getResult returns null when parsing
 * throws, after logging the exception and the input. Each list helper starts from an empty list
 * and keeps it when the input is null, empty or fails to parse. The helpers differ only in element
 * type.
 */
public class FastJsonUtils {

	public static final String TAG = "FastJsonTools";

	/**
	 * 将返回的json数据解析成对象
	 * @param <T>
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T getResult(String json, Class<T> clazz) {
		// Stays null if parseObject throws, so callers must check for null before use.
		T data = null;
		try {
			data = JSON.parseObject(json, clazz);
		} catch (Exception e) {
			Log.e("FastJSON", e.toString());
			Log.e("JSONERROR", json);
		}

		return data;
	}

	public static List<Course4Pay> getCourseList(String json) {
		List<Course4Pay> list = new ArrayList<Course4Pay>();
		// Null and "" skip parsing entirely, so the empty list is returned without logging.
		if (json != null && !json.equals("")) {
			try {
				// The anonymous TypeReference subclass keeps the List<Course4Pay> type at runtime,
				// so fastjson builds Course4Pay elements.
				list = JSON.parseObject(json, new TypeReference<List<Course4Pay>>() {
				});
			} catch (Exception e) {
				Log.e(TAG, json);
				Log.e(TAG, e.toString());
			}
		}

		return list;
	}

	public static List<Course> getCommendCourse(String json) {
		List<Course> list = new ArrayList<Course>();
		if (json != null && !json.equals("")) {
			try {
				list = JSON.parseObject(json, new TypeReference<List<Course>>() {
				});
			} catch (Exception e) {
				Log.e(TAG, json);
				Log.e(TAG, e.toString());
			}
		}

		return list;
	}
	
	public static List<ImgUrl> getStuImgList(String json) {
		List<ImgUrl> list = new ArrayList<ImgUrl>();
		if (json != null && !json.equals("")) {
			try {
				list = JSON.parseObject(json, new TypeReference<List<ImgUrl>>() {
				});
			} catch (Exception e) {
				Log.e(TAG, json);
				Log.e(TAG, e.toString());
			}
		}

		return list;
	}

	public static List<PushMessage> getBasePushMessageList(String json) {
		List<PushMessage> list = new ArrayList<PushMessage>();
		if (json != null && !json.equals("")) {
			try {
				list = JSON.parseObject(json, new TypeReference<List<PushMessage>>() {
				});
			} catch (Exception e) {
				Log.e(TAG, json);
				Log.e(TAG, e.toString());
			}
		}

		return list;
	}
	
	public static String getJSONString(Object object) {
		// Serializes any bean to a JSON string with fastjson's default settings.
		return JSON.toJSONString(object);
	}
}
