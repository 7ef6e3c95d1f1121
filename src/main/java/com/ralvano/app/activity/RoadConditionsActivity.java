/*
 * Shows a Baidu map with live traffic and moves it to the device's position. onCreate injects the
 * views and calls initMap, which turns traffic on and calls positionStart. positionStart registers
 * mListener with the LocationService held by the application, picks an option from the "from"
 * extra and starts the service. The listener stops the service as soon as a usable fix arrives.
 * onDestroy unregisters the listener and stops the service again.
 */
package com.ralvano.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ralvano.app.ManagerBaseActivity;
import com.ralvano.app.R;
import com.ralvano.app.mapServer.LocationService;
import com.ralvano.app.myDemoApplication;

public class RoadConditionsActivity extends ManagerBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.btn_back)
	ImageButton btnBack;
	@InjectView(R.id.tv_title_51)
	TextView tvTitle51;
	@InjectView(R.id.map)
	MapView mMapView;
	BaiduMap mBaidumap = null;
	
	private LocationService locationService;
	private double mCurrentLantitude = 0.0f;
	private double mCurrentLongitude = 0.0f;
	/**
	 * True until the first usable fix animates the map to it; later fixes would only update the
	 * location marker.
	 */
	private boolean isFirstLocation = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// -----------location config ------------
		locationService = ((myDemoApplication) getApplication()).locationService;
		// 获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_conditions);
		ButterKnife.inject(this);
		initView();
		initMap();;
	}

	protected void initView() {
		tvTitle51.setText("实时路况");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
	}

	private void initMap() {
		mBaidumap = mMapView.getMap();// 得到百度地图屏幕
		mBaidumap.setTrafficEnabled(true);
		positionStart();
	}
	
	/***
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix or a TypeServerError fix is ignored and the service is left running, so
			// another fix can still arrive.
			if (null != location
					&& location.getLocType() != BDLocation.TypeServerError) {
				mCurrentLantitude = location.getLatitude();
				mCurrentLongitude = location.getLongitude();

				// Stopping here keeps the screen to a single fix instead of continuous tracking.
				locationService.stop();
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(mCurrentLantitude)
						.longitude(mCurrentLongitude).build();

				mBaidumap.setMyLocationData(locData);
				if (isFirstLocation) {
					LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaidumap.animateMapStatus(u);
					isFirstLocation = false;
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	};

	/**
	 * 开始定位
	 */
	private void positionStart() {

		locationService.registerListener(mListener);
		// A missing "from" extra counts as 0 and uses the default client option, 1 uses getOption,
		// and any other value keeps whatever option the service already has.
		int type = getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();
	}

	@Override
	protected void onDestroy() {
		// The service belongs to the application object, so the listener must be removed or the
		// service keeps a reference to this finished activity.
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
}
