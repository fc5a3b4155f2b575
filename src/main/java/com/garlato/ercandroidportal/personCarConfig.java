/*
 * Activity with no layout that only registers itself with myapplication, so exit() can finish it.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.os.Bundle;

public class personCarConfig extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
	}
}
