/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view at a position
 * and returns it as the page key, isViewFromObject matches by identity, and destroyItem removes
 * the view again.
 */
package com.melvatia.xds.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class CourseDetailSlideImageAdapter extends PagerAdapter {
	private List<View> ivs;

	public CourseDetailSlideImageAdapter(List<View> ivs) {
		this.ivs = ivs;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(ivs.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return ivs.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// The default result keeps existing pages in place, so notifyDataSetChanged does not
		// rebuild pages already shown.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(ivs.get(position));
		return ivs.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
