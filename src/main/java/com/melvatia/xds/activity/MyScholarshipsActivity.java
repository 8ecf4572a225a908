/*
 * Shows the user's scholarship records in a paged list. onCreate requests the first page with a
 * progress dialog up, and reaching the list's end calls onLoadMore for the next page. Every page
 * arrives in showScholarship, which appends it to the list the adapter shares.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyScholarshipAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyScholarshipResult;
import com.melvatia.xds.model.MyScholarshipModel;
import com.melvatia.xds.view.LoadMoreListView2;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_my_scholarships)
public class MyScholarshipsActivity extends Activity implements
		LoadMoreListView2.OnLoadMoreListener {

	@ViewInject(R.id.lv_scholarships)
	private LoadMoreListView2 lvScholarships;
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;

	private List<MyScholarshipResult.Scholarship> scholarships;
	private BaseAdapter adapter;

	private ProgressDialog progressDialog;

	private MyScholarshipModel myScholarshipModel; // 奖学金数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		myScholarshipModel = new MyScholarshipModel(this);
		initialView();
		getScholarship();

	}

	/**
	 * 视图初始化
	 */
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_scholarships);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(
				R.string.is_loading));

		// The adapter holds this same list, so addAll followed by notifyDataSetChanged is how new
		// pages appear.
		scholarships = new ArrayList<MyScholarshipResult.Scholarship>();
		adapter = new MyScholarshipAdapter(MyScholarshipsActivity.this,
				scholarships);
		lvScholarships.setAdapter(adapter);
		lvScholarships.setOnLoadMoreListener(this);
	}

	/**
	 * 获取奖学金
	 */
	private void getScholarship() {
		myScholarshipModel.getScholarship();
		progressDialog.show();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		myScholarshipModel.loadMore();
	}

	/**
	 * 加载最新的
	 */
	@Override
	public void onLoadNew() {
	}

	/**
	 * 各控件事件处理
	 * 
	 * @param v
	 */
	@OnClick(R.id.rl_top_bar_back)
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}

	/**
	 * 显示奖学金列表
	 * 
	 * @param getDataSucceed
	 * @param result
	 */
	public void showScholarship(boolean getDataSucceed, BaseResult result) {
		// The dialog and the list's loading state are both cleared before the success check, so a
		// failed request leaves neither showing.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		lvScholarships.loadCompleted();
		if (getDataSucceed) {
			MyScholarshipResult msResult = (MyScholarshipResult) result;

			if (msResult.getResult() != null && msResult.getResult().size() > 0) {
				scholarships.addAll(msResult.getResult());
				adapter.notifyDataSetChanged();
			} else {
				// An empty page ends paging; the is-last toast appears only if earlier pages
				// exist.
				lvScholarships.setLoadable(false);
				if (scholarships.size() > 0) {
					Toast.makeText(MyScholarshipsActivity.this, R.string.is_last, Toast.LENGTH_SHORT).show();
				}
			}

			// Runs after either branch, so an empty first page shows the no-records message
			// instead of the is-last toast.
			if (scholarships.size() == 0) {
				Toast.makeText(this, "暂无奖学金记录", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void goBack() {
		this.finish();
	}

}
