/*
 * Converts between cents and yuan strings with DecimalFormat. Unparsable input prints a stack
 * trace and falls back to the method's default, "0.00" or "0". Empty input returns that default
 * without parsing.
 */
package com.melvatia.xds.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 价格计算工具
 */
public class PriceUtils {

	/**
	 * 将分转换成元，并格式化成#.00的价格
	 * 
	 * @param centStr字符串形式的价格数字
	 * @return
	 */
	public static String cent2Yuan(String centStr) {
		String f = "0.00";
		if (!TextUtils.isEmpty(centStr)) {
			DecimalFormat df = new DecimalFormat("0.00");
			try {
				float cents = Float.parseFloat(centStr);
				// For example, "1999" parses to 1999, which divides to 19.99 and formats as
				// "19.99".
				f = df.format(cents / 100);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	public static String cent2YuanTrimmed(String centStr) {
		String f = "0";
		if (!TextUtils.isEmpty(centStr)) {
			DecimalFormat df = new DecimalFormat("0.00");
			DecimalFormat df1 = new DecimalFormat("0.0");
			DecimalFormat df2 = new DecimalFormat("0");

			try {
				float cents = Float.parseFloat(centStr);
				// Chooses the fewest decimals the amount needs. For example, "2000" gives "20",
				// "1990" gives "19.9" and "1999" gives "19.99".
				if (cents % 100 == 0) {
					f = df2.format(cents / 100);
				} else {
					if (cents % 10 == 0) {
						f = df1.format(cents / 100);
					} else {
						f = df.format(cents / 100);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	/**
	 * 将分转换成元，并格式化成#.00的价格
	 * 
	 * @param cents
	 * @return
	 */
	public static String cent2Yuan(int cents) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Adds a hundredth of a cent before dividing. For example, 1999 becomes 1999.01, which
		// divides to 19.9901 and formats as "19.99".
		float paddedCents = cents + 0.01f;
		return df.format(paddedCents / 100);
	}

	/**
	 * 将元换成分
	 * 
	 * @param yuanStr
	 * @return
	 */
	public static String yuan2Cent(String yuanStr) {
		// Rounds to whole cents, for example "19.99" gives "1999"; bad input gives "0".
		String f = "0";
		try {
			float yuan = Float.parseFloat(yuanStr);
			f = Math.round(yuan * 100) + "";

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return f;
	}
}
