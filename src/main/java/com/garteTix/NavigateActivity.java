/*
 * Plans a route between two typed places, start and destination, and hands it to the navigation
 * SDK. Tapping begin checks that both fields have text. The start is either the current
 * PostionUtil position, for "我的位置", or a geocode result inside PostionUtil.city. A second geocode
 * then resolves the destination on the same GeoCoder. Once both coordinates are known, launch asks
 * BaiduNaviManager to start navigation, and its callback opens NavigateMainActivity with the
 * bundle it supplies.
 */
package com.garteTix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.garlato.ercandroidportal.R;
import com.util.PostionUtil;

//导航主页
public class NavigateActivity extends Activity implements View.OnClickListener{
	private View startCancel,endCancel,change,back,begin;//几个按钮
	private EditText start,end;//起始地和目的地
	/**
	 * Set to true only by the engine-init listener's success callback.
	 */
	private boolean mIsEngineInitSuccess = false;
	private String startStr,endStr;//起始地和目的地的String值
	/**
	 * Both fields are filled by geocode results or the current position, and launch reads them.
	 */
	private LatLng startlatlng,endlatlng;
	private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigate);
		initView();
	}

	private void initView() {
		start = (EditText) findViewById(R.id.navigate_start_et);
		end = (EditText) findViewById(R.id.navigate_end_et);
		startCancel = findViewById(R.id.navigate_start_cancel);
		endCancel = findViewById(R.id.navigate_end_cancel);
		change = findViewById(R.id.navigate_change);
		back = findViewById(R.id.navigate_back);
		begin = findViewById(R.id.navigate_begin);
		
		startCancel.setOnClickListener(this);
		endCancel.setOnClickListener(this);
		change.setOnClickListener(this);
		back.setOnClickListener(this);
		begin.setOnClickListener(this);
		// No listener is attached here. begin attaches startListener or endListener before each
		// request.
		mSearch = GeoCoder.newInstance();// 百度地图查找地点监听

	}
	
	/**
	 * The start result records coordinates, then asks for the destination: the shared GeoCoder
	 * answers its current listener, so the destination waits for the start's answer. Launching is
	 * left to the destination result.
	 */
	private OnGetGeoCoderResultListener startListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
				Toast.makeText(NavigateActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			startlatlng = result.getLocation();
			mSearch.setOnGetGeoCodeResultListener(endListener);
			mSearch.geocode(new GeoCodeOption().city(PostionUtil.city).address(end.getText().toString()));
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
				Toast.makeText(NavigateActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}
		}
	};
	
		private OnGetGeoCoderResultListener endListener = new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
				Toast.makeText(NavigateActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			// Launching waits for a known start point. If startlatlng is still null, the
			// destination is stored but nothing starts.
			endlatlng = result.getLocation();
			if(startlatlng != null){
			Log.d("sjz",startlatlng.latitude+" "+startlatlng.longitude);
			Log.d("sjz",endlatlng.latitude+" "+endlatlng.longitude);
			launch();
			}
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
				Toast.makeText(NavigateActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
				return;
			}
		}
	};

	// 导航引擎初始化监听
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;
			Log.d("sjz", "初始化成功");
		}

		@Override
		public void engineInitStart() {
			Log.d("sjz", "初始化开始");
		}

		@Override
		public void engineInitFail() {
			Log.d("sjz", "初始化失败");
			// If engine setup fails, this screen closes.
			finish();
		}
	};
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.navigate_back:
			finish();
			break;
		case R.id.navigate_start_cancel:
			start.setText("");
			break;
		case R.id.navigate_end_cancel:
			end.setText("");
			break;
		case R.id.navigate_change:
			changeTxt();
			break;
		case R.id.navigate_begin:
			begin();
			break;
		}
		
	}

	private void begin() {
		// Fields that are empty stop here with a toast, before any geocoding.
		if(start.getText().toString().equals("") || end.getText().toString().equals("")){
			Toast.makeText(this, "起始地和目的地不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if(start.getText().toString().equals("我的位置")){
			// The literal "我的位置" skips geocoding the start; the stored current position is used
			// instead.
			startlatlng = new LatLng(PostionUtil.lat,PostionUtil.lng);
		}else{
			// Start and destination share one GeoCoder, so each request first swaps in the
			// listener its result should reach; the start's answer asks for the destination.
			mSearch.setOnGetGeoCodeResultListener(startListener);
			mSearch.geocode(new GeoCodeOption()
			.city(PostionUtil.city).address(start.getText().toString()));
			return;
		}
			//目的地
			mSearch.setOnGetGeoCodeResultListener(endListener);
			// With "我的位置" the destination is geocoded at once.
			mSearch.geocode(new GeoCodeOption()
					.city(PostionUtil.city).address(end.getText().toString()));
	}

	/**
	 * Only the texts are swapped, not the coordinates. begin recomputes both points from the texts
	 * each time, so the swap still takes effect.
	 */
	private void changeTxt() {
		String temp = start.getText().toString();
		start.setText(end.getText().toString());
		end.setText(temp);
	}
	private void launch(){
			// The field texts become the start and destination names shown by the navigator. The
			// coordinates come from the geocoding chain, so this must run only after both points
			// are set.
			BaiduNaviManager.getInstance().launchNavigator(this, startlatlng.latitude, startlatlng.longitude, start.getText().toString(), 
					endlatlng.latitude, endlatlng.longitude, end.getText().toString(), 
					2, true, 
					1, 
					new BaiduNaviManager.OnStartNavigationListener() {
						
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(NavigateActivity.this, NavigateMainActivity.class);
							intent.putExtras(configParams);
							startActivity(intent);
						}
						
						@Override
						public void onJumpToDownloader() {
							
						}
			});
	}

	private String getSdcardDir() {
		// Returns the external storage path only while that storage is mounted, and null
		// otherwise.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        // Only the superclass handling runs, so a configuration change keeps the current text and
        // coordinates.
        super.onConfigurationChanged(newConfig);  
    }  
}
