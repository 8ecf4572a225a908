/*
 * Shows one course's detail page in a WebView, under a title bar with the course's prices.
 * onCreate reads the "title", "url", "value" and "marketValue" extras from the launching intent,
 * fills the header views, then loads the url. The enroll button forwards that same intent, with
 * all its extras, to EnrollCourseActivity.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.utils.PriceUtils;

@ContentView(R.layout.activity_course_detail_web)
public class CourseDetailWebActivity extends Activity {

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.wv_course_detail)
	private WebView wvCourseDetail;
	@ViewInject(R.id.tv_market_cost)
	private TextView tvMarketValue;
	@ViewInject(R.id.tv_cost)
	private TextView tvXdsValue;
	
	private String title;
	private String url;
	private String xdsValue;
	private String marketValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content view exists, and ViewUtils.inject
		// sets the @ContentView layout, so this order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initial();
		showCourseDetailWeb();
	}
	
	private void initial() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		xdsValue = getIntent().getStringExtra("value");
		marketValue = getIntent().getStringExtra("marketValue");
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(title);
		// Only the exact string "0" marks a free course: the market price is hidden and "免费" is
		// shown. Any other value shows both prices through cent2Yuan with a "￥" prefix.
		if (xdsValue.equals("0")) {
			tvMarketValue.setVisibility(View.GONE);
			tvXdsValue.setText("免费");
		} else {
			// OR-ing with the current flags keeps the existing paint flags and adds the
			// strike-through line to the market price.
			tvMarketValue.setPaintFlags(tvMarketValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvMarketValue.setText("￥"+PriceUtils.cent2Yuan(marketValue));
			tvXdsValue.setText("￥"+PriceUtils.cent2Yuan(xdsValue));
		}
	}
	
	private void showCourseDetailWeb() {
		wvCourseDetail.loadUrl(url);
	}
	
	@OnClick({R.id.rl_top_bar_back, R.id.btn_enroll})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_enroll:
			enroll();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void enroll() {
		Intent i = getIntent();
		// Only the target class changes, so EnrollCourseActivity gets every extra this screen was
		// opened with. That includes "cid", "bonusPay" and "tid", which this screen never reads.
		i.setClass(this, EnrollCourseActivity.class);
		startActivity(i);
	}
	
	private void goBack() {
		finish();
	}

}
