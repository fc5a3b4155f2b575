/*
 * Drives loginActivity under Robolectric against three rows put in through StandIn: a member whose
 * PassWord holds the MD5 of "secret1", an ERCBasicInfo row registered to the same mobile, and a
 * car under that ERCCode. setUp rebuilds the rows and a fresh screen before each test. logIn fills
 * both fields, taps go and calls StandIn.idle so that the checks see the click's outcome. A good
 * login must write shared preferences "1", copy the mobile into static fields of other screens and
 * close the screen, while bad input must leave the screen open with a toast.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private loginActivity login;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,PassWord,Mobile) VALUES (60,'张三',?,'13800138000')",
				new MD5().md5("secret1"));
		StandIn.update("INSERT INTO ERCBasicInfo(ERCCode,RegMobile) VALUES ('ERCFZ0001','13800138000')");
		// hascar is expected to be 1 after login only through this row, whose ERCCode matches the
		// basic-info row for the member's mobile.
		StandIn.update("INSERT INTO ERCCarInfoTest(ERCCode,CarNumber) VALUES ('ERCFZ0001','ERCFZ0001001')");
		login = Robolectric.buildActivity(loginActivity.class).setup().get();
	}

	private void logIn(String mobile, String password) {
		((EditText) login.findViewById(R.id.shumingzi)).setText(mobile);
		((EditText) login.findViewById(R.id.shumima)).setText(password);
		login.findViewById(R.id.go).performClick();
		StandIn.idle();
	}

	@Test
	public void memberLogsInAndTheStateIsWritten() throws Exception {
		logIn("13800138000", "secret1");
		SharedPreferences prefs = login.getSharedPreferences("1", Context.MODE_PRIVATE);
		assertEquals("1", prefs.getString("loginFlags", null));
		assertEquals("13800138000", prefs.getString("usertelephone", null));
		assertEquals("张三", prefs.getString("username", null));
		// No ID is inserted, so the expected value is read back from the table instead of being
		// written as a constant.
		assertEquals(((Number) StandIn.value("SELECT ID FROM UAMemberInfo")).intValue(), myapplication.ID);
		assertEquals("13800138000", myapplication.telephone);
		assertEquals(1, myapplication.hascar);
		assertEquals("13800138000", CipherUpdateActivity.tele);
		assertEquals("13800138000", com.pp.PPCarListActivity.telephone);
		assertEquals("13800138000", HuoDong.telephone);
		assertEquals("13800138000", com.altaro.earnings.EarningsActivity.mobile);
		assertEquals("13800138000", CarCertification.telephone);
		assertEquals(StandIn.value("SELECT AskCode FROM UAMemberInfo"), shared.askcode);
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordAndMalformedMobileAreRefused() {
		// Each refusal is checked by the latest toast: a wrong password, then a five-digit mobile,
		// then an empty password, and none of them may close the screen.
		logIn("13800138000", "wrong");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		logIn("12345", "secret1");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		logIn("13800138000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerAndForgottenPasswordOpenTheirScreens() {
		((EditText) login.findViewById(R.id.shumingzi)).setText("13900139000");
		login.findViewById(R.id.registert).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(rigister.class.getName(), register.getComponent().getClassName());
		assertEquals("13900139000", register.getStringExtra("telephone"));
		login.findViewById(R.id.login_wangjimima).performClick();
		assertEquals(CipherRetrieveActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
