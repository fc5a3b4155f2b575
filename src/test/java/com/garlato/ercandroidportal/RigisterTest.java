/*
 * Drives the rigister screen under Robolectric, opened with a telephone extra, and checks its
 * effects through SQL queries made with StandIn. Each test resets StandIn and builds the screen.
 * It then reads the newest SMS row for the mobile to get the six-digit code, and submits that code
 * through the code field and the submit button. One test tries a wrong code, then the correct code
 * with an invite code, and checks the stored MD5 password, the inviter's code and the inviter's
 * points. The other test covers a mobile that is already registered.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.util.MD5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RigisterTest {
	private rigister screen;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), rigister.class)
				.putExtra("telephone", "13900139000");
		screen = Robolectric.buildActivity(rigister.class, intent).setup().get();
	}

	/**
	 * Rows are ordered by ID descending, which puts the newest message first: the code SMS after
	 * mail_get, and the password SMS after a successful submit.
	 */
	private String lastSms() throws Exception {
		return (String) StandIn.value(
				"SELECT Message FROM ERCSmsInformation WHERE MobileNum = '13900139000' ORDER BY ID DESC");
	}

	/**
	 * Finds the label followed by exactly six digits and returns the digits; for example,
	 * "验证码：482913" gives "482913". If nothing matches, the assert fails with the whole SMS as its
	 * message.
	 */
	private static String digitsAfter(String label, String text) {
		Matcher m = Pattern.compile(label + "(\\d{6})").matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	private void submit(String code) {
		((EditText) screen.findViewById(R.id.shuyanzhengma)).setText(code);
		screen.findViewById(R.id.submit).performClick();
		StandIn.idle();
	}

	@Test
	public void registersTheMobileWithItsSmsCodeAndCreditsTheInvite() throws Exception {
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'inviter','13800138000')");
		String inviteCode = (String) StandIn.value("SELECT AskCode FROM UAMemberInfo");
		assertEquals("13900139000", ((EditText) screen.findViewById(R.id.telep)).getText().toString());

		screen.findViewById(R.id.mail_get).performClick();
		StandIn.idle();
		assertEquals("验证码已发送,请查收短信", ShadowToast.getTextOfLatestToast());
		String code = digitsAfter("验证码：", lastSms());

		// Picks a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
		submit(code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(StandIn.value("SELECT ID FROM UAMemberInfo WHERE Mobile = '13900139000'"));

		((EditText) screen.findViewById(R.id.yaoqingma)).setText(inviteCode);
		submit(code);
		String password = digitsAfter("密码：", lastSms());
		// The password is stored as the MD5 of the six digits sent by SMS, not as the digits
		// themselves.
		assertEquals(new MD5().md5(password),
				StandIn.value("SELECT PassWord FROM UAMemberInfo WHERE Mobile = '13900139000' AND RoleID = 60"));
		assertEquals(inviteCode, StandIn.value("SELECT PAskCode FROM UAMemberInfo WHERE Mobile = '13900139000'"));
		assertEquals(100, StandIn.value(
				"SELECT AvailablePoints FROM MemberAccounts a, UAMemberInfo m WHERE a.MemberID = m.ID AND m.Mobile = '13800138000'"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aMemberAlreadyRegisteredIsNotRegisteredAgain() throws Exception {
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'old','13900139000')");
		screen.findViewById(R.id.mail_get).performClick();
		StandIn.idle();
		submit(digitsAfter("验证码：", lastSms()));
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals(1L, ((Number) StandIn.value("SELECT count(*) FROM UAMemberInfo")).longValue());
		assertFalse(screen.isFinishing());
	}
}
