package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.altaro.BaseAct;

/** For a member without a car: what renting out one's car means, and the way to register it. */
public class xuanzechuzu extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gotopp);
		findViewById(R.id.unlogintext1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(xuanzechuzu.this, Carsetings.class));
				finish();
			}
		});
	}
}
