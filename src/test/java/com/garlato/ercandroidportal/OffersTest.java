/*
 * Covers the offers list, the one-cent promotion, sharing, about and update, and the help pages
 * under Robolectric. Before each test, a WebServer serves stubs/web on port 80 and StandIn is
 * reset. Several tests stop the server midway to see how each screen reports a missing network.
 * tearDown stops the server and sets the payment answer back to 6001, because AlipayMain keeps
 * that answer in static state across tests.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.msp.demo.AlipayMain;
import com.altaro.favourable.FavourableActivity;
import com.altaro.favourable.HuoDongWebViewActivity;
import com.altaro.update.UpdateActivity;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;
import standin.web.WebServer;

/** Offers, the one-cent promotion, sharing, about and update, and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	private WebServer web;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		web = new WebServer(new File("stubs/web"), 80);
		web.start();
	}

	@After
	public void tearDown() {
		web.stop();
		AlipayMain.answer("6001");
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.idle();
		return screen;
	}

	/**
	 * Returns the class name of the activity the screen started most recently and not yet taken;
	 * each call takes that intent off the queue.
	 */
	private static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void offersListTheirPicturesMarkExpiredOnesAndOpen() {
		FavourableActivity offers = start(FavourableActivity.class, new Intent());
		ListView list = (ListView) offers.findViewById(R.id.favourable_listview);
		// populateItems creates the row views so that the label of row 1 and the click below work
		// on real children.
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		assertNotNull(((Map<?, ?>) list.getAdapter().getItem(0)).get("img"));
		TextView expired = (TextView) list.getChildAt(1).findViewById(R.id.favourable_list_tv);
		// Row 1 is an offer whose label must say it has expired, while row 0 must carry a picture
		// under "img".
		assertTrue(expired.getText().toString().contains("活动失效"));
		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(offers).getNextStartedActivity();
		// Clicking row 0 opens HuoDongWebViewActivity with the offer's page address as the "url"
		// extra.
		assertEquals(HuoDongWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.carlease.example/zt/hd1.html", page.getStringExtra("url"));

		// With the server stopped, a new offers screen must show the network toast instead of a
		// list.
		web.stop();
		start(FavourableActivity.class, new Intent());
		assertEquals("请检查一下您的网络,更多优惠活动等您参与", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneCentPromotionForAMemberOnce() throws Exception {
		// A null telephone means no one is logged in, so the tap must send the user to
		// loginActivity.
		HuoDong.telephone = null;
		HuoDong promotion = start(HuoDong.class, new Intent());
		promotion.findViewById(R.id.huodong_home).performClick();
		assertEquals(loginActivity.class.getName(), next(promotion));

		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'a','13800138000')");
		HuoDong.telephone = "13800138000";
		promotion.findViewById(R.id.huodong_home).performClick();
		StandIn.idle();
		// Without a 9000 answer, the payment is reported as cancelled.
		assertEquals("您已中途取消支付", ShadowToast.getTextOfLatestToast());
		AlipayMain.answer("9000");
		promotion.findViewById(R.id.huodong_home).performClick();
		StandIn.idle();
		Intent prize = shadowOf(promotion).getNextStartedActivity();
		assertEquals(ZhongjiangActivity.class.getName(), prize.getComponent().getClassName());
		// After the prize screen has started, the member's account must hold 0.01.
		start(ZhongjiangActivity.class, prize);
		assertEquals(0.01, ((Number) StandIn.value("SELECT AvailableMoney FROM MemberAccounts")).doubleValue(), 1e-9);

		// A second attempt by the same member must only report that the member has already joined.
		promotion = start(HuoDong.class, new Intent());
		promotion.findViewById(R.id.huodong_home).performClick();
		StandIn.idle();
		assertTrue(((TextView) promotion.findViewById(R.id.huodong_text)).getText().toString().startsWith("恭喜您，已成功参与本次活动"));
		HuoDong.telephone = null;
	}

	@Test
	public void promotionSaysSoWhenTheDatabaseCannotBeReached() {
		HuoDong.telephone = "13800138000";
		HuoDong promotion = start(HuoDong.class, new Intent());
		// setProperty returns the previous URL, which is restored in finally together with the
		// static telephone so that later tests are not affected.
		String url = System.setProperty("db.url", "jdbc:unreachable:");
		try {
			promotion.findViewById(R.id.huodong_home).performClick();
			StandIn.idle();
		} finally {
			System.setProperty("db.url", url);
			HuoDong.telephone = null;
		}
		assertEquals("网络连接出错，请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(!((TextView) promotion.findViewById(R.id.huodong_text)).getText().toString().startsWith("恭喜您"));
	}

	@Test
	public void shareTheQrCodeAndTheInviteCode() {
		// shared reads the invite code from this static field, and both the SMS body and the
		// chooser text must end with it.
		shared.askcode = "E10001";
		shared share = start(shared.class, new Intent());
		ImageView qrcode = (ImageView) share.findViewById(R.id.shared2_qrcode_image);
		assertNotNull(qrcode.getDrawable());
		qrcode.performClick();
		Dialog big = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) big.findViewById(R.id.qrcode_image)).getDrawable());
		share.findViewById(R.id.sms).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").endsWith("邀请码：E10001"));
		share.findViewById(R.id.weixin).performClick();
		// No such messaging app is installed under Robolectric, so the weixin button must only
		// show a toast.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.other).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("E10001"));
	}

	@Test
	public void aboutDialsAndFindsTheNewerVersionThenDownloadsIt() {
		about_us about = start(about_us.class, new Intent());
		about.findViewById(R.id.call_us).performClick();
		assertEquals("tel:4001234567", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.findNewVision).performClick();
		// The version check reads from the web server, puts the newer version name 1.1 in
		// UpdateActivity's static field and starts UpdateActivity.
		StandIn.idle();
		Intent update = shadowOf(about).getNextStartedActivity();
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("1.1", UpdateActivity.newVerName);

		UpdateActivity screen = start(UpdateActivity.class, update);
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("1.1"));
		// Accepting the dialog must write a non-empty update/ERCAndroidPortal.apk on external
		// storage and start an intent with the package-archive MIME type.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		File apk = new File(Environment.getExternalStorageDirectory(), "update/ERCAndroidPortal.apk");
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Once the server is stopped, the version check must report a busy network.
		web.stop();
		about.findViewById(R.id.findNewVision).performClick();
		StandIn.idle();
		assertEquals("网络忙，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateThatFailsToDownloadInstallsNothing() {
		// The server is down before the screen starts, so accepting the dialog must start nothing
		// and only show a toast.
		web.stop();
		UpdateActivity screen = start(UpdateActivity.class, new Intent());
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("网络忙，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpPagesOpenAndGoBack() {
		rentalHelp help = start(rentalHelp.class, new Intent());
		help.findViewById(R.id.chezhu).performClick();
		chezhu owner = start(chezhu.class, shadowOf(help).getNextStartedActivity());
		// The back button of a help page finishes it; the other entries are only checked for the
		// activity they start.
		owner.findViewById(R.id.gobackhelp2).performClick();
		assertTrue(owner.isFinishing());
		help.findViewById(R.id.zuke).performClick();
		assertEquals(zuke.class.getName(), next(help));
		help.findViewById(R.id.liucheng).performClick();
		assertEquals(zucheliucheng.class.getName(), next(help));
		help.findViewById(R.id.rentallhelp_explain).performClick();
		assertEquals(ExplainActivity.class.getName(), next(help));
		help.findViewById(R.id.gobackMenu1).performClick();
		assertEquals(StartActivity.class.getName(), next(help));
		userquestion feedback = start(userquestion.class, new Intent());
		feedback.findViewById(R.id.gobackMenu2).performClick();
		assertEquals(StartActivity.class.getName(), next(feedback));
	}
}
