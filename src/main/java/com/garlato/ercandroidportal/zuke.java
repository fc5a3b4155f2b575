/*
 * Shows the renter help layout; the gobackhelp1 control only finishes the screen, which returns to
 * the one below.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.altaro.BaseAct;

/** The help page for renters (租客), opened from rentalHelp. */
public class zuke extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zuke);
		// Registered with the application after setContentView, while the other screens register
		// first.
		myapplication.getInstance().addActivity(this);
		findViewById(R.id.gobackhelp1).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
