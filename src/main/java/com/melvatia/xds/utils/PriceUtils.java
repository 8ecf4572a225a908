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
		// Empty or unparsable input gives "0.00".
		String f = "0.00";
		if (!TextUtils.isEmpty(centStr)) {
			DecimalFormat df = new DecimalFormat("0.00");
			try {
				float parseFloat = Float.parseFloat(centStr);
				// Always two decimals, for example "1999" gives "19.99".
				f = df.format(parseFloat / 100) + "";
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return f;
	}

	public static String cent2Yuan2(String centStr) {
		// Empty input gives "0"; trailing zeros are dropped, for example 1900 gives "19", 1950
		// gives "19.5" and 1999 gives "19.99".
		String f = "0";
		if (!TextUtils.isEmpty(centStr)) {
			DecimalFormat df = new DecimalFormat("0.00");
			DecimalFormat df1 = new DecimalFormat("0.0");
			DecimalFormat df2 = new DecimalFormat("0");

			try {
				float parseFloat = Float.parseFloat(centStr);
				if (parseFloat % 100 == 0) {
					f = df2.format(parseFloat / 100) + "";
				} else {
					if (parseFloat % 10 == 0) {
						f = df1.format(parseFloat / 100) + "";
					} else {
						f = df.format(parseFloat / 100) + "";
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
	 * @param centStr
	 * @return
	 */
	public static String cent2Yuan(int centStr) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Adds 0.01 cent before dividing; for example 1999 gives 19.9901, formatted as "19.99".
		float parseFloat = centStr + 0.01f;
		String f = df.format(parseFloat / 100) + "";
		return f;
	}

	/**
	 * 将元换成分
	 * 
	 * @param centStr
	 * @return
	 */
	public static String yuan2Cent(String centStr) {
		// Rounds to whole cents, for example "19.99" gives "1999"; bad input gives "0".
		String f = "0";
		try {
			float parseFloat = Float.parseFloat(centStr);
			f = Math.round(parseFloat * 100) + "";

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return f;
	}
}
