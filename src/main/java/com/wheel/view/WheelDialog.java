/*
 * The base for the app's picker dialogs. A subclass passes a layout and a title. onCreate shows
 * that layout, sets the title, calls showWheels so the subclass can find and set its
 * NumberPickers, and then wires OK and cancel to onClick. onClick calls confirm only for OK and
 * dismisses the dialog in both cases.
 */
package com.wheel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

/** The app's pickers: a dialog of wheels (NumberPickers) with a title, OK and cancel. */
public abstract class WheelDialog extends Dialog implements View.OnClickListener {
	private final int layout, titleId, confirmId, cancelId;
	private final String title;

	protected WheelDialog(Context context, int layout, String title) {
		// Uses the shared title, OK and cancel ids, so a layout passed here must contain views
		// with those ids.
		this(context, layout, R.id.diaolog_title_tv, R.id.confirm_btn, R.id.cancel_btn, title);
	}

	protected WheelDialog(Context context, int layout, int titleId, int confirmId, int cancelId, String title) {
		super(context);
		this.layout = layout;
		this.titleId = titleId;
		this.confirmId = confirmId;
		this.cancelId = cancelId;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		((TextView) findViewById(titleId)).setText(title);
		// showWheels must run after setContentView, because wheel() finds its views in that
		// layout.
		showWheels();
		findViewById(confirmId).setOnClickListener(this);
		findViewById(cancelId).setOnClickListener(this);
	}

	/** Sets the wheels up. */
	protected abstract void showWheels();

	/** Hands the choice to the listener. */
	protected abstract void confirm();

	protected NumberPicker wheel(int id, int min, int max, int value) {
		NumberPicker wheel = (NumberPicker) findViewById(id);
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		return wheel;
	}

	protected NumberPicker wheel(int id, String[] values) {
		NumberPicker wheel = wheel(id, 0, values.length - 1, 0);
		wheel.setDisplayedValues(values);
		return wheel;
	}

	protected static String pad(NumberPicker wheel) {
		// Zero-pads to two digits, so 5 gives "05". Wider values are left as they are.
		return String.format("%02d", wheel.getValue());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == confirmId) {
			confirm();
		}
		dismiss();
	}
}
