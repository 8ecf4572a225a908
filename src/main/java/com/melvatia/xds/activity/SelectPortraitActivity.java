/*
 * Portrait picker that shows album images in a grid with a camera entry always first. It returns
 * the tapped entry under the SELECT_PATH key with RESULT_OK. SelectPortraitModel loads the album
 * only when external storage is mounted and passes the paths to showImages. imgPaths is the list
 * given to the adapter, so showImages changes it in place and then notifies the adapter.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.melvatia.xds.R;
import com.melvatia.xds.adapter.SelectPortraitAdapter;
import com.melvatia.xds.model.SelectPortraitModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择头像页面
 */
@ContentView(R.layout.activity_select_portrait)
public class SelectPortraitActivity extends Activity {

	public static String TAG = "SelectPortraitActivity";

	public static String SELECT_PATH = "path";
	/**
	 * Goes to index 0 of the grid list; picking that cell returns this name instead of an album
	 * path.
	 */
	public static String PATH_CAMERA = "camera.png";
	public static int REQUEST_CAMERA = 1;
	public static int REQUEST_ALBUM = 2;
	public static int REQUEST_CROP = 3;

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;
	@ViewInject(R.id.gv_select_portrait)
	private GridView gvImages;

	private BaseAdapter adapter;
	private List<String> imgPaths;
	private SelectPortraitModel selectPortraitModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		selectPortraitModel = new SelectPortraitModel(this);
		initialView();
		loadImages();
	}

	private void initialView() {
		tvTopBarTitle.setText("选择头像");
		imgPaths = new ArrayList<String>();
		adapter = new SelectPortraitAdapter(this, imgPaths);
		gvImages.setAdapter(adapter);
	}

	/**
	 * 加载SD卡相册
	 */
	private void loadImages() {
		// 判断有无外部SD卡
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Without mounted storage the album is never loaded, so the grid stays empty, without
			// even the camera cell.
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
		} else {
			selectPortraitModel.loadAlbum();
		}
	}

	/**
	 * An empty album still shows the camera cell.
	 */
	public void showImages(List<String> newImgPaths) {
		// A null list keeps the current contents.
		if (newImgPaths != null) {
			imgPaths.clear();
			imgPaths.addAll(newImgPaths);
			// Added after addAll so the camera entry always sits at index 0; e.g. album paths [a,
			// b] become [camera.png, a, b].
			imgPaths.add(0, PATH_CAMERA);
			adapter.notifyDataSetChanged();
		}
	}

	@OnClick(R.id.rl_top_bar_back)
	public void click(View v) {
		if(v.getId() == R.id.rl_top_bar_back){
			goBack();
		}
	}
	@OnItemClick(R.id.gv_select_portrait)
	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The grid position is used directly as an index into imgPaths, the list given to the
		// adapter.
		data.putExtra(SELECT_PATH, imgPaths.get(position));
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	private void goBack() {
		this.finish();
	}
}
