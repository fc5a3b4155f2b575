/*
 * A single-wheel picker over the fixed licence classes in TYPES. The chosen class goes to the
 * listener when OK is pressed.
 */
package com.wheel.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.garlato.ercandroidportal.R;

/** Picks a class of driving licence (A1 … P) and hands it to the listener. */
public class LicenseType extends WheelDialog {
	private static final String[] TYPES = { "A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3", "C4", "C5", "D", "E",
			"F", "M", "N", "P" };
	private final LicenseTypePriorityListener listener;
	private NumberPicker type;

	public interface LicenseTypePriorityListener {
		void refreshPriorityUI(String type);
	}

	public LicenseType(Context context, LicenseTypePriorityListener listener, int width, int height,
			String title) {
		super(context, R.layout.licensetype, title);
		this.listener = listener;
	}

	@Override
	protected void showWheels() {
		// The string wheel's values run from 0 to TYPES.length - 1 with the class names shown. It
		// lives in the layout's view with id hours.
		type = wheel(R.id.hours, TYPES);
	}

	@Override
	protected void confirm() {
		// The wheel's value is an index, so it maps straight back into TYPES.
		listener.refreshPriorityUI(TYPES[type.getValue()]);
	}
}
