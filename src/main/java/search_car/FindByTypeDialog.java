/*
 * Shows two rows of five options plus a submit control. Tapping an option only swaps the
 * background of its row's indicator view to the matching drawable, and submit dismisses the
 * dialog. No selection is stored in a field or passed anywhere; the indicator backgrounds are the
 * only visible record of the choice.
 */
package search_car;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garlato.ercandroidportal.R;

public class FindByTypeDialog extends AlertDialog implements
 View.OnClickListener {

	public FindByTypeDialog(Context context) {
		super(context);
	}

	public FindByTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Indicator for row a; options a1 to a5 set its background.
	 */
	private View aIndicator;
	private View button1a;
	private View button2a;
	private View button3a;
	private View button4a;
	private View button5a;
	
	/**
	 * Indicator for row s; options s1 to s5 set its background.
	 */
	private View sIndicator;
	private View button1s;
	private View button2s;
	private View button3s;
	private View button4s;
	private View button5s;
	private View submit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_by_type);
		// The fields are plain Views, so any widget type in the layout works; only click listeners
		// and backgrounds are used.
		aIndicator = (View) findViewById(R.id.find_by_type_a);
		button1a = (View) findViewById(R.id.find_by_type_a1);
		button2a = (View) findViewById(R.id.find_by_type_a2);
		button3a = (View) findViewById(R.id.find_by_type_a3);
		button4a = (View) findViewById(R.id.find_by_type_a4);
		button5a = (View) findViewById(R.id.find_by_type_a5);
		sIndicator = (View) findViewById(R.id.find_by_type_s);
		button1s = (View) findViewById(R.id.find_by_type_s1);
		button2s = (View) findViewById(R.id.find_by_type_s2);
		button3s = (View) findViewById(R.id.find_by_type_s3);
		button4s = (View) findViewById(R.id.find_by_type_s4);
		button5s = (View) findViewById(R.id.find_by_type_s5);
		submit = (View) findViewById(R.id.find_by_type_submit);
		// The two indicators get no listener; only the options and submit
		// respond to taps.
		button1a.setOnClickListener(this);
		button2a.setOnClickListener(this);
		button3a.setOnClickListener(this);
		button4a.setOnClickListener(this);
		button5a.setOnClickListener(this);
		button1s.setOnClickListener(this);
		button2s.setOnClickListener(this);
		button3s.setOnClickListener(this);
		button4s.setOnClickListener(this);
		button5s.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each option in row a only swaps the background of indicator a.
		case R.id.find_by_type_a1:
			aIndicator.setBackgroundResource(R.drawable.a1);
			break;
		case R.id.find_by_type_a2:
			aIndicator.setBackgroundResource(R.drawable.a2);
			break;
		case R.id.find_by_type_a3:
			aIndicator.setBackgroundResource(R.drawable.a3);
			break;
		case R.id.find_by_type_a4:
			aIndicator.setBackgroundResource(R.drawable.a4);
			break;
		case R.id.find_by_type_a5:
			aIndicator.setBackgroundResource(R.drawable.a5);
			break;
		// Row s follows the same pattern with the m drawables, so option sN shows mN on indicator
		// s.
		case R.id.find_by_type_s1:
			sIndicator.setBackgroundResource(R.drawable.m1);
			break;
		case R.id.find_by_type_s2:
			sIndicator.setBackgroundResource(R.drawable.m2);
			break;
		case R.id.find_by_type_s3:
			sIndicator.setBackgroundResource(R.drawable.m3);
			break;
		case R.id.find_by_type_s4:
			sIndicator.setBackgroundResource(R.drawable.m4);
			break;
		case R.id.find_by_type_s5:
			sIndicator.setBackgroundResource(R.drawable.m5);
			break;
		// Submit only closes the dialog; it starts no query and changes no shared state.
		case R.id.find_by_type_submit:
			dismiss();
			break;
		}
	}

}
