/*
 * A full-width dialog pinned to the top of the screen that starts a location lookup when it is
 * built. Once the callback reports success, it shows the located country, province and city. Both
 * the cancel icon and the rl_sz row simply cancel it.
 */
package com.melvatia.xds.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvatia.xds.R;
import com.melvatia.xds.base.LocateObserver;
import com.melvatia.xds.bean.LocateInfo;
import com.melvatia.xds.tool.BaiduLocationHelper;
import com.melvatia.xds.utils.ScreenUtils;

public class CityDialog extends AlertDialog implements LocateObserver, View.OnClickListener {
	@SuppressWarnings("unused")
	private String city;
	private Context context;
	private TextView tvCityLocate;

	public CityDialog(Context context, String city) {
		super(context, R.style.dialog);
		this.context = context;
		this.city = city;
		// The lookup starts in the constructor with the application context, before onCreate has
		// built the views.
		new BaiduLocationHelper(context.getApplicationContext(), this).locate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_city);
		initialView();
		setCanceledOnTouchOutside(true);
	}

	private void initialView() {
		Window window = this.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The window's width is set to the screen width, and its gravity is set to the top.
		lp.width = ScreenUtils.getScreenWidth(getContext());
		window.setAttributes(lp);
		findViewById(R.id.iv_cancel).setOnClickListener(this);
		tvCityLocate = (TextView) findViewById(R.id.tv_locate_city);
		findViewById(R.id.rl_sz).setOnClickListener(this);
	}

	@Override
	public void locateSucceed(boolean isSuccess, LocateInfo locateInfo) {
		if (isSuccess) {
			String country = locateInfo.getLocCountry();
			String province = locateInfo.getLocProvince();
			// The province suffix is cut off, so 广东省 becomes 广东. A name without the character, or
			// one where it comes first, stays as it is because indexOf must be greater than 0.
			if (province.indexOf("省") > 0) {
				province = province.substring(0, province.indexOf("省"));
			}
			String city = locateInfo.getLocCity();
			// The city is trimmed the same way, so 深圳市 becomes 深圳.
			if (city.indexOf("市") > 0) {
				city = city.substring(0, city.indexOf("市"));
			}
			tvCityLocate.setText(country + " " + province + " " + city);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids fall through to the same cancel.
		case R.id.iv_cancel:
		case R.id.rl_sz:
			cancel();
			break;
		default:
			break;
		}

	}

}
