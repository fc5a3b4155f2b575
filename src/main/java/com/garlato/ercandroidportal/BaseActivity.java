/*
 * Base screen that hides the title bar and records, at creation, whether a network connection is
 * available for subclasses.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.Window;

import com.altaro.BaseAct;
import com.util.NetConnect;

public class BaseActivity extends BaseAct {
	protected boolean hasInternet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		hasInternet = NetConnect.checkNetwork(this);
	}
}
