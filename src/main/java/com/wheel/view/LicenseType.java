package com.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

/** Picks a class of driving licence (A1 … P) and hands it to the listener. */
public class LicenseType extends Dialog implements View.OnClickListener {
	private static final String[] TYPES = { "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "D", "E",
			"F", "M", "N", "P" };
	private final LicenseTypePriorityListener listener;
	private final String title;
	private NumberPicker type;

	public interface LicenseTypePriorityListener {
		void refreshPriorityUI(String type);
	}

	public LicenseType(Context context, LicenseTypePriorityListener listener, int width, int height,
			String title) {
		super(context);
		this.listener = listener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.licensetype);
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		type = (NumberPicker) findViewById(R.id.hours);
		type.setMinValue(0);
		type.setMaxValue(TYPES.length - 1);
		type.setDisplayedValues(TYPES);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			listener.refreshPriorityUI(TYPES[type.getValue()]);
		}
		dismiss();
	}
}
