/*
 * Shows the first guide page as a plain inflated layout with no views bound; attachToRoot is false
 * because the fragment manager attaches the returned view itself.
 */
package com.melvatia.xds.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvatia.xds.R;

/**
 * 引导页 (GuideActivity 的第1页)
 */
public class Guide1stFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.guide_page_1st, container, false);
	}

}
