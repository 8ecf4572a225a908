/*
 * Shows an institution as a marker on a map, from the intent extras "name", "address" and "lbs",
 * and tracks the device with a second marker refreshed by location fixes requested every 1000 ms.
 * shouldFocusHere is shared by the tap handlers and the location listener: tapping locate sets it,
 * the next fix centers the map on the device and clears it, and while it is set a tap on the
 * address bar does not move the map. The MapView is told of resume, pause and destroy, and the
 * location client is stopped and its listener unregistered on destroy.
 */
package com.melvatia.xds.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvatia.xds.R;
import com.melvatia.xds.utils.Logger;

@ContentView(R.layout.activity_map)
public class MapActivity extends Activity {

	public static final String TAG = "MapActivity";
	@ViewInject(R.id.iv_locate)
	private ImageView ivLocate;
	@ViewInject(R.id.map_view)
	private MapView mMapView;

	@ViewInject(R.id.tv_name)
	private TextView tvName;
	@ViewInject(R.id.tv_address)
	private TextView tvAddress;

	@ViewInject(R.id.tv_top_bar_title)
	private TextView tvTopBarTitle;

	// 机构地址定位
	private LatLng llInstitution;
	private Marker markerInstitution;
	private MarkerOptions markerOptionsInstitution;

	// 地图 BaiduMap 相关
	private BaiduMap bdMap;
	private Marker markerLocate;
	private LocationClient mLocationClient;

	// 是否锁定在定位点
	private boolean shouldFocusHere = false;
	private LocationListener locationListener;

	private MarkerOptions markerOptionsLocate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initial();
	}

	private void initial() {
		initialView();
		initialAdress();
		initialMap();
	}

	private void initialView() {
		tvTopBarTitle.setText(R.string.title_institution_address);
	}

	private void initialAdress() {
		String name = getIntent().getStringExtra("name");
		String address = getIntent().getStringExtra("address");
		tvName.setText(name + "（点击定位商家）");
		tvAddress.setText(address);
	}

	private void initialMap() {
		// 设置地图的缩放（用户也可以缩放）
		bdMap = mMapView.getMap();
		// zoomBy changes the zoom by this amount relative to the current level rather than setting
		// a fixed level.
		float zoomRate = 6.0f;
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.zoomBy(zoomRate);
		bdMap.setMapStatus(mapStatusUpdate);

		// 显示用户当前定位位置
		initMapLocate();
		// 不显示缩放视图
		mMapView.showZoomControls(false);
		// 不显示地图比例尺
		mMapView.showScaleControl(false);

		// Must come after bdMap is assigned, since it adds an overlay and moves the map.
		initInstitutionAdress();
	}

	/**
	 * 用户定位闪点 Marker
	 */
	private void initMapLocate() {
		// 表示展示用户定位位置
		bdMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		locationListener = new LocationListener();
		mLocationClient.registerLocationListener(locationListener); // 注册监听函数
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setOpenGps(true); // 打开gps
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);

		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.locate_point);
		// marker 闪点相关设置
		markerOptionsLocate = new MarkerOptions().icon(mCurrentMarker);

		// 开启定位
		mLocationClient.start();// 开启监听
	}

	/**
	 * 地址 Marker
	 */
	private void initInstitutionAdress() {

		BitmapDescriptor mInstitutionMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.address_tag);
		markerOptionsInstitution = new MarkerOptions().icon(mInstitutionMarker);

		String llStr = getIntent().getStringExtra("lbs");
		Logger.e(TAG, "lbs = " + llStr);
		// "lbs" is read as latitude then longitude separated by a comma; for "31.23,121.47" lat is
		// 31.23 and lng is 121.47, and any later parts are ignored.
		String[] llStrs = llStr.split(",");
		double lat = Double.parseDouble(llStrs[0]);
		double lng = Double.parseDouble(llStrs[1]);
		llInstitution = new LatLng(lat, lng);
		markerOptionsInstitution = markerOptionsInstitution
				.position(llInstitution); // 经纬度

		// Removing the previous marker keeps a single institution marker if this runs again.
		if (markerInstitution != null) {
			markerInstitution.remove();
		}
		markerInstitution = (Marker) (bdMap.addOverlay(markerOptionsInstitution));

		// 默认focus 地址位置
		locate2Institution();
	}

	@OnClick({ R.id.iv_locate, R.id.ll_address_bar,
			R.id.rl_top_bar_back })
	private void clickMethod(View v) {
		switch (v.getId()) {
		case R.id.rl_top_bar_back:
			goBack();
			break;
		case R.id.ll_address_bar:
			locate2Institution();
			break;
		case R.id.iv_locate:
			locate();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		MapActivity.this.onBackPressed();
	}

	/**
	 * 定位至自己当前位置
	 */
	private void locate() {
		// A stopped client is started instead of queried; either way the flag below makes the next
		// fix center the map.
		if (mLocationClient.isStarted()) {
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			} else {
				Logger.d(TAG, "locClient is null or not started");
			}
		} else {
			mLocationClient.start();
		}
		shouldFocusHere = true;
	}

	/**
	 * 定位至机构地址
	 */
	private void locate2Institution() {
		MapStatusUpdate mapStatusUpdateLl = MapStatusUpdateFactory
				.newLatLng(llInstitution);
		// Ignored while a locate tap is waiting for its fix, so the two moves don't compete.
		if (!shouldFocusHere) {
			bdMap.animateMapStatus(mapStatusUpdateLl);
		}
	}
	
	/**
	 * 定位监听类
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 没有定位结果时不处理
			if (location == null)
				return;

			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLng(ll);
			// Every fix moves the device marker, but the map is moved only once per locate tap.
			if (shouldFocusHere) {
				bdMap.animateMapStatus(mapStatusUpdate);
				shouldFocusHere = false;
			}

			try {
				markerOptionsLocate = markerOptionsLocate.position(ll); // 经纬度
				// The old marker is removed before adding the new one so exactly one device marker
				// shows.
				if (markerLocate != null) {
					markerLocate.remove();
				}
				markerLocate = (Marker) (bdMap.addOverlay(markerOptionsLocate));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarding destroy to the MapView pairs with the onResume and onPause forwarding below.
		mMapView.onDestroy();
		mLocationClient.stop();
		// The listener is unregistered after stop so no fix reaches a destroyed activity.
		mLocationClient.unRegisterLocationListener(locationListener);
		locationListener = null;
		mLocationClient = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
}
