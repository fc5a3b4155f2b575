package com.garteTix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.baidu.navisdk.BaiduNaviManager;
import com.util.PostionUtil;

/**
 * Navigates from the user's position to the place given by the extras "address", "lat" and "lng",
 * as NavigateActivity does for typed places.
 */
public class GoToNaviActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		BaiduNaviManager.getInstance().launchNavigator(this, PostionUtil.lat, PostionUtil.lng, "我的位置",
				intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0),
				intent.getStringExtra("address"), 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent navigator = new Intent(GoToNaviActivity.this, NavigateMainActivity.class);
						navigator.putExtras(configParams);
						startActivity(navigator);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
		finish();
	}
}
