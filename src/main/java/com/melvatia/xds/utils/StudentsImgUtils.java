/*
 * Fills a horizontal LinearLayout with round avatar views, one per image URL, each showing a
 * default head until a background task delivers its bitmap. Sizes, spacing, border colour and how
 * many avatars fit are read from resources on the first call and kept in static fields. The first
 * call's context and screen width therefore fix them for the rest of the process. The count shown
 * is limited both by the room left in the bar and by a hard cap of four.
 */
package com.melvatia.xds.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.melvatia.xds.R;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.task.GetImageTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudentsImgUtils {
	public static final String TAG = "StudentsImgUtils";
	private static int studentImgDiameter = 0;// 试听报名学员头像直径
	private static int studentsMargin = 0;// 试听报名学员头像间距
	private static int studentsMaxNum = 0;// 试听报名学员头像最大显示数
	private static int colorBorder = 0;// 试听报名学员头像边框颜色
	private static int borderWidth = 1;// 试听报名学员头像边框宽度(px)
	private static boolean hasGotParams = false;// 是否已获取参数
	private static final int MAX_NUMBER_STUDENTS = 4;// 最多显示的学员头像数

	/**
	 * Returns at once, leaving the bar's current avatars in place, when any argument is null or
	 * the list is empty. Otherwise it clears the bar and adds min(list size, studentsMaxNum)
	 * avatars in list order, so a bar too narrow for one avatar ends up empty.
	 */
	public static void setStudentImgs(boolean isLoadRequired, LinearLayout llEnrollStudentsBar, List<ImgUrl> stuImgUrls, Context ctx) {
		if (llEnrollStudentsBar == null || ctx == null || stuImgUrls == null || stuImgUrls.size() == 0) {
			return;
		}
		getParams(ctx);
		Logger.e(TAG, "size " + stuImgUrls.size());
		llEnrollStudentsBar.removeAllViews();
		int count = stuImgUrls.size() < studentsMaxNum ? stuImgUrls.size() : studentsMaxNum;
		for (int i = 0; i < count; i++) {
			final CircleImageView studentImg = new CircleImageView(ctx);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(studentImgDiameter, studentImgDiameter);
			params.setMargins(0, 0, studentsMargin, 0);
			studentImg.setImageResource(R.drawable.default_head);
			studentImg.setBorderColor(colorBorder);
			studentImg.setBorderWidth(borderWidth);
			// The callback writes into the view built in this iteration, which is why studentImg
			// is final. The view is added to the bar right away, before any image arrives.
			new GetImageTask(ctx, isLoadRequired) {
				@Override
				public void handleResult(boolean isSuccess, Bitmap bmp) {
					studentImg.setImageBitmap(bmp);
				}
			}.getImage(stuImgUrls.get(i).getUrl(), 60);
			llEnrollStudentsBar.addView(studentImg, params);
		}
	}

	/**
	 * Example: a 1080 px screen, 30 px side margins and a 200 px tag give 1080 - 60 - 200 = 820
	 * px. With a 90 px diameter and a 10 px gap, 820 / 100 is 8 by integer division, which the cap
	 * then cuts to 4. Once hasGotParams is set, none of these values is computed again.
	 */
	private static void getParams(Context ctx) {
		if (!hasGotParams) {
			Resources res = ctx.getResources();
			int studentsBarMaxWidth = (int) (ScreenUtils.getScreenWidth(ctx)
					- res.getDimension(R.dimen.margin_horizontal) * 2 - res.getDimension(R.dimen.main_enroll_num_tag_width));
			studentImgDiameter = (int) res.getDimension(R.dimen.small_portrait_diameter);
			studentsMargin = (int) res.getDimension(R.dimen.main_enroll_student_margin_horizontal);
			studentsMaxNum = studentsBarMaxWidth / (studentImgDiameter + studentsMargin);
			studentsMaxNum = studentsMaxNum <= MAX_NUMBER_STUDENTS ? studentsMaxNum : MAX_NUMBER_STUDENTS;
			colorBorder = res.getColor(R.color.normal_gray);
			hasGotParams = true;
		}
	}

}
