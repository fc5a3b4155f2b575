/*
 * Exercises the member's account screens under Robolectric with one member, a MemberAccounts row
 * holding 88.5 money and 30 points, and shared preferences "1" marked as logged in. Screens are
 * built through start, which also calls StandIn.idle, and later screens are opened from the intent
 * a click started, so each test follows the path a user would. A network failure is produced by
 * pointing the db.url system property at an offline URL, and payment outcomes are set by
 * AlipayMain.answer. Both are process-wide settings, so the @After method puts them back for the
 * next test.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.android.msp.demo.AlipayMain;
import com.altaro.earnings.EarningsActivity;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;
import standin.sqlserver.StandIn;

/** The member's account: centre, profile, top-up, earnings, orders and accident claims. */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {
	private static final String MOBILE = "13800138000";
	/**
	 * Read once when the class loads, before any test calls offline(), so online() can restore the
	 * configured URL.
	 */
	private static final String SERVER = System.getProperty("db.url");
	/**
	 * Holds the member's generated ID as the table returns it, and is passed back as a bind
	 * parameter in later inserts.
	 */
	private Object member;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile,Email,BirthDay,Gender,LicenseType)"
				+ " VALUES (60,'张三',?,'zs@example.com','1990-05-06','m','C1')", MOBILE);
		member = StandIn.value("SELECT ID FROM UAMemberInfo");
		StandIn.update("INSERT INTO MemberAccounts(MemberID,AvailableMoney,AvailablePoints) VALUES (?,88.5,30)", member);
		// Uses commit instead of apply so the values are written before any screen reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("1", Context.MODE_PRIVATE).edit()
				.putString("loginFlags", "1").putString("usertelephone", MOBILE).putString("username", "张三").commit();
	}

	@After
	public void unpaid() {
		AlipayMain.answer("6001");
		online();
	}

	/** The company's server out of reach, as without a network, until online() or the test's end. */
	private static void offline() {
		System.setProperty("db.url", "jdbc:offline:FJERCCoreDB");
	}

	private static void online() {
		System.setProperty("db.url", SERVER);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		StandIn.idle();
		return screen;
	}

	private static Intent with(Class<?> type, String telephone) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("telephone", telephone);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The tests compare this with compareTo because BigDecimal.equals also compares scale, so 88.5
	 * and 88.50 would differ.
	 */
	private static BigDecimal balance() throws Exception {
		return (BigDecimal) StandIn.value("SELECT AvailableMoney FROM MemberAccounts");
	}

	private static void confirm(Dialog dialog) {
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	@Test
	public void accountCentreShowsTheMemberAndLogsOut() throws Exception {
		// The 200 on the cash card must show as 200.00, in the same way that the 88.5 of available
		// money shows as 88.50, with two decimals each.
		StandIn.update("INSERT INTO MemberCashCardAccount(MemberId,AvaiableAmount) VALUES (?,200)", member);
		personzhangu screen = start(personzhangu.class, new Intent());
		assertEquals("张三", text(screen, R.id.pname));
		assertEquals(MOBILE, text(screen, R.id.ptelep));
		assertEquals("30", text(screen, R.id.availablepoints));
		assertEquals("88.50", text(screen, R.id.avaliablecash));
		assertEquals("200.00", text(screen, R.id.leavecash));
		screen.findViewById(R.id.baoxianorder).performClick();
		assertEquals(MOBILE, shadowOf(screen).getNextStartedActivity().getStringExtra("telephone"));
		// click(null) must set loginFlags to 0, show the logged-out toast and start StartActivity.
		screen.click(null);
		assertEquals("0", screen.getSharedPreferences("1", Context.MODE_PRIVATE).getString("loginFlags", null));
		assertEquals("您已退出！", ShadowToast.getTextOfLatestToast());
		assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileIsLoadedEditedAndSaved() throws Exception {
		// a member as rigister makes it: no birthday
		StandIn.update("UPDATE UAMemberInfo SET BirthDay=NULL");
		// With no birthday stored, saving the profile is expected to write 1900-01-01, as the
		// first SELECT below checks.
		DatumUpdateActivity screen = start(DatumUpdateActivity.class, with(DatumUpdateActivity.class, MOBILE));
		assertEquals("张三", text(screen, R.id.datum_update_username));
		((EditText) screen.findViewById(R.id.datum_update_realname)).setText("张小三");
		((EditText) screen.findViewById(R.id.datum_update_email)).setText("xs@example.com");
		screen.findViewById(R.id.datum_update_f).performClick();

		screen.findViewById(R.id.datum_update_more).performClick();
		DatumUpdateActivity2 more = start(DatumUpdateActivity2.class, shadowOf(screen).getNextStartedActivity());
		assertEquals("C1", text(more, R.id.datum_update2_licensetype));
		more.findViewById(R.id.datum_update2_licensetype).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.hours)).setValue(4);
		confirm(picker);
		((EditText) more.findViewById(R.id.datum_update2_licenseno)).setText("350102199005061234");
		more.findViewById(R.id.datum_update2_submit).performClick();

		// The single SELECT after this submit expects the values from both screens together: the
		// realname and email typed here, gender f, and the B2 licence and its number from the
		// second screen.
		screen.findViewById(R.id.datum_update_submit).performClick();
		StandIn.idle();
		assertEquals("提交完成", ShadowToast.getTextOfLatestToast());
		String saved = "SELECT Name||'|'||Email||'|'||Gender||'|'||LicenseType||'|'||LicenseNo||'|'"
				+ "||FORMATDATETIME(BirthDay,'yyyy-MM-dd') FROM UAMemberInfo";
		assertEquals("张小三|xs@example.com|f|B2|350102199005061234|1900-01-01", StandIn.value(saved));

		screen.findViewById(R.id.datum_update_birthday).performClick();
		picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.day)).setValue(9);
		confirm(picker);
		assertEquals("2014-01-09", text(screen, R.id.datum_update_birthday));
		screen.findViewById(R.id.datum_update_submit).performClick();
		StandIn.idle();
		assertEquals("张小三|xs@example.com|f|B2|350102199005061234|2014-01-09", StandIn.value(saved));
	}

	@Test
	public void profileNotLoadedOrNotSavedIsToldSo() throws Exception {
		// First the load itself fails, so the screen must toast and finish; then a screen loaded
		// online must report a failed submit once the database is offline.
		offline();
		DatumUpdateActivity screen = start(DatumUpdateActivity.class, with(DatumUpdateActivity.class, MOBILE));
		assertEquals("加载失败，请检测网络连接。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		online();
		screen = start(DatumUpdateActivity.class, with(DatumUpdateActivity.class, MOBILE));
		((EditText) screen.findViewById(R.id.datum_update_realname)).setText("张小三");
		offline();
		screen.findViewById(R.id.datum_update_submit).performClick();
		StandIn.idle();
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topUpIsCheckedAndCreditedOnlyWhenPaid() throws Exception {
		ChongzhiActivity screen = start(ChongzhiActivity.class, with(ChongzhiActivity.class, MOBILE));
		EditText amount = (EditText) screen.findViewById(R.id.recharge_money_no);
		// An amount with three decimal places is refused with a toast before any payment starts.
		amount.setText("12.345");
		screen.findViewById(R.id.recharge_submit).performClick();
		assertEquals("请检查输入哦", ShadowToast.getTextOfLatestToast());
		amount.setText("100");
		screen.findViewById(R.id.recharge_submit).performClick();
		// Without a 9000 answer, the payment is reported as cancelled and the balance must stay at
		// 88.5.
		StandIn.idle();
		assertEquals("您已中途取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(0, balance().compareTo(new BigDecimal("88.5")));
		AlipayMain.answer("9000");
		screen.findViewById(R.id.recharge_submit).performClick();
		StandIn.idle();
		// 88.5 + 100 = 188.5 once the payment answer is 9000.
		assertEquals(0, balance().compareTo(new BigDecimal("188.5")));
		assertEquals("充值完成", ShadowToast.getTextOfLatestToast());
		// Another 100 would make 288.5, which breaks this check, so the credit fails after payment
		// and the account-error toast is expected.
		StandIn.update("ALTER TABLE MemberAccounts ADD CHECK (AvailableMoney < 200)");
		screen.findViewById(R.id.recharge_submit).performClick();
		StandIn.idle();
		assertEquals("账户出现错误，请联系客服", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void earningsOfTheMembersInvited() throws Exception {
		String code = (String) StandIn.value("SELECT AskCode FROM UAMemberInfo");
		// Both new members carry the first member's AskCode as PAskCode, so the first member has
		// invited 2.
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile,PAskCode) VALUES (60,'b','13900000001',?),"
				+ " (60,'c','13900000002',?)", code, code);
		Object b = StandIn.value("SELECT ID FROM UAMemberInfo WHERE Mobile='13900000001'");
		// Only the 300 order with IsOLinePay 1 is expected in the total; the 200 order is unpaid,
		// so the screen shows 300, not 500.
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile,OnLinePay,IsOLinePay) VALUES (?,'13900000001',300,1),"
				+ " (?,'13900000001',200,0)", b, b);
		// EarningsActivity reads the mobile from this static field, because the intent it is
		// started with is empty.
		EarningsActivity.mobile = MOBILE;
		EarningsActivity screen = start(EarningsActivity.class, new Intent());
		assertEquals("2", text(screen, R.id.earnings_invite));
		assertEquals("300", text(screen, R.id.earnings_order));
		screen.findViewById(R.id.earnings_invitedetail).performClick();
		assertEquals("您邀请了2位用户", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.earnings_orderdetail).performClick();
		// Only the start of the toast is fixed: b's ID, its 2 orders and the 300.0 paid.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下家" + b + ",总用有2笔订单,话费了300.0元"));

		// A member who has invited nobody gets the not-found toast from the order details.
		EarningsActivity.mobile = "13900000002";
		screen = start(EarningsActivity.class, new Intent());
		screen.findViewById(R.id.earnings_orderdetail).performClick();
		assertEquals("找不到您的信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myOrdersAreChangedCancelledAndPaid() throws Exception {
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile,OnLinePay,IsOLinePay,IsDelete,ApplyTime,ExpectLeaseTime,ExpectReturnTime)"
				+ " VALUES (?,?,240,0,0,'2014-05-01 10:00:00','2014-05-02 09:00:00','2014-05-03 09:00:00'),"
				+ " (?,?,100,0,0,'2014-06-01 10:00:00','2014-06-02 09:00:00','2014-06-03 09:00:00')", member, MOBILE, member, MOBILE);
		dingdanActivity orders = start(dingdanActivity.class, new Intent());
		ListView list = (ListView) orders.findViewById(R.id.listview_dingdan);
		// Position 1 must carry the smallest ApplyID, which is the May order, so the list shows
		// the newer order first.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals(MOBILE, open.getStringExtra("telephone"));
		DindanUpdateActivity order = start(DindanUpdateActivity.class, open);
		String first = (String) StandIn.value("SELECT ApplyID FROM ERCPreRentApply ORDER BY ApplyID").toString();
		assertEquals(first, open.getStringExtra("dindanId"));

		order.findViewById(R.id.dindan_update_returncartime).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.day)).setValue(5);
		confirm(picker);
		order.findViewById(R.id.dindan_update_submit).performClick();
		StandIn.idle();
		// Day 5 moves the return from 2014-05-03 to 2014-05-05 and keeps the 09:00 time.
		assertEquals("2014-05-05 09:00", StandIn.value("SELECT FORMATDATETIME(ExpectReturnTime,'yyyy-MM-dd HH:mm') FROM ERCPreRentApply WHERE ApplyID=?", first));

		order.findViewById(R.id.dindan_update_dinjinpay).performClick();
		StandIn.idle();
		// With no 9000 answer yet in this test, the deposit payment must leave IsOLinePay at 0;
		// after 9000 and a freshly started screen, it becomes 1.
		assertEquals(0, StandIn.value("SELECT IsOLinePay FROM ERCPreRentApply WHERE ApplyID=?", first));
		AlipayMain.answer("9000");
		order = start(DindanUpdateActivity.class, open);
		order.findViewById(R.id.dindan_update_dinjinpay).performClick();
		StandIn.idle();
		assertEquals(1, StandIn.value("SELECT IsOLinePay FROM ERCPreRentApply WHERE ApplyID=?", first));
		// showedToast looks at all toasts shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("支付成功，订单已更新，请查看确认"));

		shadowOf(list).performItemClick(0);
		DindanUpdateActivity other = start(DindanUpdateActivity.class, shadowOf(orders).getNextStartedActivity());
		other.findViewById(R.id.dindan_update_backorder).performClick();
		StandIn.idle();
		// Position 0 is the other order; backing it out must set IsDelete 1 and Status 3 on that
		// row only.
		assertEquals("1|3", StandIn.value("SELECT IsDelete||'|'||Status FROM ERCPreRentApply WHERE ApplyID<>?", first));
	}

	@Test
	public void orderNotLoadedOrNotUpdatedIsToldSo() throws Exception {
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile,OnLinePay,IsOLinePay,IsDelete,ApplyTime,ExpectLeaseTime,ExpectReturnTime)"
				+ " VALUES (?,?,240,0,0,'2014-05-01 10:00:00','2014-05-02 09:00:00','2014-05-03 09:00:00')", member, MOBILE);
		String id = StandIn.value("SELECT ApplyID FROM ERCPreRentApply").toString();
		// Appending 0 to the only ApplyID names an order that does not exist, so loading must
		// fail, show a toast and finish the screen.
		DindanUpdateActivity order = start(DindanUpdateActivity.class, with(DindanUpdateActivity.class, MOBILE).putExtra("dindanId", id + "0"));
		assertEquals("加载失败，请检测网络连接。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		order = start(DindanUpdateActivity.class, with(DindanUpdateActivity.class, MOBILE).putExtra("dindanId", id));
		offline();
		order.findViewById(R.id.dindan_update_submit).performClick();
		StandIn.idle();
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		AlipayMain.answer("9000");
		// Even with payment answered 9000, an unreachable database must give the account-error
		// toast and no success toast.
		order.findViewById(R.id.dindan_update_dinjinpay).performClick();
		StandIn.idle();
		assertTrue(ShadowToast.showedToast("账户出现错误，请联系客服"));
		assertFalse(ShadowToast.showedToast("支付成功，订单已更新，请查看确认"));
	}

	@Test
	public void ordersForAClaimAreLoadedForTheContact() throws Exception {
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile,OnLinePay,ApplyTime) VALUES (?,?,240,'2014-05-01 10:00:00'),"
				+ " (?,?,100,'2014-06-01 10:00:00')", member, MOBILE, member, MOBILE);
		BaoXianDinDanHaoActivity pick = start(BaoXianDinDanHaoActivity.class,
				with(BaoXianDinDanHaoActivity.class, MOBILE).putExtra("name", "张三 " + MOBILE));
		assertEquals(2, ((ListView) pick.findViewById(R.id.listview_dingdan)).getAdapter().getCount());
	}

	@Test
	public void accidentClaimForAnOrderWithFourPhotos() throws Exception {
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile,OnLinePay,ApplyTime) VALUES (?,?,240,'2014-05-01 10:00:00')", member, MOBILE);
		baoxianOrder claims = start(baoxianOrder.class, with(baoxianOrder.class, MOBILE));
		assertEquals(1, ((ListView) claims.findViewById(R.id.listview_dingdan)).getAdapter().getCount());
		claims.findViewById(R.id.baoxianorder_add).performClick();
		baoxianActivity form = start(baoxianActivity.class, shadowOf(claims).getNextStartedActivity());
		form.findViewById(R.id.upload).performClick();
		StandIn.idle();
		assertEquals("信息没有填写完整", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		form.findViewById(R.id.carpersonname).performClick();
		// The contact screen leads to the order picker, and picking an order returns to a new
		// claim form with the contact filled in.
		personimage6 contact = start(personimage6.class, shadowOf(form).getNextStartedActivity());
		((EditText) contact.findViewById(R.id.shumingzi)).setText("张三");
		((EditText) contact.findViewById(R.id.shutelephone)).setText(MOBILE);
		contact.ok(null);
		StandIn.idle();
		BaoXianDinDanHaoActivity pick = start(BaoXianDinDanHaoActivity.class, shadowOf(contact).getNextStartedActivity());
		ListView orders = (ListView) pick.findViewById(R.id.listview_dingdan);
		// populateItems creates the row views so that performItemClick has a row to click.
		shadowOf(orders).populateItems();
		shadowOf(orders).performItemClick(0);
		form = start(baoxianActivity.class, shadowOf(pick).getNextStartedActivity());
		assertEquals("张三 " + MOBILE, text(form, R.id.carpersonname));

		((EditText) form.findViewById(R.id.carnumber)).setText("闽A12345");
		((EditText) form.findViewById(R.id.miaoshu)).setText("追尾");
		((EditText) form.findViewById(R.id.carhappenplace)).setText("五一路");
		// Tapping selectright is expected to save Owner as 他人.
		form.findViewById(R.id.selectright).performClick();
		int[] boxes = { R.id.pic_one, R.id.pic_two, R.id.pic_three, R.id.pic_four };
		Camera.install();
		// Each photo box is tapped, then Camera.shoot is called for the form and StandIn.idle runs
		// before the next box.
		for (int box : boxes) {
			form.findViewById(box).performClick();
			Camera.shoot(form);
			StandIn.idle();
		}
		// An offline upload must fail and keep the form open, so the same data can be sent again
		// once online.
		offline();
		form.findViewById(R.id.upload).performClick();
		StandIn.idle();
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		online();
		form.findViewById(R.id.upload).performClick();
		StandIn.idle();
		assertEquals("您已上传成功！", ShadowToast.getTextOfLatestToast());
		// LENGTH(Photo4)>0 makes the query match only a claim whose fourth photo was stored.
		assertEquals("张三 " + MOBILE + "|闽A12345|他人|追尾|五一路", StandIn.value("SELECT Contact||'|'||CarNumber||'|'||Owner||'|'||Description||'|'||Place"
				+ " FROM ERCCarAccident WHERE ApplyID=(SELECT ApplyID FROM ERCPreRentApply) AND LENGTH(Photo4)>0"));
	}
}
