/*
 * A Robolectric test of the login screen. Four bad inputs are clicked through in turn, and each
 * must raise its own toast. Then, with a WebServer serving stubs/web on port 80, a click on the
 * view with id 2131361803 must log "200" at debug level under the tag sjz.
 */
package com.altaro.act;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import android.widget.EditText;

import com.garlato.ercandroidportal.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;
import standin.web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {

	@Test
	public void checksInputInOrderThenAsksTheService() throws Exception {
		StandIn.reset();
		ActLogin screen = Robolectric.buildActivity(ActLogin.class).setup().get();
		EditText mobile = (EditText) screen.findViewById(R.id.et_loing_mobile);
		EditText pwd = (EditText) screen.findViewById(R.id.et_login_pwd);
		// The cases run in check order: empty mobile, a bad mobile, a 5-character password and a
		// 17-character password. Each later case fixes the earlier fields, so its toast also shows
		// that the checks before it passed.
		String[][] cases = { { "", "secret1", "请填写完整！" }, { "12345", "secret1", "请输入正确的手机号" },
				{ "13800138000", "12345", "亲，你的密码太短了" },
				{ "13800138000", "12345678901234567", "亲，你的密码太长了" } };
		for (String[] c : cases) {
			mobile.setText(c[0]);
			pwd.setText(c[1]);
			screen.findViewById(R.id.btn_login_login).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}

		WebServer web = new WebServer(new File("stubs/web"), 80);
		web.start();
		try {
			pwd.setText("secret1");
			// The log is cleared first, so the first sjz entry comes from this click.
			ShadowLog.clear();
			screen.findViewById(2131361803).performClick();
		} finally {
			// The server is stopped in finally, so the port is released even when the click
			// throws.
			web.stop();
		}
		assertEquals("200", ShadowLog.getLogsForTag("sjz").get(0).msg);
		assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("sjz").get(0).type);
	}
}
