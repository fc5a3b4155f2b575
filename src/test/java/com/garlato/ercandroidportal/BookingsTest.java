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

import com.altaro.longrent.LongRentActivity;
import com.garteTix.MapFlowerActivity;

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
	private Object member;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'张三','13800138000')");
		member = StandIn.value("SELECT ID FROM UAMemberInfo");
		myapplication.ID = ((Number) member).intValue();
	}

	private static <T extends Activity> T start(Class<T> type) {
		T screen = Robolectric.buildActivity(type).setup().get();
		StandIn.idle();
		return screen;
	}

	private static void submitAndPay(Activity screen, String dinjin) {
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();
		assertEquals(AlipayActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800138000", AlipayActivity.telephone);
		assertEquals(dinjin, AlipayActivity.dinjin);
	}

	@Test
	public void wedding() throws Exception {
		yudingzuche2.nametelephone = "张三 13800138000";
		yudingzuche2 screen = start(yudingzuche2.class);
		assertEquals("白色", ((android.widget.Spinner) screen.findViewById(R.id.spner)).getSelectedItem());
		((CheckBox) screen.findViewById(R.id.yudingzuche2_flowers)).performClick();
		assertEquals(MapFlowerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.list6).performClick();
		assertEquals("亲，请将信息填写完整哦！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.haohua1).performClick();
		((EditText) screen.findViewById(R.id.cityplace)).setText("福州市鼓楼区西湖宾馆");
		submitAndPay(screen, "1200.0");
		Object apply = StandIn.value("SELECT ApplyID FROM ERCPreRentApply WHERE ApplyUser=? AND OrderClass=1"
				+ " AND Comment='福州(鲜花服务F) 白色' AND ForwardAddress='福州市鼓楼区西湖宾馆'", member);
		assertEquals("福州市鼓楼区西湖宾馆",
				StandIn.value("SELECT HotelAddress FROM TakeBrideInfo WHERE ApplyID=?", apply));
		assertEquals(10, StandIn.value("SELECT AvailablePoints FROM MemberAccounts WHERE MemberID=?", member));
	}

	@Test
	public void airportTransferWithAnAirportFoundByProvince() throws Exception {
		yudingzuche3.nametelephone = "张三 13800138000";
		yudingzuche3 screen = start(yudingzuche3.class);
		screen.findViewById(R.id.selectleft).performClick();
		Intent choose = shadowOf(screen).getNextStartedActivity();
		assertEquals("福州", choose.getStringExtra("place"));
		AirportChooseActivity airports = Robolectric.buildActivity(AirportChooseActivity.class, choose).setup().get();
		StandIn.idle();
		ListView list = (ListView) airports.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		((EditText) airports.findViewById(R.id.airportchoose_search_et)).setText("北京");
		airports.findViewById(R.id.airportchoose_search_iv).performClick();
		StandIn.idle();
		assertEquals("后台暂时没有该机场数据，请等待我们完善", ShadowToast.getTextOfLatestToast());
		((EditText) airports.findViewById(R.id.airportchoose_search_et)).setText("福建");
		airports.findViewById(R.id.airportchoose_search_iv).performClick();
		StandIn.idle();
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		assertEquals("福州长乐国际机场", yudingzuche3.airportname);

		screen = start(yudingzuche3.class);
		assertEquals("福州长乐国际机场", ((TextView) screen.findViewById(R.id.airplace)).getText().toString());
		((EditText) screen.findViewById(R.id.hangbanhao)).setText("MF8101");
		screen.findViewById(R.id.shangwu2).performClick();
		submitAndPay(screen, "100.0");
		Object apply = StandIn.value("SELECT ApplyID FROM ERCPreRentApply WHERE ApplyUser=? AND OrderClass=2"
				+ " AND Comment='MF8101' AND OnLinePay=500", member);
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

	@Test
	public void travelContactIsLookedUpEachTime() throws Exception {
		personimage5 contact = start(personimage5.class);
		((EditText) contact.findViewById(R.id.shumingzi)).setText("张三");
		((EditText) contact.findViewById(R.id.shutelephone)).setText("13800138000");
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
		assertEquals("8000.0", ((TextView) screen.findViewById(R.id.carmayprice)).getText().toString());
		screen.findViewById(R.id.huancar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.longrentfindcarbymonth_3).performClick();
		assertEquals("24000.0", ((TextView) screen.findViewById(R.id.carmayprice)).getText().toString());
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		screen.findViewById(R.id.choosetime).performClick();
		NumberPicker mins = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.mins);
		int picked = (mins.getValue() + 30) % 60;
		mins.setValue(picked);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		submitAndPay(screen, "24000.0");
		assertEquals(1L, ((Number) StandIn.value("SELECT count(*) FROM ERCPreRentApply WHERE ApplyUser=?"
				+ " AND HireType=2 AND OnLinePay=24000"
				+ " AND DATEDIFF('MONTH', ExpectLeaseTime, ExpectReturnTime)=3"
				+ " AND MINUTE(ExpectLeaseTime)=? AND MINUTE(ExpectReturnTime)=?", member, picked, picked)).longValue());
	}
}
