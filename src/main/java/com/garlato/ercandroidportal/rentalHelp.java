/*
 * Help menu screen that only routes: five text views each start another activity on tap, four of
 * them help screens and one the start screen. No handler finishes this activity, so each opened
 * screen stacks above it and back returns here.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.altaro.BaseAct;

public class rentalHelp extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rentalhelp);
		TextView zukeText = (TextView) findViewById(R.id.zuke);
		TextView chezhuText = (TextView) findViewById(R.id.chezhu);
		TextView liuchengText = (TextView) findViewById(R.id.liucheng);

		TextView explain=(TextView) findViewById(R.id.rentallhelp_explain);
		explain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(rentalHelp.this, ExplainActivity.class));
			}
		});
		
		TextView tvback = (TextView) findViewById(R.id.gobackMenu1);
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Starts StartActivity as a new screen instead of finishing, so this menu stays
				// below it.
				Intent intent = new Intent(rentalHelp.this, StartActivity.class);
				startActivity(intent);
			}
		});

		liuchengText.setOnClickListener(new OnClickListener() { // 流程。

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(rentalHelp.this,
								zucheliucheng.class);
						startActivity(intent);
					}
				});

		chezhuText.setOnClickListener(new OnClickListener() { // 车主。

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(rentalHelp.this,
								chezhu.class);
						startActivity(intent);
					}
				});

		zukeText.setOnClickListener(new OnClickListener() { // 租客。

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(rentalHelp.this, zuke.class);
						startActivity(intent);
					}
				});
	}
}
