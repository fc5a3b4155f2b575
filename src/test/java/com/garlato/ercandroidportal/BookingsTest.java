/*
 * Robolectric tests that drive the booking screens to the end and then read the rows they leave.
 * The bookings are wedding (yudingzuche2, OrderClass 1), airport transfer (yudingzuche3,
 * OrderClass 2), travel (yudingzuche5, OrderClass 4) and long rent (LongRentActivity, HireType 2).
 * A booking is readied through static fields such as nametelephone, a car-class button and text
 * fields, then submitted with list6. submitAndPay checks that AlipayActivity follows with the
 * order's mobile and deposit. Further tests cover rejected inserts, the airport search, the
 * day-rent page's back key, the travel contact lookup, and long-rent dates and prices.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.webkit.WebView;

import com.altaro.longrent.LongRentActivity;
import com.garteTix.MapFlowerActivity;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

/** The wedding, airport, travel and long rent bookings, each ending in its rows and the payment. */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {
	/**
	 * ID of the single member row made in setUp. It is also set as myapplication.ID, so the
	 * screens book as this member.
	 */
	private Object member;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'张三','13800138000')");
		member = StandIn.value("SELECT ID FROM UAMemberInfo");
		myapplication.ID = ((Number) member).intValue();
	}

	/**
	 * Builds and sets up the screen, then calls StandIn.idle() before returning it, so the data
	 * the screen loads when created is there to check.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		T screen = Robolectric.buildActivity(type).setup().get();
		StandIn.idle();
		return screen;
	}

	/**
	 * Clicks submit, idles, then expects the next started screen to be AlipayActivity. The static
	 * mobile must be the member's, and dinjin must be the given deposit exactly as the screen
	 * formats it, such as "1200.0".
	 */
	private static void submitAndPay(Activity screen, String dinjin) {
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();
		assertEquals(AlipayActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800138000", AlipayActivity.telephone);
		assertEquals(dinjin, AlipayActivity.dinjin);
	}

	@Test
	public void dayRentPageGoesBackThenLeaves() {
		JiuYiweb page = start(JiuYiweb.class);
		WebView web = (WebView) page.findViewById(R.id.jiuyiweb);
		// With two history entries, the first back press steps back inside the WebView and keeps
		// the page open. The second finds no history left and finishes the page.
		shadowOf(web).pushEntryToHistory("http://client.rental.example/DayRent/CarList.aspx");
		shadowOf(web).pushEntryToHistory("http://client.rental.example/DayRent/Car.aspx");
		page.onBackPressed();
		assertTrue(!page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void wedding() throws Exception {
		yudingzuche2.nametelephone = "张三 13800138000";
		yudingzuche2 screen = start(yudingzuche2.class);
		// Once the colours have loaded, the colour spinner starts at 白色 (white).
		assertEquals("白色", ((android.widget.Spinner) screen.findViewById(R.id.spner)).getSelectedItem());
		((CheckBox) screen.findViewById(R.id.yudingzuche2_flowers)).performClick();
		assertEquals(MapFlowerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.list6).performClick();
		// Submitting before a car class and an address are set must only toast the
		// fill-everything-in message.
		assertEquals("亲，请将信息填写完整哦！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.haohua1).performClick();
		((EditText) screen.findViewById(R.id.cityplace)).setText("福州市鼓楼区西湖宾馆");
		submitAndPay(screen, "1200.0");
		// Comment joins the city, the flower flag (F when flowers are ticked) and the chosen
		// colour.
		Object apply = StandIn.value("SELECT ApplyID FROM ERCPreRentApply WHERE ApplyUser=? AND OrderClass=1"
				+ " AND Comment='福州(鲜花服务F) 白色' AND ForwardAddress='福州市鼓楼区西湖宾馆'", member);
		assertEquals("福州市鼓楼区西湖宾馆",
				StandIn.value("SELECT HotelAddress FROM TakeBrideInfo WHERE ApplyID=?", apply));
		// A stored wedding order gives the member 10 points.
		assertEquals(10, StandIn.value("SELECT AvailablePoints FROM MemberAccounts WHERE MemberID=?", member));
	}

	@Test
	public void airportTransferWithAnAirportFoundByProvince() throws Exception {
		yudingzuche3.nametelephone = "张三 13800138000";
		yudingzuche3 screen = start(yudingzuche3.class);
		screen.findViewById(R.id.selectleft).performClick();
		Intent choose = shadowOf(screen).getNextStartedActivity();
		// The airport chooser is opened with the current city in the extra place, and that city
		// has two airports.
		assertEquals("福州", choose.getStringExtra("place"));
		AirportChooseActivity airports = Robolectric.buildActivity(AirportChooseActivity.class, choose).setup().get();
		StandIn.idle();
		ListView list = (ListView) airports.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) airports.findViewById(R.id.airportchoose_search_et)).setText("北京");
		airports.findViewById(R.id.airportchoose_search_iv).performClick();
		StandIn.idle();
		// A search that matches no airport must toast that no airport data exists yet.
		assertEquals("后台暂时没有该机场数据，请等待我们完善", ShadowToast.getTextOfLatestToast());
		((EditText) airports.findViewById(R.id.airportchoose_search_et)).setText("福建");
		// A search by province name finds the airport. Clicking the first item stores its name in
		// the static yudingzuche3.airportname.
		airports.findViewById(R.id.airportchoose_search_iv).performClick();
		StandIn.idle();
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals("福州长乐国际机场", yudingzuche3.airportname);

		// A freshly built screen shows that static name, so the choice outlives the chooser
		// screen.
		screen = start(yudingzuche3.class);
		assertEquals("福州长乐国际机场", ((TextView) screen.findViewById(R.id.airplace)).getText().toString());
		((EditText) screen.findViewById(R.id.hangbanhao)).setText("MF8101");
		screen.findViewById(R.id.shangwu2).performClick();
		submitAndPay(screen, "100.0");
		Object apply = StandIn.value("SELECT ApplyID FROM ERCPreRentApply WHERE ApplyUser=? AND OrderClass=2"
				+ " AND Comment='MF8101' AND OnLinePay=500", member);
		// The airport order stores the airport's code with the flight number, and the airport name
		// as the pickup place.
		assertEquals("FOC", StandIn.value("SELECT AirportCode FROM AirportShuttleInfo WHERE ApplyID=?"
				+ " AND FightNumber='MF8101' AND TakeAddress='福州长乐国际机场'", apply));
	}

	@Test
	public void travelWithAReturnCity() throws Exception {
		yudingzuche5.nametelephone = "张三 13800138000";
		yudingzuche5 screen = start(yudingzuche5.class);
		screen.findViewById(R.id.airplace).performClick();
		assertEquals(TravelCar.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		((EditText) screen.findViewById(R.id.carrybackcity)).setText("厦门");
		screen.findViewById(R.id.shushi2).performClick();
		submitAndPay(screen, "400.0");
		assertEquals(1L, ((Number) StandIn.value("SELECT count(*) FROM ERCPreRentApply WHERE ApplyUser=?"
				+ " AND OrderClass=4 AND Comment='福州厦门' AND ForwardAddress='旅游地点' AND OnLinePay=400", member))
				.longValue());
	}

	/**
	 * The three ready helpers each leave a screen one submit away from payment. The wedding helper
	 * uses class shangwu1 and an address.
	 */
	private static yudingzuche2 weddingReady() {
		yudingzuche2.nametelephone = "张三 13800138000";
		yudingzuche2 screen = start(yudingzuche2.class);
		screen.findViewById(R.id.shangwu1).performClick();
		((EditText) screen.findViewById(R.id.cityplace)).setText("福州市鼓楼区西湖宾馆");
		return screen;
	}

	private static yudingzuche3 airportReady() {
		yudingzuche3.nametelephone = "张三 13800138000";
		yudingzuche3.airportname = "福州长乐国际机场";
		yudingzuche3 screen = start(yudingzuche3.class);
		((EditText) screen.findViewById(R.id.hangbanhao)).setText("MF8101");
		screen.findViewById(R.id.haohua2).performClick();
		return screen;
	}

	private static yudingzuche5 travelReady() {
		yudingzuche5.nametelephone = "张三 13800138000";
		yudingzuche5 screen = start(yudingzuche5.class);
		screen.findViewById(R.id.shushi2).performClick();
		return screen;
	}

	@Test
	public void eachBookingOrdersTheCarOfTheChosenClass() throws Exception {
		submitAndPay(weddingReady(), "800.0");
		submitAndPay(airportReady(), "160.0");
		submitAndPay(travelReady(), "400.0");
		// the full amount follows the travel's deposit, not the airport transfer's amount before it
		assertEquals("2000", ((TextView) start(AlipayActivity.class).findViewById(R.id.zhifu_alipay_money)).getText().toString());
		// The three orders must carry three different car numbers, one for each chosen class.
		assertEquals("ERCFZ0362003", StandIn.value("SELECT CarNumber FROM ERCPreRentApply WHERE OrderClass=1"));
		assertEquals("ERCFZ0362004", StandIn.value("SELECT CarNumber FROM ERCPreRentApply WHERE OrderClass=2"));
		assertEquals("ERCFZ0362002", StandIn.value("SELECT CarNumber FROM ERCPreRentApply WHERE OrderClass=4"));
	}

	@Test
	public void aWeddingIsOrderedWhenTheColoursDidNotLoad() throws Exception {
		StandIn.update("DELETE FROM SYDictInfo");
		submitAndPay(weddingReady(), "800.0");
		// With no dictionary rows there is no colour and the flower flag is N, so Comment ends in
		// a bare space.
		assertEquals("福州(鲜花服务N) ", StandIn.value("SELECT Comment FROM ERCPreRentApply WHERE OrderClass=1"));
	}

	@Test
	public void anOrderThatCannotBeStoredIsNeitherPaidNorPointed() throws Exception {
		// The constraint rejects every order with Status 5. Each screen must toast the failure and
		// start nothing, and the member must get no MemberAccounts row, so no points.
		StandIn.update("ALTER TABLE ERCPreRentApply ADD CONSTRAINT NoOrders CHECK (Status <> 5)");
		for (Activity screen : new Activity[] { weddingReady(), airportReady(), travelReady() }) {
			screen.findViewById(R.id.list6).performClick();
			StandIn.idle();
			assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
		}
		assertEquals(null, StandIn.value("SELECT AvailablePoints FROM MemberAccounts WHERE MemberID=?", member));
	}

	@Test
	public void travelOpenedAtElevenInTheEveningStartsAtMidnight() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour offset that makes the local hour 23, within -12 to 11. For example,
		// at 15h UTC: (23 - 15 + 12) % 24 - 12 = 8, so GMT+08:00. At 3h UTC: (23 - 3 + 12) % 24 -
		// 12 = -4, so GMT-04:00, where 3 - 4 gives 23 the previous day.
		int offset = (23 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			submitAndPay(travelReady(), "400.0");
		} finally {
			// The default zone is restored in finally, so later tests run in the usual zone even
			// if the booking fails.
			TimeZone.setDefault(zone);
		}
		// A travel booking opened at 23h must start at 0h, not at the current hour.
		assertEquals(0, StandIn.value("SELECT HOUR(ExpectLeaseTime) FROM ERCPreRentApply WHERE OrderClass=4"));
	}

	@Test
	public void travelContactIsLookedUpEachTime() throws Exception {
		personimage5 contact = start(personimage5.class);
		((EditText) contact.findViewById(R.id.shumingzi)).setText("张三");
		((EditText) contact.findViewById(R.id.shutelephone)).setText("13800138000");
		// ok(null) confirms the contact. A mobile with a member row goes on to yudingzuche5. A
		// mobile with none must go to rigister, which shows the lookup runs again on each confirm.
		contact.ok(null);
		StandIn.idle();
		assertEquals(yudingzuche5.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
		((EditText) contact.findViewById(R.id.shutelephone)).setText("13900139000");
		contact.ok(null);
		StandIn.idle();
		assertEquals(rigister.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longRentForThreeMonths() throws Exception {
		LongRentActivity.nametelephone = "张三 13800138000";
		LongRentActivity.money = null;
		LongRentActivity screen = start(LongRentActivity.class);
		screen.findViewById(R.id.shushi).performClick();
		// Class shushi costs 8000.0 a month, and choosing three months makes it 3 × 8000.0 =
		// 24000.0.
		assertEquals("8000.0", ((TextView) screen.findViewById(R.id.carmayprice)).getText().toString());
		screen.findViewById(R.id.huancar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.longrentfindcarbymonth_3).performClick();
		assertEquals("24000.0", ((TextView) screen.findViewById(R.id.carmayprice)).getText().toString());
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		screen.findViewById(R.id.choosetime).performClick();
		NumberPicker mins = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.mins);
		// Moves the minute wheel by 30 with wrap-around, so 45 becomes 15. The picked minute then
		// differs from the default and can be found on both the lease and return times.
		int picked = (mins.getValue() + 30) % 60;
		mins.setValue(picked);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		submitAndPay(screen, "24000.0");
		// The return must lie three months after the lease and keep the same minute.
		assertEquals(1L, ((Number) StandIn.value("SELECT count(*) FROM ERCPreRentApply WHERE ApplyUser=?"
				+ " AND HireType=2 AND OnLinePay=24000"
				+ " AND DATEDIFF('MONTH', ExpectLeaseTime, ExpectReturnTime)=3"
				+ " AND MINUTE(ExpectLeaseTime)=? AND MINUTE(ExpectReturnTime)=?", member, picked, picked)).longValue());
	}

	@Test
	public void longRentByANewMemberThenTheOrderShownAsSubmitted() throws Exception {
		// This mobile has no member row. The booking must register the member, record one SMS row
		// for the mobile, and store the order with the city in Comment.
		LongRentActivity.nametelephone = "李四 13900139000";
		LongRentActivity.money = null;
		LongRentActivity screen = start(LongRentActivity.class);
		screen.findViewById(R.id.jingji).performClick();
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();
		assertEquals(AlipayActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Object apply = StandIn.value("SELECT ApplyID FROM ERCPreRentApply WHERE HireType=2 AND Comment='福州市'"
				+ " AND ApplyUser=(SELECT ID FROM UAMemberInfo WHERE Mobile='13900139000')");
		assertEquals(1L, ((Number) StandIn.value(
				"SELECT count(*) FROM ERCSmsInformation WHERE MobileNum='13900139000'")).longValue());

		// A later order for the other member is added. The success screen must still show the
		// order just placed.
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile) VALUES (?,'13800138000')", member);
		successful done = start(successful.class);
		assertEquals("订单号：" + apply, ((TextView) done.findViewById(R.id.dindan_id)).getText().toString());
	}

	@Test
	public void longRentWithoutAClassPriceOrAnOrderStored() throws Exception {
		// Without this car row, class jingji has no price, so after choosing three months the
		// price text must be empty.
		StandIn.update("DELETE FROM ERCCarInfo WHERE CarNumber='ERCFZ0362001'");
		LongRentActivity.nametelephone = "张三 13800138000";
		LongRentActivity.money = null;
		LongRentActivity screen = start(LongRentActivity.class);
		screen.findViewById(R.id.jingji).performClick();
		screen.findViewById(R.id.huancar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.longrentfindcarbymonth_3).performClick();
		assertEquals("", ((TextView) screen.findViewById(R.id.carmayprice)).getText().toString());

		screen.findViewById(R.id.shushi).performClick();
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		// The check rejects every long-rent insert, so submitting must toast the failure and start
		// no payment screen.
		StandIn.update("ALTER TABLE ERCPreRentApply ADD CHECK (HireType <> 2)");
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void airportListLaidOutWhileLoading() throws Exception {
		StandIn.update("INSERT INTO SYAreaInfo (AreaCode, AreaName, PathCode) VALUES ('110000', '北京', '1.101')");
		StandIn.update("INSERT INTO Airport (AirportCode, AirportName, PathCode)"
				+ " VALUES ('PEK', '北京首都国际机场', '1.101.01')");
		AirportChooseActivity airports = Robolectric.buildActivity(AirportChooseActivity.class,
				new Intent().putExtra("place", "福州")).setup().get();
		StandIn.idle();
		ListView list = (ListView) airports.findViewById(R.id.listview);
		shadowOf(list).populateItems();
		((EditText) airports.findViewById(R.id.airportchoose_search_et)).setText("北京");
		airports.findViewById(R.id.airportchoose_search_iv).performClick();
		list.layout(0, 0, 100, 5000); // laid out anew while loading, as when the keyboard closes
		StandIn.idle();
		shadowOf(list).populateItems();
		// After the relayout during loading, only the one airport found must be listed.
		assertEquals(1, list.getChildCount());
	}

	@Test
	public void longRentByClassAfterAnEarlierCarPickFromTheMonthsEnd() throws Exception {
		LongRentActivity.isFindCar = true; // a car picked from the car list on an earlier visit
		// A price kept from that earlier visit. Choosing class shushi and one month must replace
		// it with 8000.0.
		LongRentActivity.money = "12000.0";
		LongRentActivity.nametelephone = "张三 13800138000";
		LongRentActivity screen = start(LongRentActivity.class);
		screen.findViewById(R.id.shushi).performClick();
		screen.findViewById(R.id.huancar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.longrentfindcarbymonth_1).performClick();
		assertEquals("8000.0", ((TextView) screen.findViewById(R.id.carmayprice)).getText().toString());
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		screen.findViewById(R.id.choosetime).performClick();
		NumberPicker year = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.year);
		// Sets the lease to 31 January of next year. One month later the return date must fall on
		// the last day of February, 28 or 29 depending on the year, which YearMonth works out
		// below.
		int next = year.getValue() + 1;
		year.setValue(next);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.month)).setValue(1);
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.day)).setValue(31);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		submitAndPay(screen, "8000.0");
		assertTrue(StandIn.value("SELECT ExpectReturnTime FROM ERCPreRentApply WHERE ApplyUser=?", member).toString()
				.startsWith(next + "-02-" + java.time.YearMonth.of(next, 2).lengthOfMonth()));
	}
}
