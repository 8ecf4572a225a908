/*
 * Help screen that shows the customer-service number from a string resource. Tapping the phone bar
 * opens the dialer with that number.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

@ContentView(R.layout.activity_help_center)
public class HelpCenterActivity extends Activity {
	
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_service_phone)
	private TextView tvServicePhone;
	
	private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_help_center);
		phoneNum = getResources().getString(R.string.service_phone);
		// phoneNum is kept in a field so call() dials the same number that is shown here.
		tvServicePhone.setText("服务电话: " + phoneNum);
	}

	@OnClick({R.id.rl_top_bar_back, R.id.rl_phone_bar})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_phone_bar:
			call();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		default:
			break;
		}
	}
	
	private void call() {
		// A missing number, or one shorter than 8 characters, leaves the tap with no effect.
		if (phoneNum == null || phoneNum.length() < 8) {
			return;
		} else {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
			startActivity(i);
		}
	}
	
	private void goBack() {
		finish();
	}

}
