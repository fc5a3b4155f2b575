/*
 * Binds order maps to rows through SimpleAdapter's from/to mapping, then adds the cancel state on
 * top: getView lets the superclass fill the row first, and only then rewrites the status text and
 * fades the row.
 */
package com.garlato.ercandroidportal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** The member's orders; a cancelled one ("iscancel" 1) shows 已取消 as its state, greyed. */
public class dingdanAdapter extends SimpleAdapter {
	private final List<? extends Map<String, ?>> orders;

	public dingdanAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.orders = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Only the String "1" under iscancel marks an order as cancelled; any other value, or no
		// value at all, leaves the row as bound.
		boolean cancelled = "1".equals(orders.get(position).get("iscancel"));
		TextView status = (TextView) row.findViewById(R.id.status);
		if (cancelled && status != null) {
			status.setText("已取消");
		}
		// The alpha is set in both cases because a recycled convertView keeps the alpha of the row
		// it showed before.
		row.setAlpha(cancelled ? 0.5f : 1f);
		return row;
	}
}
