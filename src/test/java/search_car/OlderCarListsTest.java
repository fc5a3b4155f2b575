/*
 * Checks the older search screens FindCarActivity, FindCarActivity2 and LongRentFindCarActivity,
 * and FindByTypeDialog, against StandIn rows. It covers paging and filtering through the price,
 * brand and model dialogs, and the failure toasts when db.url points nowhere. It also checks what
 * picking a car writes into the static booking fields of yudingzuche and LongRentActivity. The
 * screens keep their page and filters in static fields, so setUp resets them along with the
 * database before each test. Dialog buttons are reached through ShadowDialog's latest dialog, and
 * StandIn.idle() runs the queries each click starts.
 */
package search_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.altaro.longrent.LongRentActivity;
import com.altaro.longrent.LongRentFindCarActivity;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.yudingzuche;
import com.garteTix.FindLocationActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

/** The older car lists and their database dialogs, which nothing starts now. */
@RunWith(RobolectricTestRunner.class)
public class OlderCarListsTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		// eight more store cars (50 to 400 a day), a second 大众 brand and a personal car
		StandIn.update("INSERT INTO ERCCarModel(ID,Model,ParentID) VALUES (4,'一汽大众',-1),(41,'速腾',4)");
		// Car numbers ERCFZ0362011 to ERCFZ0362018, from %03d of 10+i, priced 50*i, so 50 up to
		// 400.
		for (int i = 1; i <= 8; i++) {
			StandIn.update("INSERT INTO ERCCarInfo(CarNumber,ERCCode,CarModel,DLeasePrice,Displacement,IsAutoGear)"
					+ " VALUES (?,'ERCFZ0362',41,?,1.4,1)", String.format("ERCFZ0362%03d", 10 + i), 50 * i);
		}
		// A car under the lower-case code erc9e0001 with model 22 and price 180; the personal-car
		// list shows it.
		StandIn.update("INSERT INTO ERCCarInfo(CarNumber,ERCCode,CarModel,DLeasePrice,Displacement,IsAutoGear)"
				+ " VALUES ('erc9e0001001','erc9e0001',22,180,1.8,0)");
		// The page and filters are static and outlive a test, so each is set back here. That means
		// the first page, brand 1, price 0 to 20000, and a clause that drops codes whose first
		// five characters are ERC9E.
		FindCarActivity2.page = 0;
		FindCarActivity2.brandID = 1;
		FindCarActivity2.leaseprice = "0";
		FindCarActivity2.highprice = "20000";
		FindCarActivity2.isPersonWhere = "and left(a.erccode,5)!='ERC9E'";
		FindCarActivity2.checkSome.clear();
		LongRentFindCarActivity.page = 0;
		LongRentFindCarActivity.leaseprice = "0";
		LongRentFindCarActivity.highprice = "20000";
		LongRentFindCarActivity.isPersonWhere = "and left(a.erccode,5)!='ERC9E'";
	}

	/**
	 * Reads the ercCarNumber entry of each adapter row, in list order.
	 */
	private static List<String> cars(ListView list) {
		List<String> cars = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			cars.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("ercCarNumber"));
		}
		return cars;
	}

	private static void tap(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		StandIn.idle();
	}

	/** Runs the main thread's messages one at a time: the list view knows its rows after each. */
	private static void idleWatching(ListView list) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		assertEquals(list.getAdapter().getCount(), list.getCount());
		while (!looper.isIdle()) {
			looper.runOneTask();
			assertEquals(list.getAdapter().getCount(), list.getCount());
		}
	}

	/**
	 * Clicks every child of the model dialog whose text equals model; with no match, nothing is
	 * clicked.
	 */
	private static void tapModel(String model) {
		ViewGroup models = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.find_car_brand2_home);
		for (int i = 0; i < models.getChildCount(); i++) {
			if (((android.widget.TextView) models.getChildAt(i)).getText().toString().equals(model)) {
				models.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void listsChangeOnlyWithTheirListViewsKnowing() {
		// The same steps run on both screens.
		for (android.app.Activity screen : new android.app.Activity[] {
				Robolectric.buildActivity(FindCarActivity2.class).setup().get(),
				Robolectric.buildActivity(LongRentFindCarActivity.class).setup().get() }) {
			ListView list = (ListView) screen.findViewById(R.id.carlist);
			idleWatching(list);
			screen.findViewById(R.id.find_car_nextpage).performClick();
			idleWatching(list);
			screen.findViewById(R.id.goto_find_car_list_button_1).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.find_by_money_dialog_4).performClick();
			idleWatching(list);
			// Price choice 4 leaves a single car.
			assertEquals(1, list.getAdapter().getCount());
			screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.find_by_brand_dialog_TOYOTA).performClick();
			idleWatching(list);
			screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
			tap(R.id.find_by_brand_dialog_Volkswagen);
			tapModel("一汽大众");
			idleWatching(list);
			// After TOYOTA and then 一汽大众, the eight inserted model-41 cars show.
			assertEquals(8, list.getAdapter().getCount());
		}
	}

	@Test
	public void listsSayWhenTheServerCannotBeReached() {
		String failed = "加载失败，请检测网络连接。。。";
		String server = System.getProperty("db.url");
		for (android.app.Activity screen : new android.app.Activity[] {
				Robolectric.buildActivity(FindCarActivity2.class).setup().get(),
				Robolectric.buildActivity(LongRentFindCarActivity.class).setup().get() }) {
			StandIn.idle();
			ListView list = (ListView) screen.findViewById(R.id.carlist);
			try {
				screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
				// The URL is switched only after the dialog has opened, so only the click's query
				// fails.
				System.setProperty("db.url", "jdbc:unreachable");
				tap(R.id.find_by_brand_dialog_TOYOTA);
				assertEquals(failed, ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
				screen.findViewById(R.id.find_car_nextpage).performClick();
				StandIn.idle();
				assertEquals(failed, ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
				screen.findViewById(R.id.goto_find_car_list_button_1).performClick();
				tap(R.id.find_by_money_dialog_1);
				assertEquals(failed, ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
				System.setProperty("db.url", server);
				// Volkswagen is tapped with the server back, so the model dialog fills; the URL is
				// cut again before the model is picked.
				screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
				tap(R.id.find_by_brand_dialog_Volkswagen);
				System.setProperty("db.url", "jdbc:unreachable");
				tapModel("一汽大众");
				StandIn.idle();
				assertEquals(failed, ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			} finally {
				System.setProperty("db.url", server);
			}
			// the list still shows what it showed before
			assertEquals("ERCFZ0362011", cars(list).get(0));
		}
	}

	@Test
	public void dayRentListFiltersPagesAndFillsTheBooking() {
		FindCarActivity2 screen = Robolectric.buildActivity(FindCarActivity2.class).setup().get();
		StandIn.idle();
		ListView list = (ListView) screen.findViewById(R.id.carlist);
		// Ten rows a page; the first page starts with the inserted ERCFZ0362011.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("ERCFZ0362011", cars(list).get(0));
		screen.findViewById(R.id.find_car_nextpage).performClick();
		StandIn.idle();
		// The second page holds two more store cars, twelve in all, and the personal car is left
		// out by isPersonWhere.
		assertEquals(List.of("ERCFZ0362003", "ERCFZ0362004"), cars(list));

		screen.findViewById(R.id.goto_find_car_list_button_1).performClick();
		tap(R.id.find_by_money_dialog_4);
		assertEquals(List.of("ERCFZ0362004"), cars(list));

		screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
		tap(R.id.find_by_brand_dialog_TOYOTA);
		assertEquals(List.of("ERCFZ0362003"), cars(list));
		screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
		tap(R.id.find_by_brand_dialog_Volkswagen);
		ViewGroup models = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.find_car_brand2_home);
		assertEquals(2, models.getChildCount());
		for (int i = 0; i < models.getChildCount(); i++) {
			if (((android.widget.TextView) models.getChildAt(i)).getText().toString().equals("一汽大众")) {
				models.getChildAt(i).performClick();
			}
		}
		StandIn.idle();
		assertEquals(8, list.getAdapter().getCount());

		screen.findViewById(R.id.goto_find_car_list_button_1).performClick();
		tap(R.id.find_by_money_dialog_1);
		// Price choice 1, on top of the model filter, leaves seven of the eight.
		assertEquals(7, list.getAdapter().getCount());
		// choice1 switches to the personal-car list, which holds only the lower-case erc9e car.
		screen.findViewById(R.id.find_car_choice1).performClick();
		StandIn.idle();
		assertEquals(List.of("erc9e0001001"), cars(list));
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals("erc9e0001001", yudingzuche.carbianma);
		assertEquals("erc9e0001", yudingzuche.erccode);
		// The price is passed on as the text 180.
		assertEquals("180", yudingzuche.money);
		assertTrue(yudingzuche.isFindCar && screen.isFinishing());
		yudingzuche.isFindCar = false;
	}

	@Test
	public void longRentListFillsTheLongRentAndOpensTheMap() {
		LongRentFindCarActivity screen = Robolectric.buildActivity(LongRentFindCarActivity.class).setup().get();
		StandIn.idle();
		ListView list = (ListView) screen.findViewById(R.id.carlist);
		shadowOf(list).populateItems();
		// Row 8 is car ERCFZ0362002 of store ERCFZ0362, and picking it fills LongRentActivity's
		// static fields with a price of 12000.0 held as text.
		shadowOf(list).performItemClick(8);
		assertEquals("ERCFZ0362002", LongRentActivity.carbianma);
		assertEquals("ERCFZ0362", LongRentActivity.bianma);
		assertEquals("12000.0", LongRentActivity.money);
		assertTrue(LongRentActivity.isFindCar);
		// isFindCar is static and is cleared so that later tests start without it.
		LongRentActivity.isFindCar = false;

		screen = Robolectric.buildActivity(LongRentFindCarActivity.class).setup().get();
		StandIn.idle();
		screen.findViewById(R.id.gotomap).performClick();
		android.content.Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(FindLocationActivity.class.getName(), map.getComponent().getClassName());
		// The map is opened with the 长租 extra, not the 日租 one the day-rent path uses.
		assertEquals("自取", map.getStringExtra("长租"));
	}

	@Test
	public void firstSearchScreenFillsItsOwnListFromItsDialogs() {
		// No idle() after setup: the list is checked only after the dialogs fill it.
		FindCarActivity screen = Robolectric.buildActivity(FindCarActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.carlist);
		screen.findViewById(R.id.goto_find_car_list_button_1).performClick();
		tap(R.id.find_by_money_dialog_1);
		// The same price choice 1 gives the same seven cars as on FindCarActivity2.
		assertEquals(7, list.getAdapter().getCount());
		screen.findViewById(R.id.goto_find_car_list_button_3).performClick();
		tap(R.id.find_by_brand_dialog_Honda);
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void typeDialogRowsSwitchAndSubmitCloses() {
		FindByTypeDialog dialog = new FindByTypeDialog(RuntimeEnvironment.getApplication(), R.style.dialog);
		dialog.show();
		dialog.findViewById(R.id.find_by_type_a3).performClick();
		dialog.findViewById(R.id.find_by_type_s5).performClick();
		// Tapping a3 and then s5 sets the backgrounds of the a and s rows, to drawables a3 and m5.
		assertEquals(R.drawable.a3, shadowOf(dialog.findViewById(R.id.find_by_type_a).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.m5, shadowOf(dialog.findViewById(R.id.find_by_type_s).getBackground()).getCreatedFromResId());
		dialog.findViewById(R.id.find_by_type_submit).performClick();
		// Submit dismisses the dialog.
		assertTrue(!dialog.isShowing());
	}
}
