/*
 * Walks the yudingzuche booking screen under Robolectric through choosing a city, a contact, a car
 * class, a delivery address, and pickup and return times. It then checks the ERCPreRentApply row,
 * member rows, SMS and points that the booking writes, and the payment screen it opens. Child
 * screens are built from the intent the booking screen starts. back() replays the lifecycle of
 * returning to the booking screen before its texts are read. Each test starts from a reset StandIn
 * holding one member, 张三, with mobile 13800138000 and RoleID 60.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garteTix.FindLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class YudingzucheTest {
	private ActivityController<yudingzuche> controller;
	private yudingzuche screen;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.rows();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'张三','13800138000')");
		// These fields are static, so each test sets them before building the screen; otherwise
		// values left by an earlier test would carry over.
		yudingzuche.nametelephone = "";
		yudingzuche.travalcity = "福州";
		yudingzuche.isFindCar = false;
		controller = Robolectric.buildActivity(yudingzuche.class).setup();
		screen = controller.get();
		StandIn.idle();
	}

	/**
	 * Asserts that the booking screen's next started intent targets the given class, then builds
	 * that class from the same intent so its extras arrive.
	 */
	private <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T opened = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.idle();
		return opened;
	}

	private void back() {
		// The pause, stop, restart, start and resume sequence mimics coming back from a child
		// screen; the tests read the screen's texts only after it.
		controller.pause().stop().restart().start().resume();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void pickTime(int row) {
		screen.findViewById(row).performClick();
		// Confirms the picker dialog with its values unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
	}

	@Test
	public void memberBooksADayRentWithDeliveryThenPays() throws Exception {
		screen.findViewById(R.id.selectplace).performClick();
		citylist cities = open(citylist.class);
		ListView list = (ListView) cities.findViewById(R.id.listcity);
		assertEquals("厦门", list.getAdapter().getItem(1));
		shadowOf(list).performItemClick(1);
		assertTrue(cities.isFinishing());
		back();
		assertEquals("厦门", text(R.id.place));

		screen.findViewById(R.id.listone).performClick();
		personimage contact = open(personimage.class);
		((EditText) contact.findViewById(R.id.shumingzi)).setText("李四");
		((EditText) contact.findViewById(R.id.shutelephone)).setText("13900139000");
		// 13900139000 has no member row, so confirming it starts rigister; the known member's
		// number instead closes the contact screen.
		contact.ok(null);
		StandIn.idle();
		assertEquals(rigister.class.getName(),
				shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
		((EditText) contact.findViewById(R.id.shumingzi)).setText("张三");
		((EditText) contact.findViewById(R.id.shutelephone)).setText("13800138000");
		contact.ok(null);
		StandIn.idle();
		assertTrue(contact.isFinishing());
		back();
		assertEquals("张三 13800138000", text(R.id.zucheyuding_person));

		screen.findViewById(R.id.haohua).performClick();
		assertEquals("1200.0", text(R.id.carmayprice));

		screen.findViewById(R.id.selectright).performClick();
		Intent map = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("送来", map.getStringExtra("日租"));
		FindLocationActivity location = Robolectric.buildActivity(FindLocationActivity.class, map).setup().get();
		StandIn.idle();
		assertTrue(location.isFinishing());
		assertEquals(101, shadowOf(location).getResultCode());
		// The location screen's result, code 101 with its result intent, is handed back to the
		// booking screen by hand.
		shadowOf(screen).receiveResult(map, 101, shadowOf(location).getResultIntent());
		assertEquals("福建省福州市鼓楼区五一北路", text(R.id.getcarplaces));

		screen.findViewById(R.id.choosetime).performClick();
		NumberPicker mins = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.mins);
		// Shifts the minute by half an hour (for example, 45 becomes 15), so the stored lease
		// minute proves the picked value was used.
		int picked = (mins.getValue() + 30) % 60;
		mins.setValue(picked);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		screen.findViewById(R.id.list6).performClick();
		assertEquals("请选择还车时间", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.huancar).performClick();
		NumberPicker year = (NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.year);
		// The return year is set one past the shown year so the stored return time is later than
		// the lease time.
		year.setValue(year.getValue() + 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();

		// The count query checks every submitted choice in one row, with the address and picked
		// minute bound to its two ? parameters. Exactly one matching row is required.
		assertEquals(1L, ((Number) StandIn.value("SELECT count(*) FROM ERCPreRentApply WHERE Mobile='13800138000'"
				+ " AND ApplyUser=(SELECT ID FROM UAMemberInfo WHERE Mobile='13800138000') AND ForwardAddress=?"
				+ " AND Comment='厦门' AND IsForward=1 AND HireType=1 AND OnLinePay=1200 AND CarNumber='ERCFZ0362004'"
				+ " AND ExpectReturnTime > ExpectLeaseTime AND MINUTE(ExpectLeaseTime)=?", "福建省福州市鼓楼区五一北路",
				picked)).longValue());
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(AlipayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("13800138000", AlipayActivity.telephone);
		assertEquals("1200.0", AlipayActivity.dinjin);
	}

	@Test
	public void anUnknownMobileBecomesAMemberWithItsOrderPointsAndSms() throws Exception {
		// myapplication.ID is set to the existing member, who is credited 10 points for this
		// order, as checked at the end.
		myapplication.ID = ((Number) StandIn.value("SELECT ID FROM UAMemberInfo")).intValue();
		// 王五's mobile has no member row, so submitting creates a RoleID 60 member and an SMS that
		// names the mobile as the user name.
		yudingzuche.nametelephone = "王五 13700137000";
		back();
		screen.findViewById(R.id.jingji).performClick();
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		pickTime(R.id.huancar);
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();

		Object member = StandIn.value("SELECT ID FROM UAMemberInfo WHERE Mobile='13700137000' AND UserName='王五' AND RoleID=60");
		assertEquals(member, StandIn.value("SELECT ApplyUser FROM ERCPreRentApply WHERE Mobile='13700137000'"
				+ " AND Comment='福州市' AND OnLinePay=200"));
		assertTrue(((String) StandIn.value("SELECT Message FROM ERCSmsInformation WHERE MobileNum='13700137000'"))
				.contains("用户名：13700137000"));
		assertEquals(10, StandIn.value("SELECT AvailablePoints FROM MemberAccounts WHERE MemberID=?", myapplication.ID));
	}

	@Test
	public void theReturnTimePickerOpensInThePickupYear() throws Exception {
		pickTime(R.id.huancar);
		// Compares the leading five characters of the pickup and return texts.
		assertEquals(text(R.id.timexx).substring(0, 5), text(R.id.huancheshijian).substring(0, 5));
	}

	@Test
	public void anOrderThatCannotBeStoredIsNotPaid() throws Exception {
		// The constraint rejects any row with Status 5, so storing the order fails. The screen
		// must then show the toast 提交失败！ and start no payment.
		StandIn.update("ALTER TABLE ERCPreRentApply ADD CONSTRAINT NoOrders CHECK (Status <> 5)");
		yudingzuche.nametelephone = "张三 13800138000";
		back();
		screen.findViewById(R.id.jingji).performClick();
		((EditText) screen.findViewById(R.id.getcarplaces)).setText("福州市鼓楼区五一中路88号");
		pickTime(R.id.huancar);
		screen.findViewById(R.id.list6).performClick();
		StandIn.idle();
		assertEquals("提交失败！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
