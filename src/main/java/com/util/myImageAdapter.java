/*
 * Adds a ViewBinder to SimpleAdapter so that Bitmap values from the data maps show in ImageViews.
 */
package com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** A SimpleAdapter that also shows Bitmap values (such as "img" and "bitmap") in ImageViews. */
public class myImageAdapter extends SimpleAdapter {

	public myImageAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String text) {
				// Returning true tells SimpleAdapter the view is bound. Returning false for any
				// other pair leaves text and resource ids to the default binding.
				if (view instanceof ImageView && data instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) data);
					return true;
				}
				return false;
			}
		});
	}
}
