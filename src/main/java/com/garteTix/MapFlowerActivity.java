/*
 * Searches for nearby places with the keyword 花店 around the position in PostionUtil and draws one
 * page of results with a custom overlay. Tapping a marker starts a detail search. Its callback
 * fills and shows the detail panel and stores the destination, which a tap on the panel passes to
 * GoToNaviActivity as extras. The map view is driven by the activity's resume, pause and destroy.
 */
package com.garteTix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garlato.ercandroidportal.R;
import com.util.PostionUtil;

/**
 * Flower shops (花店) within 5 km of the user on the map, for the wedding booking. A tapped shop shows
 * its name and address; tapping that panel navigates there.
 */
public class MapFlowerActivity extends Activity implements View.OnClickListener,
		OnGetPoiSearchResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch;
	private View detail;
	private TextView tvdescrip, tvaddress;
	// 导航的目的地
	private String gotonavi_address;
	/**
	 * Written only by onGetPoiDetailResult; until then both coordinates stay 0 and the address
	 * stays null.
	 */
	private double gotonavi_lat;
	private double gotonavi_lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapflower);
		detail = findViewById(R.id.mapflower_detail);
		tvdescrip = (TextView) findViewById(R.id.mapflower_detail_descrip);
		tvaddress = (TextView) findViewById(R.id.mapflower_detail_address);
		((ImageView) findViewById(R.id.mapflower_logo)).setImageResource(R.drawable.mapflower_flower);
		findViewById(R.id.mapflower_back).setOnClickListener(this);
		detail.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.mapflower_bmapView);
		mBaiduMap = mMapView.getMap();
		// The listener is set before the search below, so both result callbacks reach this
		// activity.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// Uses the PostionUtil values as they are when the screen opens; this screen does not
		// update them later.
		LatLng self = new LatLng(PostionUtil.lat, PostionUtil.lng);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(self));
		// One page of at most 10 shops within 5000 metres; no further pages are requested.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("花店").location(self)
				.pageCapacity(10).radius(5000).pageNum(1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mapflower_back:
			finish();
			break;
		case R.id.mapflower_detail:
			Intent intent = new Intent(this, GoToNaviActivity.class);
			intent.putExtra("address", gotonavi_address);
			intent.putExtra("lat", gotonavi_lat);
			intent.putExtra("lng", gotonavi_lng);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A failed or empty search shows a toast and leaves the map centred on the user.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "附近没有找到花店", Toast.LENGTH_SHORT).show();
			return;
		}
		// Removes any earlier markers before this result is drawn.
		mBaiduMap.clear();
		PoiOverlay overlay = new FlowerOverlay(mBaiduMap);
		// The overlay is the marker click listener, so a marker tap reaches
		// FlowerOverlay.onPoiClick.
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(result);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		// The panel is made visible only once a detail result has arrived.
		detail.setVisibility(View.VISIBLE);
		tvdescrip.setText(result.getName());
		tvaddress.setText(result.getAddress());
		// Kept for the panel's click handler, which reads these values later.
		gotonavi_address = result.getAddress();
		gotonavi_lat = result.getLocation().latitude;
		gotonavi_lng = result.getLocation().longitude;
	}

	/**
	 * Turns a marker tap into a detail search by the uid of the tapped shop.
	 */
	private class FlowerOverlay extends PoiOverlay {
		public FlowerOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is a position in getAllPoi() of the result given to setData.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
			// Returning true marks the tap as handled.
			return true;
		}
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

	@Override
	protected void onDestroy() {
		// The search is destroyed before the map view, and both are destroyed before
		// super.onDestroy.
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
