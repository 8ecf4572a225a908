/*
 * Lets the user pick one scholarship from a list and hands the pick back to the activity that
 * launched it. onCreate injects the views, reads the current voucher id from the launching intent
 * and binds an adapter to a list this class owns. It then asks SelectScholarshipModel for data
 * while a progress dialog shows, and the model reports back through showScholarship, which refills
 * that same list in place. On submit, the adapter's selected position decides whether the result
 * carries a value and voucher id, and the "got" flag tells the caller which case applies.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.SelectScholarshipAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyScholarshipResult;
import com.melvatia.xds.bean.MyScholarshipResult.Scholarship;
import com.melvatia.xds.model.SelectScholarshipModel;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_select_scholarship)
public class SelectScholarshipActivity extends Activity {
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.lv_scholarships)
	private ListView lvScholarships;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;
	private SelectScholarshipModel selectScholarshipModel;
	private SelectScholarshipAdapter adapter;
	private List<Scholarship> scholarships;
	private String currentVoucherId;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before ViewUtils.inject applies the ContentView layout, because a window
		// feature can't be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Injection has to finish before initial(), since initialView uses the injected title,
		// list and button.
		ViewUtils.inject(this);
		selectScholarshipModel = new SelectScholarshipModel(this);
		initial();
		getScholarship();
	}

	private void initial() {
		// Null if the launcher passed no "voucherId" extra; the value goes to the adapter
		// unchanged.
		currentVoucherId = getIntent().getStringExtra("voucherId");
		initialView();
	}

	private void initialView() {
		tvTopBarTitle.setText(R.string.title_select_scholarship);
		// This list instance goes to the adapter and is later refilled with clear/addAll rather
		// than reassigned, so the adapter keeps seeing the rows it was built with.
		scholarships = new ArrayList<Scholarship>();
		adapter = new SelectScholarshipAdapter(this, scholarships,
				currentVoucherId);
		lvScholarships.setAdapter(adapter);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
	}

	private void getScholarship() {
		// The dialog opens after the request is issued, and showScholarship dismisses it only if
		// it is still showing.
		selectScholarshipModel.getScholarship();
		progressDialog.show();
	}

	@OnClick({ R.id.btn_submit, R.id.rl_top_bar_back })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			submitScholarship();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}

	private void goBack() {
		finish();
	}

	private void submitScholarship() {
		// -1 means no row is selected, and then the result carries only got=false. For example,
		// position 2 puts the per-value and vid of the third scholarship into the intent.
		int position = adapter.getSelectPosition();
		Intent intent = new Intent();
		boolean got = false;
		if (position != -1) {
			got = true;
			intent.putExtra("value", scholarships.get(position).getPerValue());
			intent.putExtra("voucherId", scholarships.get(position).getVid());
		}
		intent.putExtra("got", got);
		// RESULT_OK is returned even when nothing was chosen, so callers must read "got" before
		// reading "value" or "voucherId".
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void showScholarship(boolean getDataSucceed, BaseResult baseResult) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// On failure the model's message is toasted and the list keeps whatever it showed before.
		if (!getDataSucceed) {
			Toast.makeText(this, baseResult.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} else {
			// The cast relies on the model passing a MyScholarshipResult whenever getDataSucceed
			// is true.
			MyScholarshipResult myScholarshipResult = (MyScholarshipResult) baseResult;
			if (getDataSucceed) {
				if (myScholarshipResult.getResult() != null
						&& myScholarshipResult.getResult().size() > 0) {
					scholarships.clear();
					scholarships.addAll(myScholarshipResult.getResult());
					adapter.notifyDataSetChanged();
				} else {
					// A null or empty result shows a toast and hides the submit button, so the
					// user can't return an empty pick.
					Toast.makeText(this, "您暂时还没有奖学金", Toast.LENGTH_SHORT).show();
					btnSubmit.setVisibility(View.GONE);
				}
			}
		}
	}
}
