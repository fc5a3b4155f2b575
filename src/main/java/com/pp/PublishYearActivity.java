/*
 * A single-wheel dialog over the years 1990 to the current year; confirm passes the picked year to
 * the listener as text.
 */
package com.pp;

import android.content.Context;
import android.widget.NumberPicker;

import com.garlato.ercandroidportal.R;
import com.wheel.view.WheelDialog;

import java.util.Calendar;

/** Picks the year a car was made, from this year back to 1990, as "2012". */
public class PublishYearActivity extends WheelDialog {
	private final PriorityListenerForCarYear listener;
	private NumberPicker year;

	public interface PriorityListenerForCarYear {
		void refreshPriorityUI(String year);
	}

	public PublishYearActivity(Context context, PriorityListenerForCarYear listener, int width, int height,
			String title) {
		super(context, R.layout.publish_car_year, R.id.car_year_diaolog_title_tv, R.id.car_year_confirm_btn,
				R.id.car_year_cancel_btn, title);
		this.listener = listener;
	}

	@Override
	protected void showWheels() {
		int now = Calendar.getInstance().get(Calendar.YEAR);
		// The range runs from 1990 to the current year, with the current year preselected.
		year = wheel(R.id.car_year_hours, 1990, now, now);
	}

	@Override
	protected void confirm() {
		// The picker's value is used directly as the year, so 2012 becomes "2012".
		listener.refreshPriorityUI(String.valueOf(year.getValue()));
	}
}
