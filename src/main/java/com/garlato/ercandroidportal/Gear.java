/*
 * Shows a two-option gear picker whose choice is handed back through a static field, not through
 * the intent. Tapping either option writes a gear label into gearText on UpdateCarseting or on
 * Carsetings and then starts that activity. The launching intent's flags pick the target: 5, the
 * value UpdateCarseting sets when it opens this screen, sends the choice to UpdateCarseting, and
 * any other value sends it to Carsetings. The back arrow always opens Carsetings.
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

public class Gear extends Activity{
	ImageView iv;
	ImageView img1,img2;
	Intent intentflags;
	LinearLayout autoLayout,manualLayout;
	/**
	 * Holds the flags copied from the launching intent in onCreate. Both option handlers read it
	 * to choose the activity to return to.
	 */
	int flags;
	Intent intenttrans;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_gear);
		
		
		iv = (ImageView)findViewById(R.id.fanhui);
		// Back navigation ignores flags, so even a screen opened from UpdateCarseting goes back to
		// Carsetings.
		iv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Gear.this,
				Carsetings.class); 
				startActivity(intent);
			}
			
		});
		intentflags = getIntent();
		flags = intentflags.getFlags();
		
		img1 = (ImageView)findViewById(R.id.Gearselect0);
		img2 = (ImageView)findViewById(R.id.Gearselect1);
		
		autoLayout=(LinearLayout)findViewById(R.id.auto);
		manualLayout=(LinearLayout)findViewById(R.id.control);
		
		
		autoLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// When flags is 5, UpdateCarseting is the target. Its onStart copies gearText into
				// its gear label, so the static must be set before startActivity.
				if(flags==5){
					intenttrans = new Intent(Gear.this,
							UpdateCarseting.class);
					UpdateCarseting.gearText="自动挡";
				}else{
				intenttrans = new Intent(Gear.this,
						Carsetings.class); 
				Carsetings.gearText="自动挡"; }
				
				startActivity(intenttrans);
				
				
			}
			
		});
		manualLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(flags==5){
					intenttrans = new Intent(Gear.this,
							UpdateCarseting.class);
					// This label is the one UpdateCarseting.gotopp turns into gear code 2. The
					// other label becomes code 1.
					UpdateCarseting.gearText="手动挡";
				}else{
				intenttrans = new Intent(Gear.this, Carsetings.class);
				Carsetings.gearText="手动挡";
				}
				startActivity(intenttrans);
			}
			
		});
	}

}
