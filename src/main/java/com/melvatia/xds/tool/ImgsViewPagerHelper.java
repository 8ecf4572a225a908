/*
 * Drives the image carousel on the course detail screen. The constructor finds the container,
 * pager and counter views only when given a CourseDetailActivity, and initial() depends on those
 * views. initial(size) builds one page per image and keeps each ImageView in ivs by page order.
 * loadImgs() then downloads bitmaps into those views by index, and each finished download records
 * its local URI string under that index. Tapping a page opens ScrollImageActivity with the tapped
 * index and the URIs known at that moment.
 */
package com.melvatia.xds.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.activity.CourseDetailActivity;
import com.melvatia.xds.activity.ScrollImageActivity;
import com.melvatia.xds.adapter.CourseDetailSlideImageAdapter;
import com.melvatia.xds.bean.ImgUrl;
import com.melvatia.xds.task.GetImageTask;
import com.melvatia.xds.utils.Logger;
import com.melvatia.xds.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImgsViewPagerHelper {

	private Activity activity;
	private ViewPager vpImgs;
	private TextView tvImgNum;
	// 存储imageView控件
	private List<ImageView> ivs = new ArrayList<ImageView>();
	private RelativeLayout rlContainer;
	public static final String TAG = "ImageViewPagerTool";
	// 当前显示图片的序号
	private int currIndex = 0;
	private int imgsSize;
	/**
	 * Keyed by image index and filled asynchronously as downloads finish, so some indexes may have
	 * no entry yet when a page is tapped.
	 */
	private Map<Integer, String> imgUriStrs = new HashMap<Integer, String>();

	public ImgsViewPagerHelper(Activity activity) {
		this.activity = activity;
		if (activity instanceof CourseDetailActivity) {
			rlContainer = (RelativeLayout) activity.findViewById(R.id.rl_course_detail_imgs_container);
			ViewUtils.setViewHeightByRatioLl(activity, rlContainer);
			vpImgs = (ViewPager) activity.findViewById(R.id.vp_course_detail_imgs);
			tvImgNum = (TextView) activity.findViewById(R.id.tv_course_detail_img_num);
		}
	}
	
	/**
	 * 初始化view
	 * @param size
	 */
	public void initial(int size) {
		// imgsSize sets the page count, the length of getImgUriStrs() and the loop bound in
		// loadImgs.
		imgsSize = size;
		List<View> imgs = new ArrayList<View>();
		for (int i = 0; i < imgsSize; i++) {
			imgs.add(getSlideImageLayout(i));
		}
		vpImgs.setAdapter(new CourseDetailSlideImageAdapter(imgs));
		vpImgs.setOnPageChangeListener(new MyOnPageChangeListener());
		vpImgs.setCurrentItem(currIndex);
		// The expression is evaluated left to right, so the integer sum comes first. For example,
		// currIndex 0 with 5 pages gives "1/5".
		tvImgNum.setText(currIndex + 1 + "/" + imgs.size());
	}

	public String[] getImgUriStrs() {
		// Indexes whose download has not finished become "". This keeps the array length equal to
		// imgsSize, so positions still line up with page indexes.
		String[] array = new String[imgsSize];
		for (int i = 0; i < imgsSize; i++) {
			array[i] = imgUriStrs.get(i) == null ? "" : imgUriStrs.get(i);
		}
		return array;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The counter text is rewritten only when the selected page actually changes.
			if (index != currIndex) {
				currIndex = index;
				tvImgNum.setText(currIndex + 1 + "/" + imgsSize);
			}
		}
	}

	/**
	 * 返回item视图，并为imageview添加监听事件，存储imageview
	 * 
	 * @param index
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public View getSlideImageLayout(final int index) {
		// 实现放大图片功能，获得图片时要一并获得该图片的uri
		LinearLayout imageLinerLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams imageLinerLayoutParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ImageView iv = new ImageView(activity);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 为每个iv添加点击事件
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ScrollImageActivity.class);
				// index is fixed when the page is built, so it always names that page's position.
				intent.putExtra("index", index);
				if (getImgUriStrs() == null) {
					Logger.e(TAG, "竟然是空的");
				}
				// Read at click time, so it reflects only the downloads that have completed by
				// then.
				intent.putExtra("imgUriStrs", getImgUriStrs());
				activity.startActivity(intent);
			}

		});
		imageLinerLayout.addView(iv, imageLinerLayoutParames);
		// ivs.get(i) in loadImgs relies on pages being appended in index order here.
		ivs.add(iv);
		return imageLinerLayout;
	}

	/**
	 * 为小图页imageview的控件加载图片
	 */
	public void loadImgs(List<ImgUrl> imgUrls) {
		// Stops at the smaller of the page count and the URL count. For example, 5 pages and 3
		// URLs load indexes 0 to 2 only.
		for (int i = 0; i < imgsSize && i <= imgUrls.size() - 1; i++) {
			loadImg(i, ivs.get(i), imgUrls.get(i).getUrl());
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param index
	 * @param iv
	 * @param imgUrl
	 */
	private void loadImg(final int index, final ImageView iv, final String imgUrl) {
		new GetImageTask(activity, true) {

			@Override
			public void handleResult(boolean getDataSucceed, Bitmap bmp) {
				iv.setImageBitmap(bmp);
				// Stores the task's URI string under this image's index so the full-screen viewer
				// can open the same file.
				imgUriStrs.put(index, getUriStr());
			}

		}.getImage(imgUrl, -1);
	}
}
