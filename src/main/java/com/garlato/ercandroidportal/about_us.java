/*
 * About screen with two tappable rows: one opens the phone dialer with a fixed number, and the
 * other starts an update check through GetNewVersionAsnycTask.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.altaro.BaseAct;
import com.altaro.update.GetNewVersionAsnycTask;

public class about_us extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		myapplication.getInstance().addActivity(this);
		LinearLayout findnewVision = (LinearLayout) findViewById(R.id.findNewVision);
		LinearLayout callus = (LinearLayout) findViewById(R.id.call_us);
		callus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// ACTION_DIAL only fills in the dialer and the user still places the call, so no
				// call permission is needed.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		findnewVision.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap creates and executes a new task instance.
				new GetNewVersionAsnycTask(true,
						about_us.this).execute();
			}
		});
	}
}
