/*
 * Full-screen image pager, opened with an intent that carries an imgUriStrs string array and an
 * optional start index. It hands the array to ScrollImageAdapter and shows a 1-based "n/total"
 * counter. The page listener keeps the counter and currentIndex in step with the selected page.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.ScrollImageAdapter;

@ContentView(R.layout.activity_scroll_image)
public class ScrollImageActivity extends Activity {

	public static final String TAG = "ViewPagerActivity";

	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;
	@ViewInject(R.id.tv_image_number)
	private TextView tvImgNum;

	private String[] imgUriStrs;
	private int currentIndex;
	private int imgsSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initial();
	}

	private void initial() {
		// Both extras are read from getExtras(), so the intent must carry a bundle that contains
		// imgUriStrs; index defaults to 0.
		imgUriStrs = this.getIntent().getExtras().getStringArray("imgUriStrs");
		currentIndex = this.getIntent().getExtras().getInt("index", 0);
		imgsSize = imgUriStrs.length;
		
		intialView();
	}

	private void intialView() {
		ScrollImageAdapter adapter = new ScrollImageAdapter(this, imgUriStrs);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ScrollImageListener());
		viewPager.setCurrentItem(currentIndex);
		// The starting label is set directly here instead of waiting for the listener to report
		// the first page.
		setImageNum(currentIndex);
	}

	private void setImageNum(int imgNum) {
		// Shows a 1-based position: index 2 of 5 images gives "3/5".
		tvImgNum.setText((imgNum + 1) + "/" + imgsSize);
	}

	public class ScrollImageListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			setImageNum(index);
			currentIndex = index;
		}

	}
}
