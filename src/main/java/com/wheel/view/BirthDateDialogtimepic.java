package com.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

/**
 * Picks a date and a time (year, month, day, hours, minutes) and hands them to the listener as
 * zero-padded strings, such as "2014", "01", "05", "09", "30".
 */
public class BirthDateDialogtimepic extends Dialog implements View.OnClickListener {
	private final PriorityListener listener;
	private final int[] start;
	private final String title;
	private NumberPicker year, month, day, hours, mins;

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day, String hours, String mins);
	}

	public BirthDateDialogtimepic(Context context, PriorityListener listener, int y, int M, int d,
			int H, int m, int s, int width, int height, String title) {
		super(context);
		this.listener = listener;
		this.start = new int[] { y, M, d, H, m };
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_select_wheel);
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		year = picker(R.id.year, start[0] - 10, start[0] + 10, start[0]);
		month = picker(R.id.month, 1, 12, start[1]);
		day = picker(R.id.day, 1, 31, start[2]);
		hours = picker(R.id.hours, 0, 23, start[3]);
		mins = picker(R.id.mins, 0, 59, start[4]);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	private NumberPicker picker(int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			listener.refreshPriorityUI(String.valueOf(year.getValue()), pad(month), pad(day), pad(hours),
					pad(mins));
		}
		dismiss();
	}

	private static String pad(NumberPicker picker) {
		return String.format("%02d", picker.getValue());
	}
}
