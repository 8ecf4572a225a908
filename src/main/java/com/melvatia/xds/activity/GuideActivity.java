/*
 * First-run guide with three swipeable fragments and three indicator dots. The pager's adapter
 * holds the fragments in order, and points holds the dots in the same order, so page index i maps
 * to dot i. MyOnPageChangeListener recolors the dots on each page change, using currentIndex to
 * know which dot is currently green.
 */
package com.melvatia.xds.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyFragmentPagerAdapter;
import com.melvatia.xds.fragment.Guide1stFragment;
import com.melvatia.xds.fragment.Guide2ndFragment;
import com.melvatia.xds.fragment.Guide3rdFragment;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends FragmentActivity {
	
	@ViewInject(R.id.vp_guide)
	private ViewPager vpGuide;
	@ViewInject(R.id.v_guide_1st)
	private View vPoint1st;
	@ViewInject(R.id.v_guide_2nd)
	private View vPoint2nd;
	@ViewInject(R.id.v_guide_3rd)
	private View vPoint3rd;
	
	private List<View> points = new ArrayList<View>();
	/**
	 * Index of the page whose dot is green. Starts at 0 to match the first page set in
	 * initialFragment.
	 */
	private int currentIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initialFragment();
	}
	
	private void initialFragment() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new Guide1stFragment());
		fragments.add(new Guide2ndFragment());
		fragments.add(new Guide3rdFragment());
		vpGuide.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		vpGuide.setOnPageChangeListener(new MyOnPageChangeListener());
		vpGuide.setCurrentItem(currentIndex);
		// The dots are added in the same order as the fragments, because onPageSelected indexes
		// both lists with the same page number.
		points.add(vPoint1st);
		points.add(vPoint2nd);
		points.add(vPoint3rd);
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Swiping from page 0 to page 1 turns dot 1 green and dot 0 gray, then sets
			// currentIndex to 1. Reselecting the same page changes nothing.
			if (index != currentIndex) {
				points.get(index).setBackgroundResource(R.drawable.circle_guide_point_green);
				points.get(currentIndex).setBackgroundResource(R.drawable.circle_guide_point_gray);
				currentIndex = index;
			}
		}
		
	}

}
