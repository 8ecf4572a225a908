package com.melvatia.xds.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	// 短长度时间字符串 2014/02/13 08:08
	public final static int TIME_STRING_LENGTH_SHORT = 16;
	// 长长度时间字符串 2014/02/13 08:08:08
	public final static int TIME_STRING_LENGTH_LONG = 19;

	/**
	 * 将m单位的字符串转换为km
	 * 
	 * @param meters
	 * @return
	 */
	public static String meter2Km(String meters) {
		// Empty or unparsable input gives "0.0km".
		String f = "0.0km";

		if (!TextUtils.isEmpty(meters)) {
			DecimalFormat df = new DecimalFormat("#.0");
			try {
				float meter = Float.parseFloat(meters);
				f = df.format(meter / 1000) + "km";
				// The "#.0" pattern drops the leading zero below 1 km, for example 450 m gives
				// ".5km", so a "0" is put back whenever it is missing.
				if (f.startsWith(".")) {
					f = "0" + f;

				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return f;
	}



	

	/**
	 * 检查电话号码是否合法
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean phoneNumCheck(String phone) {
		// Accepts 11 digits starting with 1 and a second digit from 3 to 8, for example
		// 13812345678.
		Pattern pattern = Pattern.compile("^1[3-8]\\d{9}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.find();
	}
}
