/*
 * Shows twelve buttons, passes the tapped button's month count, 1 to 12, to the LongRentCallBack
 * given to the three-argument constructor, and then closes.
 */
package com.altaro.longrent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garlato.ercandroidportal.R;

public class LongRentFindCarByMonthDialog extends AlertDialog implements
		View.OnClickListener {
	/**
	 * btns[i] holds the view for ids[i], so the order of ids decides which month each button
	 * stands for.
	 */
	private Button[] btns = new Button[12];
	private int[] ids = { R.id.longrentfindcarbymonth_1,
			R.id.longrentfindcarbymonth_2, R.id.longrentfindcarbymonth_3,
			R.id.longrentfindcarbymonth_4, R.id.longrentfindcarbymonth_5,
			R.id.longrentfindcarbymonth_6, R.id.longrentfindcarbymonth_7,
			R.id.longrentfindcarbymonth_8, R.id.longrentfindcarbymonth_9,
			R.id.longrentfindcarbymonth_10, R.id.longrentfindcarbymonth_11,
			R.id.longrentfindcarbymonth_12 };
	private LongRentCallBack callback;
	private Context c = null;

	public LongRentFindCarByMonthDialog(Context context) {
		super(context);
		c = context;
	}

	public LongRentFindCarByMonthDialog(Context context, int theme,
			LongRentCallBack callback) {
		super(context, theme);
		c = context;
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.longrentfindcarbymonth);
		for (int i = 0; i < 12; i++) {
			btns[i] = (Button) findViewById(ids[i]);
			btns[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped view is matched by identity against the stored buttons, and i + 1 is passed
		// on; the tenth button, index 9, passes 10.
		for (int i = 0; i < btns.length; i++) {
			if (v == btns[i]) {
				callback.findcarBymonth(i + 1);
				dismiss();
			}
		}
	}

}
