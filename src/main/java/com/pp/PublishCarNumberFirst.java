package com.pp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

/** Picks the start of a number plate: the province's character and the city's letter, as 闽 and A. */
public class PublishCarNumberFirst extends Dialog implements View.OnClickListener {
	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
			"新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final PriorityListener listener;
	private final String title;
	private NumberPicker province, letter;

	public interface PriorityListener {
		void refreshPriorityUI(String provice, String abc);
	}

	public PublishCarNumberFirst(Context context, PriorityListener listener, int width, int height, String title) {
		super(context);
		this.listener = listener;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_number_select_wheel);
		((TextView) findViewById(R.id.diaolog_title_tv)).setText(title);
		province = picker(R.id.hours, PROVINCES);
		letter = picker(R.id.mins, LETTERS);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	private NumberPicker picker(int id, String[] values) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		return picker;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_btn) {
			listener.refreshPriorityUI(PROVINCES[province.getValue()], LETTERS[letter.getValue()]);
		}
		dismiss();
	}
}
