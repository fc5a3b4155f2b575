package com.wheel.view;

import android.content.Context;

import com.pp.PublishCarNumberFirst;

/** The plate-start picker of the first owner screens: PublishCarNumberFirst under its older name. */
public class BirthDateDialog extends PublishCarNumberFirst {

	public interface PriorityListener extends PublishCarNumberFirst.PriorityListener {
	}

	public BirthDateDialog(Context context, PriorityListener listener, int width, int height, String title) {
		super(context, listener, width, height, title);
	}
}
