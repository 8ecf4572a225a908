/*
 * Lists the user's collected courses page by page through MyCollectionsModel, and opens a course's
 * details when a row is tapped. onCreate sets up the list, adapter and loading dialog, then
 * requests the first page; onLoadMore requests further pages. showCollections appends each
 * successful page to the list shared with the adapter and stops paging on an empty page. When the
 * detail screen comes back with RESULT_COLLECTED_CHANGED, the list is emptied and loading starts
 * over from the first request, so added or removed collections show up.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.MyCollectionsAdapter;
import com.melvatia.xds.base.BaseResult;
import com.melvatia.xds.bean.CartResult;
import com.melvatia.xds.bean.CartResult.CartCourse;
import com.melvatia.xds.model.MyCollectionsModel;
import com.melvatia.xds.view.LoadMoreListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
@ContentView(R.layout.activity_my_collections)
public class MyCollectionsActivity extends Activity 
		implements LoadMoreListView2.OnLoadMoreListener {

	
	public static final String TAG = "MyCollectionsActivity";
	/**
	 * Request code for the detail screen. onActivityResult reloads only when this code comes back
	 * together with CourseDetailActivity.RESULT_COLLECTED_CHANGED.
	 */
	public static final int REQUEST_COURSE_DETAIL = 0;
	
	@ViewInject(R.id.tv_top_bar_title) private TextView tvTopBarTitle;
	@ViewInject(R.id.lv_collections) private LoadMoreListView2 lvCollections;
	
	private BaseAdapter adapter;
	private MyCollectionsModel collectionsModel;
	
	// data
	private ProgressDialog progressDialog;
	/**
	 * Shared with MyCollectionsAdapter; itemClick uses a tapped position directly as an index into
	 * this list.
	 */
	private List<CartCourse> courses;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		collectionsModel = new MyCollectionsModel(this);
		
		initialView();
		getCollections();
	}
	
	private void initialView() {
		tvTopBarTitle.setText(R.string.title_my_collections);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.is_loading));
	    // Stops a tap outside the dialog from closing it while a full load is running.
	    progressDialog.setCanceledOnTouchOutside(false);
	        
	    courses = new ArrayList<CartCourse>();
	    
	    adapter = new MyCollectionsAdapter(this, courses);
	    lvCollections.setAdapter(adapter);
	    lvCollections.setOnLoadMoreListener(this);
		
	}
	
	private void getCollections() {
		collectionsModel.getCollections();
		progressDialog.show();
	}

	@Override
	public void onLoadMore() {
		collectionsModel.loadMore();
	}

	@Override
	public void onLoadNew() {
	}
	
	@OnClick({R.id.rl_top_bar_back})
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_top_bar_back: // 返回按钮
			goBack();
			break;
		}
	}
	
	@OnItemClick(R.id.lv_collections)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		// 底部加载行没有对应的课程
		if (position == courses.size()) {
			return;
		}
		Intent intent = new Intent(this, CourseDetailActivity.class);
		// The course id goes as the "cid" extra, and the request code lets onActivityResult
		// recognise when this screen returns.
		intent.putExtra("cid", courses.get(position).getCid());
		startActivityForResult(intent, REQUEST_COURSE_DETAIL);

	}

	/**
	 * 显示获取收藏的结果
	 * @param getDataSucceed
	 * @param result
	 */
	public void showCollections(boolean getDataSucceed, BaseResult result) {
		// The dialog is opened only by getCollections, not by onLoadMore, so results from later
		// pages find it already closed.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		lvCollections.loadCompleted();
		if(!getDataSucceed) {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
		else {
			CartResult cResult = (CartResult)result;
			List<CartCourse> newCourses = cResult.getResult();
						
			if(newCourses!=null && newCourses.size()>0) {
				courses.addAll(newCourses);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page ends paging. For example, after 10 courses are shown, an empty
				// page keeps the 10 rows, disables loading and shows is_last. An empty first page
				// skips that toast and shows the no-collections toast below instead.
				lvCollections.setLoadable(false);
				if (courses.size() > 0) {
					Toast.makeText(this, R.string.is_last,
							Toast.LENGTH_SHORT).show();
				}
			}
			
			if (courses.size() == 0) {
				Toast.makeText(this, "暂无收藏记录", 
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void goBack() {
		this.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// the collections changed in the course detail screen
		if (requestCode == REQUEST_COURSE_DETAIL
				&& resultCode == CourseDetailActivity.RESULT_COLLECTED_CHANGED) {
			// Clearing and notifying first keeps stale rows off screen while the reloaded first
			// page is on its way.
			courses.clear();
			adapter.notifyDataSetChanged();
			// Restarts from the model's first-page request, with loading more switched on again.
			lvCollections.setLoadable(true);
			getCollections();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
