/*
 * Shows the explain layout without a title bar, registers itself with the shared myapplication
 * instance, and closes when the back text is tapped.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altaro.BaseAct;

public class ExplainActivity extends BaseAct{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// Must run before setContentView, since Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.explain);
		TextView tv=(TextView)findViewById(R.id.explain_back);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
}
