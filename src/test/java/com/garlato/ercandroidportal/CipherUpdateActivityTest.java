/*
 * Tests the change-password screen for the member whose mobile is set in
 * CipherUpdateActivity.tele. A mismatched, too short or wrongly authorised change only shows a
 * toast and keeps the stored MD5. A valid change stores the new MD5, sets loginFlags to "0",
 * starts StartActivity and finishes the screen.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CipherUpdateActivityTest {
	private CipherUpdateActivity screen;

	/**
	 * Fills the old and both new password fields, submits, and lets the update run, so each call
	 * is one full attempt.
	 */
	private void change(String old, String new1, String new2) {
		((EditText) screen.findViewById(R.id.cipher_update_password_old)).setText(old);
		((EditText) screen.findViewById(R.id.cipher_update_password_new1)).setText(new1);
		((EditText) screen.findViewById(R.id.cipher_update_password_new2)).setText(new2);
		screen.findViewById(R.id.cipher_update_submit).performClick();
		StandIn.idle();
	}

	@Test
	public void checksTheOldPasswordAndTheNewOnesThenLogsOut() throws Exception {
		StandIn.reset();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,PassWord,Mobile) VALUES (60,'a',?,'13800138000')",
				new MD5().md5("secret1"));
		// Set before the screen is built, since the telephone field shows this value.
		CipherUpdateActivity.tele = "13800138000";
		screen = Robolectric.buildActivity(CipherUpdateActivity.class).setup().get();
		// Marks the user as logged in, so the later change to "0" shows the logout.
		screen.getSharedPreferences("1", Context.MODE_PRIVATE).edit().putString("loginFlags", "1").commit();
		assertEquals("13800138000",
				((EditText) screen.findViewById(R.id.cipher_update_telephone)).getText().toString());

		change("secret1", "new123", "new124");
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());
		// "short" has 5 characters, one below the 6 to 16 range.
		change("secret1", "short", "short");
		assertEquals("密码要6-16位数哦", ShadowToast.getTextOfLatestToast());
		change("wrong1", "new123", "new123");
		assertEquals("手机号或原密码错误", ShadowToast.getTextOfLatestToast());
		// All three refused attempts leave the original MD5 in place.
		assertEquals(new MD5().md5("secret1"), StandIn.value("SELECT PassWord FROM UAMemberInfo"));

		change("secret1", "new123", "new123");
		assertEquals(new MD5().md5("new123"), StandIn.value("SELECT PassWord FROM UAMemberInfo"));
		assertEquals("0", screen.getSharedPreferences("1", Context.MODE_PRIVATE).getString("loginFlags", null));
		assertEquals(StartActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
