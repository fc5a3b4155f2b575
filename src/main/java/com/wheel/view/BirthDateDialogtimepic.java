/*
 * A date-and-time picker on WheelDialog. The constructor keeps the start values, showWheels sets
 * up five wheels from them once the dialog is created, and confirm reports the picked values.
 */
package com.wheel.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.garlato.ercandroidportal.R;

/**
 * Picks a date and a time (year, month, day, hours, minutes) and hands them to the listener as
 * zero-padded strings, such as "2014", "01", "05", "09", "30".
 */
public class BirthDateDialogtimepic extends WheelDialog {
	private final PriorityListener listener;
	private final int[] start;
	private NumberPicker year, month, day, hours, mins;

	public interface PriorityListener {
		void refreshPriorityUI(String year, String month, String day, String hours, String mins);
	}

	public BirthDateDialogtimepic(Context context, PriorityListener listener, int y, int M, int d,
			int H, int m, int s, int width, int height, String title) {
		super(context, R.layout.date_select_wheel, title);
		this.listener = listener;
		this.start = new int[] { y, M, d, H, m };
	}

	@Override
	protected void showWheels() {
		// The year wheel spans ten years either side of the start year; for example, 2014 gives
		// 2004 to 2024.
		year = wheel(R.id.year, start[0] - 10, start[0] + 10, start[0]);
		month = wheel(R.id.month, 1, 12, start[1]);
		day = wheel(R.id.day, 1, 31, start[2]);
		hours = wheel(R.id.hours, 0, 23, start[3]);
		mins = wheel(R.id.mins, 0, 59, start[4]);
	}

	@Override
	protected void confirm() {
		// The year is passed as plain digits. The other four values are padded to two digits, so 9
		// hours becomes "09".
		listener.refreshPriorityUI(String.valueOf(year.getValue()), pad(month), pad(day), pad(hours), pad(mins));
	}
}
