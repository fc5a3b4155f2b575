/*
 * Exercises MapMainActivity and NavigateActivity under Robolectric against a reset StandIn. It
 * covers the store, parking and gas-station markers on the BaiduMap, the detail panel each marker
 * fills, and the intents that open store details, navigation and route screens. open() builds the
 * activity, calls StandIn.idle(), then takes the map from the MapView. Markers are found by title
 * or by index, and the panel's texts and logo are read after each click.
 */
package com.garteTix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altaro.entity.ErcInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.garlato.ercandroidportal.R;
import com.util.PostionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MapMainActivityTest {
	private MapMainActivity screen;
	private BaiduMap map;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
	}

	private void open() {
		screen = Robolectric.buildActivity(MapMainActivity.class).setup().get();
		StandIn.idle();
		map = ((MapView) screen.findViewById(R.id.mapmain_bmapView)).getMap();
	}

	/**
	 * Scans the map's markers for an exact title and fails the test, naming the title, when none
	 * matches.
	 */
	private Marker marker(String title) {
		for (Marker m : map.getMarkers()) {
			if (m.getTitle().equals(title)) {
				return m;
			}
		}
		throw new AssertionError(title);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void storesNearTheUserOpenTheirDetail() {
		open();
		assertEquals("福建省福州市鼓楼区五一北路", ShadowToast.getTextOfLatestToast());
		map.performMarkerClick(marker("erc0"));
		assertEquals("ERCFZ0362", text(R.id.mapmain_detail_descrip));
		screen.findViewById(R.id.mapmain_detail).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ErcInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ERCFZ0362", ((ErcInfo) detail.getSerializableExtra("ercinfo")).getErccode());
	}

	@Test
	public void myOwnMarkerAfterAStoreShowsNeitherItsLogoNorItsDetail() {
		open();
		ImageView logo = (ImageView) screen.findViewById(R.id.mapmain_logo);
		map.performMarkerClick(marker("erc0"));
		assertTrue(logo.getDrawable() != null);
		// After a store marker has filled the panel, the own-position marker titled 自己 clears the
		// logo and leaves the detail button starting nothing.
		map.performMarkerClick(marker("自己"));
		assertEquals(null, logo.getDrawable());
		screen.findViewById(R.id.mapmain_detail).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void parkingAndGasStationsNearTheUserNavigateThere() {
		open();
		screen.findViewById(R.id.mapmain_ll2).performClick();
		StandIn.idle();
		// The parking button leaves five markers on the map. The one at index 1 is asserted to be
		// a parking lot, and its detail opens navigation with lat 26.077.
		assertEquals(5, map.getMarkers().size());
		map.performMarkerClick(map.getMarkers().get(1));
		StandIn.idle();
		assertEquals("五一广场停车场", text(R.id.mapmain_detail_descrip));
		assertEquals("福州市鼓楼区五一中路1号", text(R.id.mapmain_detail_address));
		screen.findViewById(R.id.mapmain_detail).performClick();
		Intent navi = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoToNaviActivity.class.getName(), navi.getComponent().getClassName());
		assertEquals(26.077, navi.getDoubleExtra("lat", 0), 1e-9);

		screen.findViewById(R.id.mapmain_ll3).performClick();
		StandIn.idle();
		map.performMarkerClick(map.getMarkers().get(1));
		StandIn.idle();
		assertEquals("中石化白马路加油站", text(R.id.mapmain_detail_descrip));
	}

	@Test
	public void anAreaWithoutParkingSaysSo() {
		// PostionUtil.lat is static and shared by every test, so the old value is restored in
		// finally even when an assertion fails.
		double lat = PostionUtil.lat;
		PostionUtil.lat = 30.0;
		try {
			open();
			screen.findViewById(R.id.mapmain_ll2).performClick();
			StandIn.idle();
			assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		} finally {
			PostionUtil.lat = lat;
		}
	}

	@Test
	public void navigateFromMyPositionOrATypedPlaceToATypedPlace() {
		open();
		screen.findViewById(R.id.mapmain_ll4).performClick();
		NavigateActivity navigate = Robolectric.buildActivity(NavigateActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		EditText start = (EditText) navigate.findViewById(R.id.navigate_start_et);
		EditText end = (EditText) navigate.findViewById(R.id.navigate_end_et);

		// An empty destination is refused with a toast before any route is searched.
		start.setText("我的位置");
		end.setText("");
		navigate.findViewById(R.id.navigate_begin).performClick();
		assertEquals("起始地和目的地不能为空", ShadowToast.getTextOfLatestToast());

		end.setText("西湖公园");
		navigate.findViewById(R.id.navigate_begin).performClick();
		StandIn.idle();
		Intent route = shadowOf(navigate).getNextStartedActivity();
		assertEquals(NavigateMainActivity.class.getName(), route.getComponent().getClassName());
		// The start 我的位置 takes the current position from PostionUtil.lat, and the typed
		// destination resolves to lat 26.093.
		assertEquals(PostionUtil.lat, route.getExtras().getDouble("start_lat"), 1e-9);
		assertEquals(26.093, route.getExtras().getDouble("end_lat"), 1e-9);

		start.setText("三坊七巷");
		// The change button swaps the two fields, turning start 三坊七巷 and end 西湖公园 into start 西湖公园
		// and end 三坊七巷. Both ends then resolve from typed names: start 26.093 and end 26.082.
		navigate.findViewById(R.id.navigate_change).performClick();
		assertEquals("三坊七巷", end.getText().toString());
		navigate.findViewById(R.id.navigate_begin).performClick();
		StandIn.idle();
		route = shadowOf(navigate).getNextStartedActivity();
		assertTrue(route != null);
		assertEquals("西湖公园", route.getExtras().getString("start_name"));
		assertEquals(26.082, route.getExtras().getDouble("end_lat"), 1e-9);
		assertEquals(26.093, route.getExtras().getDouble("start_lat"), 1e-9);
	}
}
