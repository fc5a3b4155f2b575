package com.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

/** Picks a date and hands it to the listener as "yyyy", "MM", "dd". */
public class BirthDateDialog3 extends Dialog implements View.OnClickListener {
	private final PriorityListener listener;
	private final int[] start;
	private final String title;
	private NumberPicker year, month, day;

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day);
	}

	public BirthDateDialog3(Context context, PriorityListener listener, int y, int M, int d, int width,
			int height, String title) {
		super(context);
		this.listener = listener;
		this.start = new int[] { y, M, d };
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_select_wheel3);
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		year = picker(R.id.year, 1900, Math.max(start[0], 2100), start[0]);
		month = picker(R.id.month, 1, 12, start[1]);
		day = picker(R.id.day, 1, 31, start[2]);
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
			listener.refreshPriorityUI(String.format("%04d", year.getValue()),
					String.format("%02d", month.getValue()), String.format("%02d", day.getValue()));
		}
		dismiss();
	}
}
