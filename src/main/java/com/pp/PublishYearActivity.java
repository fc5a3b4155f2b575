package com.pp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

import java.util.Calendar;

/** Picks the year a car was made, from this year back to 1990, as "2012". */
public class PublishYearActivity extends Dialog implements View.OnClickListener {
	private final PriorityListenerForCarYear listener;
	private final String title;
	private NumberPicker year;

	public interface PriorityListenerForCarYear {
		void refreshPriorityUI(String year);
	}

	public PublishYearActivity(Context context, PriorityListenerForCarYear listener, int width, int height,
			String title) {
		super(context);
		this.listener = listener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_car_year);
		((TextView) findViewById(R.id.car_year_diaolog_title_tv)).setText(title);
		year = (NumberPicker) findViewById(R.id.car_year_hours);
		int now = Calendar.getInstance().get(Calendar.YEAR);
		year.setMinValue(1990);
		year.setMaxValue(now);
		year.setValue(now);
		findViewById(R.id.car_year_confirm_btn).setOnClickListener(this);
		findViewById(R.id.car_year_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.car_year_confirm_btn) {
			listener.refreshPriorityUI(String.valueOf(year.getValue()));
		}
		dismiss();
	}
}
