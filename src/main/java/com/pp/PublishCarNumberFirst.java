/*
 * A wheel dialog with two pickers over fixed arrays. On confirm, the selected indices are mapped
 * back through the same arrays, and the two strings are passed to the listener.
 */
package com.pp;

import android.content.Context;
import android.widget.NumberPicker;

import com.garlato.ercandroidportal.R;
import com.wheel.view.WheelDialog;

/** Picks the start of a number plate: the province's character and the city's letter, as 闽 and A. */
public class PublishCarNumberFirst extends WheelDialog {
	/**
	 * 31 province characters; a province wheel value is an index into this array.
	 */
	private static final String[] PROVINCES = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁",
			"新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final PriorityListener listener;
	private NumberPicker province, letter;

	public interface PriorityListener {
		void refreshPriorityUI(String province, String letter);
	}

	public PublishCarNumberFirst(Context context, PriorityListener listener, int width, int height, String title) {
		super(context, R.layout.car_number_select_wheel, title);
		this.listener = listener;
	}

	@Override
	protected void showWheels() {
		// The province and letter wheels use the layout's ids named hours and mins.
		province = wheel(R.id.hours, PROVINCES);
		letter = wheel(R.id.mins, LETTERS);
	}

	@Override
	protected void confirm() {
		// Reads each picker's value as an index, so these arrays must be the ones given to wheel()
		// above.
		listener.refreshPriorityUI(PROVINCES[province.getValue()], LETTERS[letter.getValue()]);
	}
}
