/*
 * Drives the car search screens end to end against StandIn tables seeded in setUp: the models list
 * of FindCarListActivity, one model's cars in SingleModelCarListActivity, and the CarInfoDetailAct
 * page. Each test builds a screen from an Intent with Robolectric. It calls StandIn.idle() after
 * any action that queries the tables, and only then asserts on the adapter, toasts or started
 * Intents. A pick ends by writing static fields of yudingzuche or LongRentActivity, which the
 * tests read and then clear.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.altaro.longrent.LongRentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

/** Car search from a booking: the models list with its filters and pages, one model's cars, a car's detail. */
@RunWith(RobolectricTestRunner.class)
public class CarSearchTest {
	/**
	 * The models screen built in setUp, opened for 福州 with from set to 日租 and price 0.
	 */
	private FindCarListActivity screen;
	/**
	 * The models ListView; its adapter items are maps whose "model" and "img" keys the tests read.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		// twelve more 大众 models in the Fuzhou store, 100 to 1200 a day, and a personal 丰田 car
		for (int i = 1; i <= 12; i++) {
			StandIn.update("INSERT INTO ERCCarModel(ID,Model,ParentID) VALUES (?,?,1)", 100 + i, "型号" + i);
			// For i = 1 the row is model 101 named 型号1, with car ERCFZ0362101 at 100 a day; %03d
			// pads 100 + i, so i = 12 gives ERCFZ0362112 at 1200. The publish window runs to 2099,
			// so every seeded car stays current.
			StandIn.update("INSERT INTO ERCCarInfo(CarNumber,ERCCode,CarModel,DLeasePrice,PublishStartTime,PublishEndTime,"
					+ "IsAutoGear,Displacement,CarLicense) VALUES (?,'ERCFZ0362',?,?,'2014-01-01','2099-12-31',0,1.6,?)",
					String.format("ERCFZ0362%03d", 100 + i), 100 + i, 100 * i, "闽A2" + i);
		}
		// This store row supplies the address that picking the personal car copies into
		// yudingzuche.getcarplace.
		StandIn.update("INSERT INTO ERCBasicInfo(ERCCode,RegMobile,Address,WorkItemAreaCode) VALUES ('erc9e0001','13900000000','福州市台江区','350100')");
		StandIn.update("INSERT INTO ERCCarInfo(CarNumber,ERCCode,CarModel,DLeasePrice,PublishStartTime,PublishEndTime,IsAutoGear,Displacement)"
				+ " VALUES ('erc9e0001001','erc9e0001',22,150,'2014-01-01','2099-12-31',1,1.8)");
		// Gives model 11 a small image, read from the point.png asset by png().
		StandIn.update("UPDATE ERCCarModel SET SmallImage=? WHERE ID=11", png());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindCarListActivity.class)
				.putExtra("price", 0).putExtra("place", "福州").putExtra("from", "日租");
		screen = Robolectric.buildActivity(FindCarListActivity.class, intent).setup().get();
		// Lets the first page load before the list is looked up and asserted on.
		StandIn.idle();
		list = (ListView) screen.findViewById(R.id.findcarlist_listview);
	}

	private static byte[] png() throws Exception {
		return RuntimeEnvironment.getApplication().getAssets().open("point.png").readAllBytes();
	}

	/**
	 * Collects the "model" value of each adapter item in order, so a whole filtered list can be
	 * compared with List.of in one assert.
	 */
	private List<String> models() {
		List<String> models = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			models.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("model"));
		}
		return models;
	}

	@Test
	public void pagesFiltersAndPicksACar() throws Exception {
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("帕萨特", models().get(0));
		assertTrue(((Map<?, ?>) list.getAdapter().getItem(0)).get("img") != null);
		// Reports first visible 0, 10 visible and 10 in total, so the list appears scrolled to its
		// end. The next page adds 6 rows, fewer than the 10 of a full page, and the end-of-list
		// toast follows.
		screen.onScroll(list, 0, 10, 10);
		StandIn.idle();
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("已经到底啦", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.findcarlist_price_btn).performClick();
		// Price choice 4 keeps 雅阁 and models 10 to 12, the seeded cars at 1000 to 1200 a day,
		// while models 1 to 9 (100 to 900) drop out.
		ShadowDialog.getLatestDialog().findViewById(R.id.find_by_money_dialog_4).performClick();
		StandIn.idle();
		assertEquals(List.of("雅阁", "型号10", "型号11", "型号12"), models());

		screen.findViewById(R.id.findcarlist_brand_btn).performClick();
		// Filters combine: the Volkswagen brand on top of price choice 4 removes 雅阁 and keeps the
		// three seeded ParentID 1 models.
		ShadowDialog.getLatestDialog().findViewById(R.id.find_by_brand_dialog_Volkswagen).performClick();
		StandIn.idle();
		assertEquals(List.of("型号10", "型号11", "型号12"), models());

		// Tab choice1, with the same brand and price filters still set, leaves the list empty.
		screen.findViewById(R.id.find_car_choice1).performClick();
		StandIn.idle();
		assertEquals(0, list.getAdapter().getCount());
		screen.findViewById(R.id.findcarlist_brand_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.find_by_brand_dialog_all).performClick();
		StandIn.idle();
		screen.findViewById(R.id.findcarlist_price_btn).performClick();
		// With all brands and price choice 1 on tab choice1, only 卡罗拉 remains, and its single car
		// is the personal one from setUp.
		ShadowDialog.getLatestDialog().findViewById(R.id.find_by_money_dialog_1).performClick();
		StandIn.idle();
		assertEquals(List.of("卡罗拉"), models());

		shadowOf(list).performItemClick(0);
		// Robolectric only records the started Intent, so the test builds
		// SingleModelCarListActivity from that very Intent.
		Intent one = shadowOf(screen).getNextStartedActivity();
		SingleModelCarListActivity cars = Robolectric.buildActivity(SingleModelCarListActivity.class, one).setup().get();
		StandIn.idle();
		ListView carList = (ListView) cars.findViewById(R.id.singlemodelcarlist_listview);
		assertEquals(1, carList.getAdapter().getCount());
		// Picking the car fills yudingzuche's static fields from the car row and its store, and
		// finishes both list screens.
		shadowOf(carList).performItemClick(0);
		assertEquals("erc9e0001001", yudingzuche.carbianma);
		assertEquals("erc9e0001", yudingzuche.erccode);
		assertEquals("150", yudingzuche.money);
		assertEquals("福州市台江区", yudingzuche.getcarplace);
		assertTrue(yudingzuche.isFindCar && cars.isFinishing() && screen.isFinishing());

		// A booking screen built afterwards, with the picked car's fields still set, shows 30.0 in
		// carmayprice.
		yudingzuche booking = Robolectric.buildActivity(yudingzuche.class).setup().get();
		assertEquals("30.0", ((TextView) booking.findViewById(R.id.carmayprice)).getText().toString());
		// isFindCar is static and the pick left it true, so it is cleared for whatever runs next.
		yudingzuche.isFindCar = false;
	}

	@Test
	public void aTabTappedOfflineCanBeTappedAgainOnline() {
		// Keeps the current network info so it can be restored after the offline tap.
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the tab tap only shows the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.find_car_choice1).performClick();
		assertEquals("请检查你的网络是否有开启", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, tab choice0 loads its first page of 10 models again.
		screen.findViewById(R.id.find_car_choice0).performClick();
		StandIn.idle();
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void aModelsCarsOpenedWithoutFromCanBePicked() {
		// No "from" extra is given, so the pick below lands in LongRentActivity's static fields
		// rather than yudingzuche's.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleModelCarListActivity.class)
				.putExtra("place", "福州").putExtra("model", "帕萨特");
		SingleModelCarListActivity cars = Robolectric.buildActivity(SingleModelCarListActivity.class, intent).setup().get();
		StandIn.idle();
		shadowOf((ListView) cars.findViewById(R.id.singlemodelcarlist_listview)).performItemClick(0);
		assertEquals("ERCFZ0362002", LongRentActivity.carbianma);
		assertTrue(cars.isFinishing());
		// Cleared like yudingzuche.isFindCar, since the pick left this static flag set.
		LongRentActivity.isFindCar = false;
	}

	@Test
	public void aCarsDetailShowsItsDataAndPhotosAndFillsTheBooking() throws Exception {
		// Only two of the car's photo columns get an image, point.png in both.
		StandIn.update("INSERT INTO ERCCarImages(CarID,LeftBeforeImg,BackInteriorImg) VALUES ('ERCFZ0362002',?,?)", png(), png());
		// Runs AsyncTasks on a real single background thread, so the photo loads finish off the
		// main looper while the loop below waits.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarInfoDetailAct.class)
				.putExtra("code", "ERCFZ0362002").putExtra("from", "日租").putExtra("gear", "自动档")
				.putExtra("displacement", "2.0L");
		CarInfoDetailAct detail = Robolectric.buildActivity(CarInfoDetailAct.class, intent).setup().get();
		ImageView last = (ImageView) detail.findViewById(R.id.carinfodetail_p8);
		// Idles the main looper until the last photo view holds a bitmap, at most 500 rounds of 10
		// ms, about five seconds, before the asserts.
		for (int i = 0; i < 500 && !(last.getDrawable() instanceof BitmapDrawable); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("帕萨特", ((TextView) detail.findViewById(R.id.carinfodetail_brand)).getText().toString());
		assertEquals("400/天", ((TextView) detail.findViewById(R.id.carinfodetail_price)).getText().toString());
		assertEquals("黑色", ((TextView) detail.findViewById(R.id.carinfodetail_color)).getText().toString());
		assertTrue(((ImageView) detail.findViewById(R.id.carinfodetail_p1)).getDrawable() instanceof BitmapDrawable);
		assertTrue(last.getDrawable() instanceof BitmapDrawable);
		// The detail screen also posts this photo toast, asserted as the latest one.
		assertEquals("该车没有上传详细的图片信息", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.carinfodetail_p1).performClick();
		// Tapping a photo starts an Intent whose data path names an existing file, so the image
		// was written to disk first.
		assertTrue(new File(shadowOf(detail).getNextStartedActivity().getData().getPath()).isFile());

		// The OK button copies the car's code, its 400 a day and its store address into
		// yudingzuche, and finishes the detail screen.
		detail.findViewById(R.id.carinfodetail_ok).performClick();
		assertEquals("ERCFZ0362002", yudingzuche.carbianma);
		assertEquals("400", yudingzuche.money);
		assertEquals("福州市鼓楼区五一中路88号", yudingzuche.getcarplace);
		assertTrue(yudingzuche.isFindCar && detail.isFinishing());
		yudingzuche.isFindCar = false;
	}
}
