/*
 * An activity acting as click listener whose onClick does nothing.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.view.View;

public class CarSettings2 extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {

	}
}
