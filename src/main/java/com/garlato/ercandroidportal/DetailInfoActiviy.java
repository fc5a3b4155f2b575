/*
 * Reads a vehicle's frame number, model, displacement, gear and price from the launching Intent
 * into private fields when the activity is created.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.Window;

import com.altaro.BaseAct;

public class DetailInfoActiviy extends BaseAct { 
	private String carcode="";//车架号
	private String model="";//车型
	private String displacement="";//排量
	private String gear="";//档位
	private double price=0;//价格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		initGetIntent();
	}

	private void initGetIntent() {
		// getStringExtra returns null for a missing key, which replaces the "" initial values.
		carcode = this.getIntent().getStringExtra("carcode");
		model= this.getIntent().getStringExtra("model");
		displacement= this.getIntent().getStringExtra("displacement");
		gear= this.getIntent().getStringExtra("gear");
		// The price is read as an int extra, defaulting to 0, and widened to double; for example,
		// 25000 becomes 25000.0.
		price= this.getIntent().getIntExtra("price", 0);
	}
}
