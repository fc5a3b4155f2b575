/*
 * Lets the user choose an engine displacement of 1.5, 2.0, 2.5 or 3.0 from four views. The choice
 * is written into the static field PPCarMessageActivity.displacement, and the screen closes.
 */
package com.pp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.garlato.ercandroidportal.R;

public class PPCarDisplacementActivity extends Activity implements
		OnClickListener {

	private View back;
	private View dpm15, dpm20,dpm25,dpm30;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_car_displacement);

		back = findViewById(R.id.pp_car_displacement_back);
		dpm15 = findViewById(R.id.pp_car_displacement_15);
		dpm20 = findViewById(R.id.pp_car_displacement_20);
		dpm25 = findViewById(R.id.pp_car_displacement_25);
		dpm30 = findViewById(R.id.pp_car_displacement_30);

		back.setOnClickListener(this);
		dpm15.setOnClickListener(this);
		dpm20.setOnClickListener(this);
		dpm25.setOnClickListener(this);
		dpm30.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen without touching displacement, so the previous value stays.
		case R.id.pp_car_displacement_back:
			finish();
			break;
		case R.id.pp_car_displacement_15:
			// Each option assigns its value to the static field before finishing; no result intent
			// is returned.
			PPCarMessageActivity.displacement = 1.5f;
			finish();
			break;
		case R.id.pp_car_displacement_20:
			PPCarMessageActivity.displacement = 2.0f;
			finish();
			break;
		case R.id.pp_car_displacement_25:
			PPCarMessageActivity.displacement = 2.5f;
			finish();
			break;
		case R.id.pp_car_displacement_30:
			PPCarMessageActivity.displacement = 3.0f;
			finish();
			break;

		default:
			break;
		}
	}
}
