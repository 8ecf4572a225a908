/*
 * Shows a points history passed in as a JSON string in the "pointsStr" extra and parsed into
 * MyPointsResult. The first record's total is shown as the balance. Further pages come through the
 * list's load-more callback to PointsRecordModel.loadMore, and the results return in
 * handleGetPointsResult, which appends them to the same list. If the extra is empty or fails to
 * parse, no adapter or load-more listener is set.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.melvatia.xds.adapter.PointsRecordAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.MyPointsResult;
import com.melvatia.xds.bean.MyPointsResult.Points;
import com.melvatia.xds.model.PointsRecordModel;
import com.melvatia.xds.utils.FastJsonUtils;
import com.melvatia.xds.view.LoadMoreListView2;
import com.melvatia.xds.view.LoadMoreListView2.OnLoadMoreListener;

import java.util.List;

@ContentView(R.layout.activity_points_record)
public class PointsRecordActivity extends Activity implements OnLoadMoreListener {
	public static final String TAG = "PointsRecordActivity";
	
	@ViewInject(R.id.lv_points_record) private LoadMoreListView2 lvPointsRecord;
	@ViewInject(R.id.tv_points) private TextView tvPoints;
	
	/**
	 * The list object taken straight from the parsed result and shared with the adapter; later
	 * pages are added to it in place.
	 */
	private List<Points> pointsList;
	private BaseAdapter adapter;
	
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	
	private PointsRecordModel pointsRecordModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		
		pointsRecordModel = new PointsRecordModel(this);
		initialView();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_points_record);
		
		String pointsResultStr = getIntent().getExtras().getString("pointsStr");
		if (!TextUtils.isEmpty(pointsResultStr)) {
			MyPointsResult pointsResult = FastJsonUtils.getResult(pointsResultStr, MyPointsResult.class);
			if (pointsResult != null) {
				pointsList = pointsResult.getResult();
				// Fallback balance for an empty history, shown together with a "no records" toast.
				String points = "0积分";
				if (pointsList.size() > 0) {
					// The balance comes from the first record's total; for example, a total of 350
					// displays as "350积分".
					points = pointsList.get(0).getTotal() + "积分";
				} else {
					Toast.makeText(PointsRecordActivity.this, "暂无积分记录", Toast.LENGTH_SHORT).show();
				}
				adapter = new PointsRecordAdapter(this, pointsList);
				lvPointsRecord.setAdapter(adapter);
				// Registered only after the adapter and pointsList exist, so onLoadMore cannot
				// fire before handleGetPointsResult has a list to append to.
				lvPointsRecord.setOnLoadMoreListener(this);
				
				tvPoints.setText(points);
			}
		}
	}

	@OnClick({R.id.rl_top_bar_back})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadNew() {
		
	}

	@Override
	public void onLoadMore() {
		pointsRecordModel.loadMore();
	}

	public void handleGetPointsResult(boolean getDataSucceed, BaseResult result) {
		// Clears the loading state on success and failure alike, so the list can request again.
		lvPointsRecord.loadCompleted();
		if (getDataSucceed) {
			
			MyPointsResult pointsResult = (MyPointsResult) result;
			// A null or empty page means there is nothing more to load. The "last page" toast
			// appears only when earlier records are already shown.
			if(pointsResult != null && pointsResult.getResult() != null && pointsResult.getResult().size() != 0) {
				pointsList.addAll(pointsResult.getResult());
				adapter.notifyDataSetChanged();
			} else {
				if (pointsList.size() > 0) {
					Toast.makeText(PointsRecordActivity.this, R.string.is_last, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	private void goBack() {
		finish();
	}
}
