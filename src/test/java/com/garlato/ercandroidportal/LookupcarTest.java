/*
 * Checks that lookupcar, built while a WebServer serves the stubs/web folder on port 80, fills its
 * car-class texts from that content.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.sqlserver.StandIn;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class LookupcarTest {

	@Test
	public void showsTheFourCarClassesOfTheWebHost() throws Exception {
		StandIn.reset();
		WebServer web = new WebServer(new File("stubs/web"), 80);
		web.start();
		lookupcar screen;
		// The server is stopped in finally so that port 80 is freed even when building the screen
		// throws, and the texts are checked only after that.
		try {
			screen = Robolectric.buildActivity(lookupcar.class).setup().get();
		} finally {
			web.stop();
		}
		StandIn.idle();
		assertEquals("经济型", ((TextView) screen.findViewById(R.id.text1_1)).getText().toString());
		assertEquals("1.6L 手动/自动 5座", ((TextView) screen.findViewById(R.id.text1_2)).getText().toString());
		assertEquals("奥迪A6L、宝马5系", ((TextView) screen.findViewById(R.id.text4_3)).getText().toString());
	}
}
