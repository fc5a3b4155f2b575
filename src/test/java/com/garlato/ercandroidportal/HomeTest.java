/*
 * Tests the StartActivity home screen, with StandIn reset and a WebServer on port 80 serving the
 * stubs/web folder for each test. Helpers open the screen, tap a view and return the class of the
 * activity it starts, and set the loginFlags preference that decides where the login and car tiles
 * lead. The tests cover the banner pages from the web listing and their five-second turn, each
 * tile and menu item, and the back-press question.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.altaro.favourable.FavourableActivity;
import com.altaro.longrent.LongRentActivity;
import com.garteTix.MapMainActivity;
import com.pp.PPCarListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.sqlserver.StandIn;
import standin.web.WebServer;

/** The home screen: banner, tiles, the menu and leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Replaced by bannerListing with a server over another folder; tearDown stops whichever one is
	 * current.
	 */
	private WebServer web;
	private StartActivity home;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		web = new WebServer(new File("stubs/web"), 80);
		web.start();
	}

	@After
	public void tearDown() {
		web.stop();
	}

	private void open() {
		// Each call builds a new home screen, so the state read afterwards comes from the latest
		// open.
		home = Robolectric.buildActivity(StartActivity.class).setup().get();
		StandIn.idle();
	}

	private String tap(int id) {
		home.findViewById(id).performClick();
		// Returns only the component name of the next started Intent, so a tap that starts an
		// Intent without a component, like the phone tile, is checked directly instead.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Sets loginFlags in the application's preference file "1"; "1" sends gotologin to
	 * personzhangu and "0" sends it to loginActivity, as eachTileOpensItsScreen shows.
	 */
	private void login(String flag) {
		RuntimeEnvironment.getApplication().getSharedPreferences("1", Context.MODE_PRIVATE).edit()
				.putString("loginFlags", flag).commit();
	}

	@Test
	public void bannerFromTheWebTurnsEveryFiveSecondsOrShowsTheCacheOffline() {
		open();
		ViewPager banner = (ViewPager) home.findViewById(R.id.vp);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(0, banner.getCurrentItem());
		// Five seconds on the main looper turn the banner from page 0 to page 1 and move the
		// focused dot to dot_1.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, banner.getCurrentItem());
		assertEquals(R.drawable.dot_focused, shadowOf(home.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the reopened screen still builds three pages, as after the
		// online open above, with a bitmap on the first.
		shadowOf(cm).setActiveNetworkInfo(null);
		open();
		banner = (ViewPager) home.findViewById(R.id.vp);
		assertEquals(3, banner.getAdapter().getCount());
		assertTrue(((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void bannerShowsEveryPageTheWebListsOrNone() throws Exception {
		ViewPager banner = bannerListing(4);
		assertEquals(4, banner.getAdapter().getCount());
		banner.setCurrentItem(3);
		assertEquals(3, banner.getCurrentItem());
		banner = bannerListing(0);
		assertEquals(0, banner.getAdapter().getCount());
		// Idling past the five-second turn with zero pages must not throw, since an exception here
		// would fail the test.
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** The home screen after the web lists that many banner pictures. */
	private ViewPager bannerListing(int pictures) throws Exception {
		File dir = new File(Files.createTempDirectory("web").toFile(), "www.carrental.example/appimages");
		dir.mkdirs();
		Files.copy(new File("stubs/web/www.carrental.example/appimages/banner1.png").toPath(), new File(dir, "banner1.png").toPath());
		StringBuilder xml = new StringBuilder("<ImageUrls>");
		for (int i = 1; i <= pictures; i++) {
			// Every entry points at the same banner1.png, so 4 pictures give ids 1 to 4 and 4
			// pages, while 0 gives an empty ImageUrls element.
			xml.append("<ImageUrl id=\"" + i + "\"><Url>http://www.carrental.example/appimages/banner1.png</Url></ImageUrl>");
		}
		Files.write(new File(dir, "imageConfig.xml").toPath(), xml.append("</ImageUrls>").toString().getBytes("UTF-8"));
		web.stop();
		// The parent of dir's parent is the temp root, so the server serves the new listing under
		// the same host path.
		web = new WebServer(dir.getParentFile().getParentFile(), 80);
		web.start();
		open();
		return (ViewPager) home.findViewById(R.id.vp);
	}

	@Test
	public void eachTileOpensItsScreen() {
		open();
		assertEquals(MapMainActivity.class.getName(), tap(R.id.fujian));
		assertEquals(shared.class.getName(), tap(R.id.yaoqing));
		assertEquals(FavourableActivity.class.getName(), tap(R.id.main_kuaijiezuche));
		home.findViewById(R.id.kefu).performClick();
		// The service tile starts an Intent with tel: data and no component, so it is read here
		// instead of through tap.
		assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());
		assertEquals(LongRentActivity.class.getName(), tap(R.id.car_travel));
		// Each booking tile also stores its title in its own preference file: 15, 12, 14 and 13
		// for the four tiles here.
		assertEquals("长租", home.getSharedPreferences("15", Context.MODE_PRIVATE).getString("titlename4", null));
		assertEquals(yudingzuche.class.getName(), tap(R.id.yuding));
		assertEquals("日租", home.getSharedPreferences("12", Context.MODE_PRIVATE).getString("titlename", null));
		assertEquals(yudingzuche3.class.getName(), tap(R.id.jiesong2));
		assertEquals("接送机", home.getSharedPreferences("14", Context.MODE_PRIVATE).getString("titlename3", null));
		assertEquals(yudingzuche2.class.getName(), tap(R.id.hunqing));
		assertEquals("婚庆", home.getSharedPreferences("13", Context.MODE_PRIVATE).getString("titlename2", null));

		login("0");
		assertEquals(loginActivity.class.getName(), tap(R.id.gotologin));
		assertEquals(loginActivity.class.getName(), tap(R.id.mylovecar));
		login("1");
		assertEquals(personzhangu.class.getName(), tap(R.id.gotologin));
		// hascar is a static field: 0 sends the car tile to xuanzechuzu and 1 to
		// PPCarListActivity, and it is set back to 0 at the end.
		myapplication.hascar = 0;
		assertEquals(xuanzechuzu.class.getName(), tap(R.id.mylovecar));
		xuanzechuzu rentOut = Robolectric.buildActivity(xuanzechuzu.class).setup().get();
		rentOut.findViewById(R.id.unlogintext1).performClick();
		assertEquals(Carsetings.class.getName(), shadowOf(rentOut).getNextStartedActivity().getComponent().getClassName());
		myapplication.hascar = 1;
		assertEquals(PPCarListActivity.class.getName(), tap(R.id.mylovecar));
		myapplication.hascar = 0;
	}

	@Test
	public void theMenuOpensItsScreensAndBackAsksBeforeLeaving() {
		open();
		View menu = home.findViewById(R.id.left_frame);
		// The side menu starts hidden, opens on caidan, and hides again once an item is tapped.
		assertEquals(View.GONE, menu.getVisibility());
		home.findViewById(R.id.caidan).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(rentalHelp.class.getName(), tap(R.id.my_question_textview));
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals(userquestion.class.getName(), tap(R.id.my_answer_textview));
		assertEquals(about_us.class.getName(), tap(R.id.my_collection_textview));

		// Back press shows an alert dialog, checked for its title and its positive button text.
		home.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		assertEquals("确定退出吗？", shadowOf(ask).getTitle().toString());
		assertEquals("退出", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}
}
