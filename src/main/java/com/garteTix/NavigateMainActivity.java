/*
 * Shows the start and end names from the extras bundle forwarded by the navigator's launch
 * listener, and closes on back.
 */
package com.garteTix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

/** The navigation screen: the route the navigator was launched with, from start to end. */
public class NavigateMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigatemain);
		// The keys start_name and end_name are read from the config bundle that GoToNaviActivity
		// copies in with putExtras.
		Bundle route = getIntent().getExtras();
		((TextView) findViewById(R.id.navigatemain_start)).setText(route.getString("start_name"));
		((TextView) findViewById(R.id.navigatemain_end)).setText(route.getString("end_name"));
		findViewById(R.id.navigatemain_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
