/*
 * A date picker built on WheelDialog. The constructor keeps the start date, showWheels builds
 * three wheels from it once the dialog is created, and confirm reports the picked values.
 */
package com.wheel.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.garlato.ercandroidportal.R;

/** Picks a date and hands it to the listener as "yyyy", "MM", "dd". */
public class BirthDateDialog3 extends WheelDialog {
	private final PriorityListener listener;
	private final int[] start;
	private NumberPicker year, month, day;

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day);
	}

	public BirthDateDialog3(Context context, PriorityListener listener, int y, int M, int d, int width,
			int height, String title) {
		super(context, R.layout.date_select_wheel3, title);
		this.listener = listener;
		this.start = new int[] { y, M, d };
	}

	@Override
	protected void showWheels() {
		// The year runs from 1900 to 2100, or up to the start year when that is later, so a late
		// start year still lies inside the range.
		year = wheel(R.id.year, 1900, Math.max(start[0], 2100), start[0]);
		month = wheel(R.id.month, 1, 12, start[1]);
		// The day range is 1 to 31 whatever the month.
		day = wheel(R.id.day, 1, 31, start[2]);
	}

	@Override
	protected void confirm() {
		listener.refreshPriorityUI(String.format("%04d", year.getValue()), pad(month), pad(day));
	}
}
