package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * The home screen: layout main holds the centre pane with the home page, and the left and right
 * panes, hidden until shown. showLeft() shows the left pane (the menu) of the home screen.
 */
public class StartActivity extends FragmentActivity {
	private static StartActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		current = this;
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	public static void showLeft() {
		if (current != null) {
			current.findViewById(R.id.left_frame).setVisibility(View.VISIBLE);
		}
	}
}
