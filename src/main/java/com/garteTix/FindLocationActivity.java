/*
 * Map screen that centers on the last known position, reverse-geocodes it, and then either returns
 * that address to the caller or loads nearby stores as markers. The "日租" or "长租" extra identifies
 * the caller and its value chooses the mode: "自取" loads stores, anything else returns the address.
 * Store markers are titled "erc" plus their list index and the own position "自己"; onMarkerClick
 * decodes these titles to fill the detail panel, and tapping that panel opens ErcInfoActivity for
 * the chosen store. The screen joins ErcInfoActivity.acts so the whole chain can be closed
 * together.
 */
package com.garteTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.altaro.entity.ErcInfo;
import com.altaro.longrent.LongRentActivity;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.yudingzuche;
import com.util.PostionUtil;

import java.util.List;

public class FindLocationActivity extends Activity implements View.OnClickListener,
		OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, GetErcInfoCallBack {
	private MapView mMapView = null;
	private GeoCoder mSearch = null;
	private BaiduMap mBaiduMap = null;
	private String city, selfAddress;
	private View back, detail;
	private ImageView logo;
	private TextView tvdescrip, tvaddress;
	private List<ErcInfo> ercinfos;
	private ErcInfo ercInfo;
	private LatLng selfLatLng;
	private boolean fromRZ = false;
	/**
	 * Stays 0 when neither extra is given, in which case no address is sent back and no stores
	 * load.
	 */
	private int getOrsend = 0;// 1为自取，加载周边门店；2为返回当前地址
	private String erccode, address;
	/**
	 * Also forwarded to ErcInfoActivity so that a store chosen here fills the long-rent fields.
	 */
	private boolean fromLR = false;// 是否从长租进来的
	private GetErcInfoTask getErcinfoTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ErcInfoActivity.acts.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findlocation);
		// Must run before the block below because it creates getErcinfoTask; initBaiDuMap likewise
		// has to create mSearch before reverseGeoCode is called.
		initView();
		// 初始化地图
		initBaiDuMap();

		// 已有定位结果时，定位到当前位置并反向解析地址
		if (PostionUtil.locatCode == 1 || PostionUtil.locatCode == 0) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newLatLng(new LatLng(PostionUtil.lat, PostionUtil.lng)));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(new LatLng(PostionUtil.lat, PostionUtil.lng)));
			// The "日租" extra wins when both are present, so only one of fromRZ and fromLR is ever
			// set.
			if (getIntent().getStringExtra("日租") != null) {
				fromRZ = true;
				if (getIntent().getStringExtra("日租").equals("自取")) {
					getOrsend = 1;
					// The task reports through getErcInfo; an AsyncTask can be executed only once,
					// so this lookup runs at most once per screen.
					getErcinfoTask.execute(PostionUtil.lat, PostionUtil.lng);
				} else
					getOrsend = 2;
			} else if (getIntent().getStringExtra("长租") != null) {
				fromLR = true;
				if (getIntent().getStringExtra("长租").equals("自取")) {
					getOrsend = 1;
					getErcinfoTask.execute(PostionUtil.lat, PostionUtil.lng);
				} else
					getOrsend = 2;
			}
		}
	}

	private void initGeo() {
		// 地址解析
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
	}

	private void initBaiDuMap() {
		mMapView = (MapView) findViewById(R.id.findlocation_bmapView);
		mBaiduMap = mMapView.getMap();
		initGeo();
	}

	private void initView() {
		back = findViewById(R.id.findlocation_back);
		detail = findViewById(R.id.findlocation_detail);
		logo = (ImageView) findViewById(R.id.findlocation_logo);
		tvdescrip = (TextView) findViewById(R.id.findlocation_detail_descrip);
		tvaddress = (TextView) findViewById(R.id.findlocation_detail_address);
		back.setOnClickListener(this);
		detail.setOnClickListener(this);
		detail.setVisibility(View.GONE);
		getErcinfoTask = new GetErcInfoTask(this, this);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 反向地址解析结果，记录当前地址并标记自己的位置
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// The city is taken only from the first result that reaches here and kept afterward.
			if (city == null || city.equals("")) {
				city = result.getAddressDetail().city;
				PostionUtil.city = result.getAddressDetail().city;
			}
			selfAddress = result.getAddress();
			PostionUtil.address = result.getAddress();
			selfLatLng = result.getLocation();
			// 非自取时，携带当前地址返回上一界面

			if (fromRZ && getOrsend == 2) {
				Intent i = new Intent(this, yudingzuche.class);
				i.putExtra("address", result.getAddress());
				setResult(101, i);
				ErcInfoActivity.finishOne(this);
			} else if (fromLR && getOrsend == 2) {
				Intent i = new Intent(this, LongRentActivity.class);
				i.putExtra("address", result.getAddress());
				setResult(104, i);
				ErcInfoActivity.finishOne(this);
			}

			// Also runs after an address was returned, on a screen that is already finishing.
			addSelfOverlay();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findlocation_back:
			ErcInfoActivity.finishOne(this);
			break;
		case R.id.findlocation_detail:
			gotoNavigate();
			break;
		}
	}

	private void gotoNavigate() {
		// 跳转到商家详情界面，携带商家数据
		Intent i = null;
		// Nothing starts while ercInfo is null, which holds before any store marker is tapped and
		// after the own marker is tapped.
		if (ercInfo != null) {
			i = new Intent(FindLocationActivity.this, ErcInfoActivity.class);
			i.putExtra("address", ercInfo.getAddress());
			i.putExtra("lat", ercInfo.getLat());
			i.putExtra("lng", ercInfo.getLng());
			i.putExtra("ercinfo", ercInfo);
			if (fromLR)
				i.putExtra("长租", "长租");
		}
		if (i != null)
			startActivity(i);
	}

	@Override
	public boolean onMarkerClick(Marker m) {
		// Titles come from addSelfOverlay and addErcIcon; for "erc2", substring(3) gives "2", so
		// the store at index 2 of ercinfos is shown.
		if (m.getTitle().equals("自己")) {
			showDetail("我所在的位置", selfAddress, null);
		} else if (m.getTitle().contains("erc")) {
			ercInfo = ercinfos.get(Integer.parseInt(m.getTitle().substring(3,
					m.getTitle().length())));
			showDetail(ercInfo.getErccode(), ercInfo.getAddress(),
					ercInfo.getLogo());
		}
		// Returning false leaves the map's default marker handling in place.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// 释放检索
		mSearch.destroy();
		ErcInfoActivity.acts.remove(this);
	}

	private void showDetail(String description, String address, byte[] logoBytes) {
		Log.d("sjz", "1" + logoBytes);
		detail.setVisibility(View.VISIBLE);
		tvdescrip.setText(description);
		tvaddress.setText(address);
		if (logoBytes != null && logoBytes.length != 0)
			logo.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0,
					logoBytes.length));
		// Clearing ercInfo for the own position makes a later tap on the detail panel do nothing.
		if (description.equals("我所在的位置"))
			ercInfo = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 地图生命周期
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 地图生命周期
		mMapView.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void getErcInfo(List<ErcInfo> ercinfos) {
		// Stores are kept only for a non-empty result; otherwise ercinfos stays as it was and a
		// toast is shown.
		if (ercinfos != null && ercinfos.size() != 0) {
			this.ercinfos = ercinfos;
			addErcIcon(ercinfos);// 在地图上添加ERC图标
		} else
			Toast.makeText(this, "获取不到您周围商家门店的信息", Toast.LENGTH_SHORT)
					.show();
	}

	private void addErcIcon(List<ErcInfo> ercinfos) {
		try {
			// Each title is "erc" followed by the store's index in ercinfos, which onMarkerClick
			// parses back; an exception stops the loop but keeps markers already added.
			for (int i = 0; i < ercinfos.size(); i++) {
				mBaiduMap.addOverlay(new MarkerOptions().position(
						new LatLng(ercinfos.get(i).getLat(), ercinfos.get(i)
								.getLng())).title("erc" + i).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.navi_store)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addSelfOverlay() {
		// Placed at the stored PostionUtil coordinates, not at the location the geocoder returned.
		mBaiduMap
				.addOverlay(new MarkerOptions()
						.position(new LatLng(PostionUtil.lat, PostionUtil.lng))
						.title("自己")
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_selflocation)));
	}

	@Override
	public void locationChange() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ErcInfoActivity.finishOne(this);
	}
}
