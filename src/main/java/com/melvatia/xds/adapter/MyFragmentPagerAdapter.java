/*
 * Serves a caller-supplied list of fragments as ViewPager pages through FragmentStatePagerAdapter,
 * which may destroy off-screen pages and keep only their saved state.
 */
package com.melvatia.xds.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 
 * Fragment 适配器
 * 
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragmentsList;

	/**
	 * Leaves fragmentsList null, so getCount and getItem work only with the two-argument
	 * constructor.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyFragmentPagerAdapter(FragmentManager fm,
			List<Fragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public int getCount() {
		return fragmentsList.size();// 返回页卡的数量
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// The default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps the pages that
		// already exist rather than rebuilding them.
		return super.getItemPosition(object);
	}
}
