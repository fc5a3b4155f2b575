/*
 * Lists the years from the current one down to 1990. A tap writes the chosen year into a static
 * field of the screen picked by the start intent's flags, then starts that screen. The list is
 * built once in onCreate and the tap handler indexes that same list, so each position matches its
 * year.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.altaro.BaseAct;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Picks the car's year from this year back to 1990. Like Gear and DisplaceMent: started with
 * flags 5 (UpdateCarseting) it sets UpdateCarseting.yearText, otherwise Carsetings.yearText, to
 * the bare 4-digit year and starts that screen.
 */
public class registerYear extends BaseAct {
	int flags;
	ArrayList<String> years = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_registeryear);
		// The caller's intent flags carry the target: 5 selects UpdateCarseting, and any other
		// value selects Carsetings.
		flags = getIntent().getFlags();
		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Newest first: if the clock gives year Y, position 0 is Y, the last position is 1990, and
		// there are Y - 1989 rows.
		for (int y = Calendar.getInstance().get(Calendar.YEAR); y >= 1990; y--) {
			years.add(String.valueOf(y));
		}
		ListView list = (ListView) findViewById(R.id.registeryear_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, years));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String year = years.get(position);
				Intent intenttrans;
				// The static is written before startActivity, so it is already in place when the
				// target screen runs.
				if (flags == 5) {
					intenttrans = new Intent(registerYear.this, UpdateCarseting.class);
					UpdateCarseting.yearText = year;
				} else {
					intenttrans = new Intent(registerYear.this, Carsetings.class);
					Carsetings.yearText = year;
				}
				// This screen is not finished, so back from the target returns to the year list.
				startActivity(intenttrans);
			}
		});
	}
}
