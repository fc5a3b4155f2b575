/*
 * Tests the three-page guide: next and back move the page counter, and the back image shows only
 * past page 1. Next on the last page creates the AltaRo/background/1.0 directory in external
 * storage, opens StartActivity and finishes the guide.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void stepsThroughThreePagesThenMarksTheVersionSeen() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		TextView page = (TextView) guide.findViewById(R.id.guide_page);
		ImageView last = (ImageView) guide.findViewById(R.id.guide_last_iamge);
		assertEquals("1/3", page.getText().toString());
		assertFalse(showsImage(last));

		guide.findViewById(R.id.guide_next).performClick();
		assertEquals("2/3", page.getText().toString());
		assertTrue(showsImage(last));
		// Going back to page 1 hides the back image again.
		guide.findViewById(R.id.guide_last).performClick();
		assertEquals("1/3", page.getText().toString());
		assertFalse(showsImage(last));

		guide.findViewById(R.id.guide_next).performClick();
		guide.findViewById(R.id.guide_next).performClick();
		assertEquals("3/3", page.getText().toString());
		// Checked absent before the final tap, so its creation is that tap's effect.
		File seen = new File(Environment.getExternalStorageDirectory(), "AltaRo/background/1.0");
		assertFalse(seen.exists());
		guide.findViewById(R.id.guide_next).performClick();

		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(seen.isDirectory());
		assertTrue(guide.isFinishing());
	}

	/**
	 * True only when the view has a BitmapDrawable with a bitmap in it, the sign used here for a
	 * shown image.
	 */
	private static boolean showsImage(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}
}
