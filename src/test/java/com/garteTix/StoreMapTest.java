/*
 * Drives the day-rent booking path through the map screens under Robolectric. The store map shows
 * store markers, and a marker opens a detail strip. The strip opens the store screen with its car
 * list. From there the test starts navigation to the store, then picks a car, which writes the
 * booking fields held statically on yudingzuche. A second test checks the flower shop map's
 * markers, its detail text and the address passed on to navigation. StandIn supplies the rows the
 * screens query and runs their pending work when idle() is called.
 */
package com.garteTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.yudingzuche;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class StoreMapTest {

	@Test
	public void storesNearTheUserTheirCarsFillTheBookingAndNavigation() throws Exception {
		// reset() and rows() come before the inserts, so the two statements below always add to
		// the same starting data.
		StandIn.reset();
		StandIn.rows();
		// A second store is added, yet the marker loop below still finds a single store marker,
		// and that store is the one with code ERCFZ0362.
		StandIn.update("INSERT INTO ERCBasicInfo(ERCCode,Address,Lat,Lng) VALUES ('ERCXM0001','厦门市思明区',24.47,118.1)");
		// With this car's Logo cleared, the store screen must still build its list of 4 cars.
		StandIn.update("UPDATE ERCCarInfo SET Logo=NULL WHERE CarNumber='ERCFZ0362001'");// a car without a logo
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindLocationActivity.class).putExtra("日租", "自取");
		FindLocationActivity map = Robolectric.buildActivity(FindLocationActivity.class, intent).setup().get();
		// Runs the queries that setup() left pending; the markers exist only after this.
		StandIn.idle();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.findlocation_bmapView)).getMap();
		Marker store = null;
		int stores = 0;
		for (Marker m : baiduMap.getMarkers()) {
			// Only markers whose title starts with erc count as stores; any other marker on the
			// map is skipped.
			if (m.getTitle().startsWith("erc")) {
				store = m;
				stores++;
			}
		}
		assertEquals(1, stores);
		// Tapping the marker fills and shows the detail strip; its address is the one later passed
		// to navigation and to the booking.
		baiduMap.performMarkerClick(store);
		View detail = map.findViewById(R.id.findlocation_detail);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("福州市鼓楼区五一中路88号",
				((TextView) map.findViewById(R.id.findlocation_detail_address)).getText().toString());
		detail.performClick();

		// The detail click starts the store screen, and that intent is replayed to build it.
		Intent shop = shadowOf(map).getNextStartedActivity();
		ErcInfoActivity erc = Robolectric.buildActivity(ErcInfoActivity.class, shop).setup().get();
		StandIn.idle();
		assertEquals("ERCFZ0362", ((TextView) erc.findViewById(R.id.ercinfo_erccode)).getText().toString());
		ListView cars = (ListView) erc.findViewById(R.id.ercinfo_listview);
		assertEquals(4, cars.getAdapter().getCount());

		erc.findViewById(R.id.ercinfo_gotonavi).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog starts the navigation screen; idle() lets the confirm's work
		// finish before the intent is read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.idle();
		Intent navi = shadowOf(erc).getNextStartedActivity();
		assertEquals(26.078, navi.getDoubleExtra("lat", 0), 1e-9);
		GoToNaviActivity go = Robolectric.buildActivity(GoToNaviActivity.class, navi).setup().get();
		// GoToNaviActivity hands on straight away to NavigateMainActivity, whose start and end
		// labels are checked next.
		Intent route = shadowOf(go).getNextStartedActivity();
		assertEquals(NavigateMainActivity.class.getName(), route.getComponent().getClassName());
		NavigateMainActivity screen = Robolectric.buildActivity(NavigateMainActivity.class, route).setup().get();
		assertEquals("我的位置", ((TextView) screen.findViewById(R.id.navigatemain_start)).getText().toString());
		assertEquals("福州市鼓楼区五一中路88号", ((TextView) screen.findViewById(R.id.navigatemain_end)).getText().toString());

		// populateItems() creates the row views that performItemClick() needs; row 1 is car
		// ERCFZ0362002, priced 400.
		shadowOf(cars).populateItems();
		shadowOf(cars).performItemClick(1);
		assertEquals("ERCFZ0362002", yudingzuche.carbianma);
		assertEquals("400", yudingzuche.money);
		assertEquals("福州市鼓楼区五一中路88号", yudingzuche.getcarplace);
		// Picking a car sets the booking fields and finishes both the store screen and the map.
		assertTrue(yudingzuche.isFindCar && erc.isFinishing() && map.isFinishing());
		// isFindCar is static, so it is cleared here to keep it out of later tests.
		yudingzuche.isFindCar = false;
	}

	@Test
	public void flowerShopsNearTheUserForTheWedding() {
		MapFlowerActivity map = Robolectric.buildActivity(MapFlowerActivity.class).setup().get();
		StandIn.idle();
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapflower_bmapView)).getMap();
		assertEquals(2, baiduMap.getMarkers().size());
		// Tapping the first marker loads that shop's details, hence the idle() before the
		// description is read.
		baiduMap.performMarkerClick(baiduMap.getMarkers().get(0));
		StandIn.idle();
		assertEquals("玫瑰园花店", ((TextView) map.findViewById(R.id.mapflower_detail_descrip)).getText().toString());
		// Tapping the detail strip starts navigation with the shop's address in the address extra.
		map.findViewById(R.id.mapflower_detail).performClick();
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals("福州市台江区八一七中路600号", navi.getStringExtra("address"));
	}
}
