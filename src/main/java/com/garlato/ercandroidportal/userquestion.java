/*
 * Shows the suggestion-and-feedback layout and registers itself with myapplication; its only
 * behavior is the back label, which starts StartActivity.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.altaro.BaseAct;

public class userquestion extends BaseAct{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		myapplication.getInstance().addActivity(this);
		setContentView(R.layout.suggestion_feedback);
		TextView tvback =(TextView) this.findViewById(R.id.gobackMenu2);
		// Starting StartActivity here does not call finish(), so this activity is not closed.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent it=new Intent(userquestion.this,StartActivity.class);
				startActivity(it);
			}

		});
	}
}
