/*
 * Shows the user's position on a map and, from a side panel, lays over it nearby stores, parking
 * lots or gas stations. The two creation steps set up the views and the map, geocoder and POI
 * search objects, and setChooseView then redraws the map for the chosen tab. Store data arrives
 * through the getErcInfo callback and is cached in ercinfos, while parking and gas results come
 * back through onGetPoiResult and onGetPoiDetailResult. Tapping a marker fills the bottom detail
 * panel through showDetail, which also records the destination that gotoNavigate later passes to
 * the next screen. The current position is read from PostionUtil's static fields.
 */
package com.garteTix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.altaro.entity.ErcInfo;
import com.garlato.ercandroidportal.R;
import com.util.PostionUtil;

import java.util.List;

/**
 * Acts as the listener for reverse geocoding, marker taps, clicks, POI searches and the store-info
 * callback, so every result handler below runs on this one instance and shares its fields.
 */
public class MapMainActivity extends Activity implements
		OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, View.OnClickListener,
		OnGetPoiSearchResultListener,GetErcInfoCallBack {
	private View back, detail;// 返回按钮、底部详情布局
	private View ll[] = new View[4];// 侧边栏的4个布局
	private MapView mMapView = null; // 地图View
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private BaiduMap mBaiduMap = null;
	private TextView tvdescrip, tvaddress;// 详情的中的描述、地址
	private ImageView erclogo;// 详情中的logo
	private PoiSearch mPoiSearch = null;// 周边检索
	/**
	 * Set when a store marker is tapped and cleared when the self marker is tapped; gotoNavigate
	 * opens the store screen only while this is non-null.
	 */
	private ErcInfo ercInfo;// 点击地图覆盖物后储存的Erc的信息
	/**
	 * Stays null until the first non-empty getErcInfo result arrives, and setChooseView(0) uses
	 * that null to decide whether to fetch stores again or just redraw them. Marker titles "erc0",
	 * "erc1", … index into this list.
	 */
	private List<ErcInfo> ercinfos;// 周边的Erc信息
	private String city;// 定位的城市

	// 导航的目的地
	private String gotonavi_address;
	/**
	 * Destination coordinates written by showDetail for any marker except the self marker, and
	 * read by gotoNavigate.
	 */
	private double gotonavi_lat;
	private double gotonavi_lng;
	// 自己的地址
	private String selfAddress;
	/**
	 * Filled by the reverse geocode result.
	 */
	private LatLng selfLatLng;
	private boolean fromRZ = false;

	private int getOrsend = 0;
	private int llcheck = 0;// 点击的哪个区域，0为商家门店，1为停车场，2为加油站

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapmain);
		// 初始化界面控件
		initView();
		// 注册百度地图 , 并加载控件
		initBaiDuMap();
		// 获取地址后定位
		if (PostionUtil.locatCode == 1 || PostionUtil.locatCode == 0) {
			// Runs only when PostionUtil.locatCode is 0 or 1; for any other code the map keeps its
			// default view and no tab is drawn until locationChange arrives. The two init calls
			// above must come first, because setChooseView uses both the detail view and
			// mBaiduMap.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					PostionUtil.lat, PostionUtil.lng)));
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(new LatLng(PostionUtil.lat, PostionUtil.lng)));
			setChooseView(llcheck);
		}
	}

	// 注册地址转换监听，注册标记监听
	private void initGeo() {
		mSearch = GeoCoder.newInstance();// 百度地图查找地点监听
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
	}

	// 注册周边查询处理对象
	private void initPoi() {
		mPoiSearch = PoiSearch.newInstance();// 初始化周边监听
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	// 注册百度地图监听器，并初始化相关数据处理对象
	private void initBaiDuMap() {
		// 百度地图的相关设置
		mMapView = (MapView) findViewById(R.id.mapmain_bmapView);
		// mBaiduMap has to exist before initGeo runs, because initGeo registers this activity as
		// its marker-click listener.
		mBaiduMap = mMapView.getMap();
		initGeo();

		// 初始化检索对象
		initPoi();
	}

	// 初始化界面
	private void initView() {
		back = findViewById(R.id.mapmain_back);
		detail = findViewById(R.id.mapmain_detail);
		tvdescrip = (TextView) findViewById(R.id.mapmain_detail_descrip);// 覆盖物描述文本
		tvaddress = (TextView) findViewById(R.id.mapmain_detail_address);// 覆盖物地址文本
		erclogo = (ImageView) findViewById(R.id.mapmain_logo);// 覆盖物logo

		ll[0] = findViewById(R.id.mapmain_ll1);
		ll[1] = findViewById(R.id.mapmain_ll2);
		ll[2] = findViewById(R.id.mapmain_ll3);
		ll[3] = findViewById(R.id.mapmain_ll4);

		ll[0].setOnClickListener(this);
		ll[1].setOnClickListener(this);
		ll[2].setOnClickListener(this);
		ll[3].setOnClickListener(this);

		back.setOnClickListener(this);
		detail.setOnClickListener(this);

		detail.setVisibility(View.GONE);// 下方详情隐藏
		// Only the first panel is made unclickable here; setChooseView later sets the colours and
		// clickable state of the first three panels together.
		ll[0].setClickable(false);// 第一个按下

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both search objects are created in onCreate, so they are released here along with the
		// map view.
		mMapView.onDestroy();
		mSearch.destroy();// 释放百度地图搜索资源
		mPoiSearch.destroy();// 释放百度地图周边搜索资源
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 地图上覆盖物被点击，显示覆盖物的具体信息
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The title tells the two marker kinds apart. For example, "erc12" is cut after its first
		// three characters, leaving "12", so the tap shows ercinfos.get(12). The self marker is
		// always titled "自己".
		if (marker.getTitle().equals("自己")) {// 点击的是自己时
			// 获取到自己的地址后
			showDetail("我所在的位置", selfAddress, PostionUtil.lat,
					PostionUtil.lng,
					R.drawable.icon_selflocation);
		} else if (marker.getTitle().contains("erc")) {// 点击的是Erc
			// ercinfos用于覆盖物的显示
			ercInfo = ercinfos.get(Integer.parseInt(marker.getTitle().substring(
					3, marker.getTitle().length())));
			showDetail(ercInfo.getErccode(), ercInfo.getAddress(),
					ercInfo.getLat(), ercInfo.getLng(),ercInfo.getLogo());
		}
		return false;
	}

	// 地址转换后的回调
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	// 逆地址转换后的回调
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result and a failed result both end here with a toast, so none of the fields
		// below change.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapMainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		try {
			// The city is taken only from the first successful result, and later position changes
			// keep it. PostionUtil.city is the value that geocoding on the navigation screen
			// searches within.
			if(city == null || city.equals("")){
				city = result.getAddressDetail().city;//用于储存定位到的城市
				PostionUtil.city = result.getAddressDetail().city;
			}
			selfAddress = result.getAddress();
			PostionUtil.address = result.getAddress();
			selfLatLng = result.getLocation();
			// Zoom level 15 is applied after the address arrives; the centre was already set
			// before the request was sent.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
			Toast.makeText(MapMainActivity.this, result.getAddress(), Toast.LENGTH_LONG)
					.show();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		// The fourth panel does not change the tab; it opens the navigation screen.
		switch (v.getId()) {
		case R.id.mapmain_back:
			finish();
			break;
		// 跳转到第二个界面
		case R.id.mapmain_detail:
			gotoNavigate();
			break;
		case R.id.mapmain_ll1:// 商家门店
			setChooseView(0);
			break;
		case R.id.mapmain_ll2:// 停车场
			setChooseView(1);
			break;
		case R.id.mapmain_ll3:// 加油站
			setChooseView(2);
			break;
		case R.id.mapmain_ll4:// 导航
			startActivity(new Intent(this, NavigateActivity.class));
			break;
		}

	}

	// 停车场和加油站跳转到导航界面，商家门店跳转到商家详情界面
	private void gotoNavigate() {
		Intent intent = null;
		// Parking and gas tabs go straight to navigation. The store tab needs a tapped store:
		// ercInfo is cleared when the self marker is tapped, so tapping the panel then does
		// nothing.
		if (llcheck == 1 || llcheck == 2) {
			intent = new Intent(MapMainActivity.this, GoToNaviActivity.class);
			intent.putExtra("address", gotonavi_address);
			intent.putExtra("lat", gotonavi_lat);
			intent.putExtra("lng", gotonavi_lng);
		} else if (llcheck == 0 && ercInfo != null) {
			intent = new Intent(MapMainActivity.this, ErcInfoActivity.class);
			intent.putExtra("address", gotonavi_address);
			intent.putExtra("lat", gotonavi_lat);
			intent.putExtra("lng", gotonavi_lng);
			intent.putExtra("ercinfo", ercInfo);
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

	private void setChooseView(int index) {
		// The whole map is cleared and the self marker added back, so each tab switch starts from
		// only the user's marker.
		mBaiduMap.clear();// 清除地图标记
		addSelfOverlay();// 添加自己的标志
		llcheck = index;
		detail.setVisibility(View.GONE);// 底部详细隐藏
		// The loop covers indices 0 to 2, the three category panels; the fourth panel, which opens
		// navigation, keeps its own look.
		for (int i = 0; i < 3; i++) {
			if (i == index) {
				ll[i].setBackgroundColor(Color.parseColor("#99CCFF"));// 改变背景颜色
				ll[i].setClickable(false);// 不可点击
			} else {
				ll[i].setBackgroundColor(Color.parseColor("#CCCCCC"));// 改变背景颜色
				ll[i].setClickable(true);// 可点击
			}
		}

		switch (llcheck) {
		case 0:// 商家门店
			// Stores are fetched over the network only once. Later switches back to this tab reuse
			// the cached list.
			if (ercinfos == null) {
				searchErc();
			} else {
				// 添加覆盖物
				addErcIcon(ercinfos);
			}
			// This re-registration is needed because onGetPoiResult hands marker clicks to a POI
			// overlay; without it, store and self markers would stay routed to the overlay.
			mBaiduMap.setOnMarkerClickListener(this);// 地图覆盖物点击监听
			break;
		case 1:// 停车场
			searchParking();
			break;
		case 2:// 加油站
			searchGas();
			break;
		}

	}

	// 点击覆盖物后周边搜索的结果回调
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// On the store tab (llcheck 0) a successful result shows nothing, because only the parking
		// and gas tabs are handled here.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapMainActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else if (llcheck == 1) {// 停车场
			showDetail(
					result.getName(),
					result.getAddress(),
					result.getLocation().latitude,
					result.getLocation().longitude,
					R.drawable.mapmain_parking);
		} else if (llcheck == 2) {// 加油站
			showDetail(
					result.getName(),
					result.getAddress(),
					result.getLocation().latitude,
					result.getLocation().longitude,
					R.drawable.mapmain_gas);
		}
	}

	// 查询周边相关的回调。停车场和加油站都在这里
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Only NO_ERROR draws markers. Other error codes besides RESULT_NOT_FOUND return silently.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(MapMainActivity.this, "未找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			// From here on, marker taps reach the overlay's onPoiClick, which starts a detail
			// search. The result lands in onGetPoiDetailResult.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();

		}
	}

	// 点击周边覆盖物后查询该地点的详情
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// The index from the overlay selects the POI in the current result, and its uid drives
			// the detail search.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			return true;
		}
	}

	// 搜索停车场
	private void searchParking() {
		// Searches within 5000 m of the current PostionUtil position and asks for 10 results per
		// page, starting at page 1.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("停车场")// 搜索条件
				.location(new LatLng(PostionUtil.lat, PostionUtil.lng))// 搜索的以定位的点为中心
				.pageCapacity(10)// 每页返回10条
				.radius(5000)// 以定位点为中心的5km之内
				.pageNum(1));
	}

	// 搜索加油站
	private void searchGas() {
		mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword("加油站")
				.location(new LatLng(PostionUtil.lat, PostionUtil.lng))
				.pageCapacity(10).radius(5000).pageNum(1));
	}

	// 搜索Erc
	private void searchErc() {
		// 搜索相应的Erc，结果为回调
		try {
			// 参数为经纬度
			new GetErcInfoTask(MapMainActivity.this, this)
					.execute(new Double[] { PostionUtil.lat,
							PostionUtil.lng});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 向地图添加自己的标记
	private void addSelfOverlay() {
		// Uses the title "自己", which onMarkerClick checks for to recognise this marker.
		mBaiduMap
				.addOverlay(new MarkerOptions()
						.position(new LatLng(PostionUtil.lat, PostionUtil.lng))
						.title("自己")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_selflocation)));
	}

	// 底部显示覆盖物详情部分
	private void showDetail(String name, String address, double lat,
			double lng, byte[] logo) {
		detail.setVisibility(View.VISIBLE);
		tvdescrip.setText(name);
		tvaddress.setText(address);
		// If the store has no logo bytes, the default store drawable is shown. Otherwise the bytes
		// are decoded into a bitmap.
		if(logo == null || logo.length == 0){
			erclogo.setImageDrawable(null);
			erclogo.setBackgroundResource(R.drawable.navi_store);
		}else{
			erclogo.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
		}
		
		// The self marker keeps the previous destination and clears ercInfo. Any other marker
		// replaces the destination with its own address and coordinates.
		if (name.equals("我所在的位置")) {
			ercInfo = null;
		} else {
			gotonavi_address = address;
			gotonavi_lat = lat;
			gotonavi_lng = lng;
		}
	}

	// 底部显示覆盖物详情部分
		private void showDetail(String name, String address, double lat,
				double lng, int drawable) {
			detail.setVisibility(View.VISIBLE);
			tvdescrip.setText(name);
			tvaddress.setText(address);
			erclogo.setImageDrawable(null);
			erclogo.setBackgroundResource(drawable);

			// Same rule as the byte-array overload.
			if (name.equals("我所在的位置")) {
				ercInfo = null;
			} else {
				gotonavi_address = address;
				gotonavi_lat = lat;
				gotonavi_lng = lng;
			}
		}

	// 周边Erc的信息
	@Override
	public void getErcInfo(List<ErcInfo> ercinfos) {
		// An empty or null list leaves ercinfos unchanged, so the next visit to the store tab asks
		// the network again.
		if (ercinfos == null || ercinfos.size() == 0) {
			Toast.makeText(MapMainActivity.this, "获取不到您周围商家门店的信息",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The list is cached even when another tab is showing, but markers are drawn only on the
		// store tab.
		this.ercinfos = ercinfos;// 除"我"的地址外的覆盖物

		if (llcheck == 0) {// 表示商家门店
			addErcIcon(ercinfos);
		}
	}

	// 根据网络请求回来的ercinfo添加覆盖物
	private void addErcIcon(List<ErcInfo> ercinfos) {
		try {
			// Each marker title carries its list index, so the title is the only link between a
			// marker and its ErcInfo.
			for (int i = 0; i < ercinfos.size(); i++) {
				mBaiduMap
						.addOverlay(new MarkerOptions()
								.position(
										new LatLng(ercinfos.get(i).getLat(),
												ercinfos.get(i).getLng()))
								.title("erc" + i)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_store)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 定位成功后
	@Override
	public void locationChange() {
		try {
			// Repeats the startup sequence for a new position: centre the map, reverse geocode,
			// and redraw the current tab. It uses the same locatCode 0 or 1 check as onCreate.
			if (PostionUtil.locatCode == 1 || PostionUtil.locatCode == 0) {
				mBaiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(new LatLng(PostionUtil.lat, PostionUtil.lng)));
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(new LatLng(PostionUtil.lat, PostionUtil.lng)));
				setChooseView(llcheck);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
