/*
 * Tests the password retrieval screen. Asking for a code writes an SMS row to ERCSmsInformation,
 * and submitting that code for the same mobile replaces the member's password with the MD5 of a
 * temporary password that is also sent by SMS. A wrong code, a code used for another mobile and a
 * failing database connection each leave the stored password unchanged.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.util.MD5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CipherRetrieveActivityTest {

	/**
	 * Reads the newest SMS row for 13800138000, highest ID first, and returns the six digits right
	 * after label; if nothing matches, the test fails with the SMS text as its message.
	 */
	private static String lastDigits(String label) throws Exception {
		String sms = (String) StandIn.value(
				"SELECT Message FROM ERCSmsInformation WHERE MobileNum = '13800138000' ORDER BY ID DESC");
		Matcher m = Pattern.compile(label + "(\\d{6})").matcher(sms);
		assertTrue(sms, m.find());
		return m.group(1);
	}

	@Test
	public void smsCodeThenANewPasswordBySms() throws Exception {
		StandIn.reset();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,PassWord,Mobile) VALUES (60,'a','old','13800138000')");
		CipherRetrieveActivity screen = Robolectric.buildActivity(CipherRetrieveActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.cipher_retrieve_telephone)).setText("13800138000");
		screen.findViewById(R.id.cipher_retrieve_getcaptcha).performClick();
		StandIn.idle();
		String code = lastDigits("验证码：");

		EditText captcha = (EditText) screen.findViewById(R.id.cipher_retrieve_captcha);
		// A leading x makes the code wrong while keeping its digits.
		captcha.setText("x" + code);
		screen.findViewById(R.id.cipher_retrieve_submit).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("old", StandIn.value("SELECT PassWord FROM UAMemberInfo"));

		captcha.setText(code);
		screen.findViewById(R.id.cipher_retrieve_submit).performClick();
		StandIn.idle();
		assertEquals("密码已更改,请查收短信", ShadowToast.getTextOfLatestToast());
		// The stored password must equal the MD5 of the temporary password in the latest SMS, not
		// of the code.
		assertEquals(new MD5().md5(lastDigits("临时密码为：")), StandIn.value("SELECT PassWord FROM UAMemberInfo"));
	}

	@Test
	public void theCodeServesOnlyItsMobileAndAFailureIsTold() throws Exception {
		StandIn.reset();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,PassWord,Mobile) VALUES (60,'a','old','13800138000'),"
				+ " (60,'b','other','13900139000')");
		CipherRetrieveActivity screen = Robolectric.buildActivity(CipherRetrieveActivity.class).setup().get();
		EditText mobile = (EditText) screen.findViewById(R.id.cipher_retrieve_telephone);
		mobile.setText("13800138000");
		screen.findViewById(R.id.cipher_retrieve_getcaptcha).performClick();
		StandIn.idle();
		((EditText) screen.findViewById(R.id.cipher_retrieve_captcha)).setText(lastDigits("验证码："));
		// The code was sent for 13800138000, so submitting it under 13900139000 must be refused.
		mobile.setText("13900139000");
		screen.findViewById(R.id.cipher_retrieve_submit).performClick();
		StandIn.idle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("other", StandIn.value("SELECT PassWord FROM UAMemberInfo WHERE Mobile = '13900139000'"));

		mobile.setText("13800138000");
		String server = System.getProperty("db.url");
		// Points db.url at an offline URL for this one submit so it fails; the finally restores
		// the old value even if the click throws.
		System.setProperty("db.url", "jdbc:offline:FJERCCoreDB");
		try {
			screen.findViewById(R.id.cipher_retrieve_submit).performClick();
			StandIn.idle();
		} finally {
			System.setProperty("db.url", server);
		}
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("old", StandIn.value("SELECT PassWord FROM UAMemberInfo WHERE Mobile = '13800138000'"));
	}
}
