/*
 * Lets the user pick one of four engine displacement ranges and returns it to the car form. Each
 * option writes its label into the static displacementText of the target screen and starts that
 * screen, whose onStart shows it. The incoming intent's flags choose the target: 5 means
 * UpdateCarseting, anything else Carsetings, where gotopp maps the label back to 1.5, 2.0, 2.5 or
 * 2.6.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DisplaceMent extends Activity {
	ImageView iv;
	LinearLayout ll1, ll2, ll3, ll4;
	Intent intentflags;
	protected Intent intenttrans;
	protected int flags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_displacement);
		iv = (ImageView) findViewById(R.id.fanhui);
		// The back arrow always returns to Carsetings, whatever the incoming flags.
		iv.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(DisplaceMent.this, Carsetings.class);
				startActivity(intent);
				
			}
		});
	
		intentflags = getIntent();
		// Read once here; every option listener branches on this value.
		flags = intentflags.getFlags();
		ll1 = (LinearLayout) findViewById(R.id.disp1);
		ll2 = (LinearLayout) findViewById(R.id.disp2);
		ll3 = (LinearLayout) findViewById(R.id.disp3);
		ll4 = (LinearLayout) findViewById(R.id.disp4);
		ll1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				
			}
		});
		// A view keeps one click listener, so this one replaces the listener set just above.
		ll1.setOnClickListener(new OnClickListener() {
			// 传 排量1
			public void onClick(View arg0) {

				if (flags == 5) {
					intenttrans = new Intent(DisplaceMent.this,
							UpdateCarseting.class);
					UpdateCarseting.displacementText = "1.5L及以下";
				} else {
					intenttrans = new Intent(DisplaceMent.this, Carsetings.class);
					Carsetings.displacementText="1.5L及以下";
				}

				// A new activity instance is started; the label reaches it only through the static
				// field set above.
				startActivity(intenttrans);
			}
		});
		ll2.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (flags == 5) {
					intenttrans = new Intent(DisplaceMent.this,
							UpdateCarseting.class);
					UpdateCarseting.displacementText = "1.6L-2.0或1.6T及以下";
				} else {
					intenttrans = new Intent(DisplaceMent.this, Carsetings.class);
					Carsetings.displacementText="1.6L-2.0或1.6T及以下";
				}
				UpdateCarseting.displacementText="1.6L-2.0或1.6T及以下";

				startActivity(intenttrans);
			}
		});
		ll3.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (flags == 5) {
					intenttrans = new Intent(DisplaceMent.this,
							UpdateCarseting.class);
					UpdateCarseting.displacementText = "2.1L-2.5L或1.7T-2.0T";
				} else {
					intenttrans = new Intent(DisplaceMent.this, Carsetings.class);
					Carsetings.displacementText="2.1L-2.5L或1.7T-2.0T";
				}

				startActivity(intenttrans);
			}
		});
		ll4.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (flags == 5) {
					intenttrans = new Intent(DisplaceMent.this,
							UpdateCarseting.class);
					UpdateCarseting.displacementText = "2.6L或2.1T及以上";
				} else {
					intenttrans = new Intent(DisplaceMent.this, Carsetings.class);
					Carsetings.displacementText="2.6L或2.1T及以上";
				}

				startActivity(intenttrans);
			}
		});
	}
}
