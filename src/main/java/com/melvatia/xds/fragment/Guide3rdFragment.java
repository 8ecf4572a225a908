/*
 * Last guide page: its layout is inflated, its start button is bound through xUtils, and a tap
 * opens MainActivity and ends the hosting activity.
 */
package com.melvatia.xds.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.activity.MainActivity;

/**
 * 引导页 (最后一页): "立即体验"进入首页并结束引导
 */
public class Guide3rdFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guide_page_3rd, container,
				false);
		// Binds the @OnClick handler to the button inside rootView; without this, tapping the
		// button does nothing.
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@OnClick(R.id.btn_guide_start)
	public void click(View v) {
		// StartActivity 已经结束, 引导页只能从这里离开
		startActivity(new Intent(getActivity(), MainActivity.class));
		// Finishing the host keeps the guide off the back stack, so Back from the home screen does
		// not return here.
		getActivity().finish();
	}

}
