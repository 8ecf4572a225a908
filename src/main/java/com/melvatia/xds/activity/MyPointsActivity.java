/*
 * Shows the user's points total and opens the points history. onCreate asks MyPointsModel for the
 * points and shows a progress dialog. The model answers through handleGetPointsResult, which fills
 * in the total and keeps the raw response string for PointsRecordActivity.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyPointsResult;
import com.melvatia.xds.model.MyPointsModel;

@ContentView(R.layout.activity_my_points)
public class MyPointsActivity extends Activity {
	
	public static final String KEY_POINTS_STR = "pointsStr";
	
	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.tv_points)
	private TextView tvPoints; // 积分数
	@ViewInject(R.id.rl_points_bar)
	private RelativeLayout rlPointsBar;
	
	/**
	 * Raw response text, passed on unparsed to the record screen under KEY_POINTS_STR.
	 */
	private String pointsResultStr = ""; // 积分明细结果
	
	private ProgressDialog progressDialog;

	private MyPointsModel pointsModel; // 积分数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		pointsModel = new MyPointsModel(this);
		initialView();
		getPoints();		
	}
	
	/**
	 * 视图初始化
	 */
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_points);		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(this.getResources().getString(R.string.is_loading));
		// The points bar stays disabled until a successful load, so the record screen cannot open
		// before pointsResultStr is filled.
		rlPointsBar.setEnabled(false);
	}

	/**
	 * 获取积分
	 */
	private void getPoints() {
		pointsModel.getPoints();
		progressDialog.show();
	}

	/**
	 * 各控件事件处理
	 * 
	 * @param v
	 */
	@OnClick({R.id.rl_top_bar_back, R.id.rl_points_bar})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_points_bar:
			goPointsRecord();
			break;
		case R.id.rl_top_bar_back:
			goBack();
			break;
		}
	}

	/**
	 * 处理获取积分结果
	 * 
	 * @param getDataSucceed
	 * @param resultStr
	 * @param result
	 */
	public void handleGetPointsResult(boolean getDataSucceed, String resultStr, BaseResult result) {
		// The dialog is closed whether or not the request succeeded.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Shown when the result list is missing or empty; on failure the text view is left
		// unchanged.
		String points = "0积分";
		if (getDataSucceed) {
			MyPointsResult mpResult = (MyPointsResult) result;			
			rlPointsBar.setEnabled(true);
			pointsResultStr = resultStr;
			if (mpResult.getResult() != null && mpResult.getResult().size() > 0) {
				// Only the first entry's total is used.
				points = mpResult.getResult().get(0).getTotal() + "积分";
			} 
			tvPoints.setText(points);
		} 
	}

	private void goPointsRecord() {
		Intent intent = new Intent(this, PointsRecordActivity.class);
		intent.putExtra(KEY_POINTS_STR, pointsResultStr);
		startActivity(intent);
	}
	
	private void goBack() {
		this.finish();
	}

}
