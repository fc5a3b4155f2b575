/*
 * A static help page: it sets its layout, registers with the application's activity list and
 * closes when gobackhelp2 is tapped.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.altaro.BaseAct;

/** The help page for car owners (车主), opened from rentalHelp. */
public class chezhu extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but before setContentView, as the window requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chezhu);
		myapplication.getInstance().addActivity(this);
		findViewById(R.id.gobackhelp2).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
