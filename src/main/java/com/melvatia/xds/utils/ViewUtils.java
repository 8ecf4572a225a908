/*
 * Gives a view its parent's full width and a height of ConstantsUtils.IMAGE_RATIO times the screen
 * width, truncated to an int. There are two methods because the LayoutParams class has to match
 * the parent layout type. For example, a ratio of 0.5 on a 1080 px screen gives 540 px.
 */
package com.melvatia.xds.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {

	/**
	 * 根据屏幕宽度和比例设置控件高度<br>
	 * 1. LinearLayout<br>
	 * 
	 * @param ctx
	 *            上下文环境
	 * @param view
	 *            需要设置高度的控件
	 */
	public static void setViewHeightByRatioLl(Context ctx, View view) {
		// A new params object replaces the view's old one, so any margins or weight it had are
		// dropped.
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ConstantsUtils.IMAGE_RATIO * ScreenUtils
				.getScreenWidth(ctx))));
	}

	/**
	 * 根据屏幕宽度和比例设置控件高度<br>
	 * 1. RelativeLayout<br>
	 * 
	 * @param ctx
	 *            上下文环境
	 * @param view
	 *            需要设置高度的控件
	 */
	public static void setViewHeightByRatioRl(Context ctx, View view) {
		view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ConstantsUtils.IMAGE_RATIO * ScreenUtils
				.getScreenWidth(ctx))));
	}

}
