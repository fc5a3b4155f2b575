/*
 * Shows the zucheliucheng layout as a static help screen, registers with myapplication, and closes
 * when the back image is tapped.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.altaro.BaseAct;

public class zucheliucheng extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before setContentView, which is the point by which the
		// title bar must be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zucheliucheng);
		myapplication.getInstance().addActivity(this);

    	ImageView goback=(ImageView)findViewById(R.id.gobackhelp3);
    	goback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
	}
    
}
