/*
 * Binds the title text and return button of the current activity's layout; pressing the return
 * button finishes that activity.
 */
package com.altaro.update;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

public class TitleBar {

	private TextView txtTitle = null;
	private Button btn_return = null;
	private Activity activity = null;

	/**
	 * The activity's content view must already be set and contain both views, otherwise
	 * findViewById returns null and setting the listener fails.
	 */
	public TitleBar(Activity activity) {
		this.activity = activity;
		txtTitle = (TextView) this.activity.findViewById(R.id.txtTitle);
		btn_return = (Button) activity.findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new ReturnBtnClkListener());
	}

	public void setText(int resid) {
		txtTitle.setText(resid);
	}
	
	public String getText() {
		return txtTitle.getText().toString();
	}

	public void setReturnButtonVisibility(int visibility) {
		btn_return.setVisibility(visibility);
	}

	private class ReturnBtnClkListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {
			activity.finish();
		}

	}
}
