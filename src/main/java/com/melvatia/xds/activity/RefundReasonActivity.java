/*
 * Collects a free-text refund reason and returns it to the calling activity. Submit puts the text
 * under the "reason" extra with RESULT_OK and finishes. Back uses the platform's default handling,
 * which finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;

@ContentView(R.layout.activity_refund_reason)
public class RefundReasonActivity extends Activity {
	public static final String TAG = "RefundReasonActivity";
	
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTitle;
	@ViewInject(R.id.et_refund_reason) private EditText etRefundReason;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		
		initial();
	}

	private void initial() {
		initialView();
	}
	
	private void initialView() {
		tvTitle.setText(R.string.title_refund_reason);
	}

	@OnClick({R.id.rl_top_bar_back, R.id.btn_submit})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.btn_submit:
			applyRefund();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Any text is accepted, including an empty string; nothing is checked before it is returned.
	 */
	private void applyRefund() {
		String refundReason = etRefundReason.getText().toString();
		Intent data = new Intent();
		data.putExtra("reason", refundReason);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Activity is not overriding onBackPressed, so this finishes the screen with no reason
	 * returned.
	 */
	private void goBack() {
		onBackPressed();
	}
}
