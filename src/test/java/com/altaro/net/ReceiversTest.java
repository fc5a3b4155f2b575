/*
 * Tests that the boot and connectivity receivers log the user out. Before each test, loginFlags is
 * "1" in the preferences file named "1". A boot broadcast must set the flag to "0". A connectivity
 * change must set it to "0", with a toast, only when no active network is left.
 */
package com.altaro.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void loggedIn() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences("1", Context.MODE_PRIVATE);
		prefs.edit().putString("loginFlags", "1").commit();
	}

	@Test
	public void bootLogsOut() {
		new bootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("0", prefs.getString("loginFlags", null));
	}

	@Test
	public void losingTheNetworkLogsOutAndKeepingItDoesNot() {
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Robolectric's default ConnectivityManager has a connected active network, so this first
		// change must leave the flag at "1".
		new netBroadCastreceiver().onReceive(context, change);
		assertEquals("1", prefs.getString("loginFlags", null));

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the next change count as lost. The flag must become
		// "0" and the toast must read 网络断了 (network lost).
		shadowOf(cm).setActiveNetworkInfo(null);
		new netBroadCastreceiver().onReceive(context, change);
		assertEquals("0", prefs.getString("loginFlags", null));
		assertEquals("网络断了", ShadowToast.getTextOfLatestToast());
	}
}
