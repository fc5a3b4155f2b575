/*
 * Robolectric tests of the payment screen against the rows it writes. setUp stores one member with
 * a balance of 100 and one order whose full amount is 1200 and whose IsOLinePay is 0. It also sets
 * the screen's static mobile, deposit (240) and full amount (1200). AlipayMain.answer sets the
 * result the payment returns. The tests cover a cancelled payment, a deposit paid partly from the
 * balance, a deposit covered by the balance alone, a full payment, and an order update that fails.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.alipay.android.msp.demo.AlipayMain;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.sqlserver.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {
	private Object member;

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		StandIn.update("INSERT INTO UAMemberInfo(RoleID,UserName,Mobile) VALUES (60,'张三','13800138000')");
		member = StandIn.value("SELECT ID FROM UAMemberInfo");
		StandIn.update("INSERT INTO MemberAccounts(MemberID,AvailableMoney) VALUES (?,100)", member);
		StandIn.update("INSERT INTO ERCPreRentApply(ApplyUser,Mobile,OnLinePay,IsOLinePay) VALUES (?,'13800138000',1200,0)", member);
		// These statics are set before any screen is built, because AlipayActivity reads its
		// mobile and amounts from them.
		AlipayActivity.telephone = "13800138000";
		AlipayActivity.dinjin = "240";
		AlipayActivity.quane = "1200";
	}

	@After
	public void unpaid() {
		// After each test the answer goes back to 6001, the cancelled result, so a test that sets
		// no answer sees a cancelled payment.
		AlipayMain.answer("6001");
	}

	/**
	 * When deposit is true, the deposit-type view is clicked; otherwise the full amount is paid.
	 * balance sets the use-balance box. StandIn.idle() follows the submit click, before the caller
	 * reads any rows.
	 */
	private AlipayActivity pay(boolean deposit, boolean balance) {
		AlipayActivity screen = Robolectric.buildActivity(AlipayActivity.class).setup().get();
		if (deposit) {
			screen.findViewById(R.id.zhifu_alipay_type).performClick();
		}
		((CheckBox) screen.findViewById(R.id.zhifu_alipay_ccountbalance)).setChecked(balance);
		screen.findViewById(R.id.zhifu_alipay_submit).performClick();
		StandIn.idle();
		return screen;
	}

	private BigDecimal balance() throws Exception {
		return (BigDecimal) StandIn.value("SELECT AvailableMoney FROM MemberAccounts WHERE MemberID=?", member);
	}

	@Test
	public void unpaidWritesNothing() throws Exception {
		AlipayActivity screen = pay(false, true);
		assertEquals("您已中途取消支付", ShadowToast.getTextOfLatestToast());
		assertEquals(StartActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// A cancelled payment must leave the order unpaid and the balance at 100.
		assertEquals(0, StandIn.value("SELECT IsOLinePay FROM ERCPreRentApply"));
		assertEquals(0, balance().compareTo(new BigDecimal("100")));
	}

	@Test
	public void paidDepositWithTheBalanceMarksTheOrderAndMovesTheBalance() throws Exception {
		AlipayMain.answer("9000");
		pay(true, true);
		assertEquals("订单已更新", ShadowToast.getTextOfLatestToast());
		assertEquals(1, StandIn.value("SELECT IsOLinePay FROM ERCPreRentApply"));
		// The deposit of 240 is recorded as OnLinePay. The whole balance of 100 is used, leaving
		// 0, and the member gets two MemberAccountTrans rows.
		assertEquals(240.0, (Double) StandIn.value("SELECT OnLinePay FROM ERCPreRentApply"), 0.001);
		assertEquals(0, balance().compareTo(BigDecimal.ZERO));
		assertEquals(2L, ((Number) StandIn.value("SELECT count(*) FROM MemberAccountTrans WHERE MemberID=?", member)).longValue());
	}

	@Test
	public void aBalanceThatCoversTheDepositPaysWithoutAlipay() throws Exception {
		// A balance of 500 covers the 240 deposit, so no answer is set here and the order is still
		// marked paid, leaving 500 - 240 = 260.
		StandIn.update("UPDATE MemberAccounts SET AvailableMoney=500");
		pay(true, true);
		assertEquals(1, StandIn.value("SELECT IsOLinePay FROM ERCPreRentApply"));
		assertEquals(0, balance().compareTo(new BigDecimal("260")));
	}

	@Test
	public void paidInFullWithoutTheBalance() throws Exception {
		AlipayMain.answer("9000");
		pay(false, false);
		// In these tests IsOLinePay 1 marks a paid deposit and 2 a full payment. With the box
		// cleared, the balance stays at 100.
		assertEquals(2, StandIn.value("SELECT IsOLinePay FROM ERCPreRentApply"));
		assertEquals(1200.0, (Double) StandIn.value("SELECT OnLinePay FROM ERCPreRentApply"), 0.001);
		assertEquals(0, balance().compareTo(new BigDecimal("100")));
	}

	@Test
	public void aPaymentTheOrderCouldNotRecordIsToldSo() throws Exception {
		// The check makes recording a full payment fail. The screen must then show the
		// account-error toast and neither success toast.
		StandIn.update("ALTER TABLE ERCPreRentApply ADD CHECK (IsOLinePay <> 2)");
		AlipayMain.answer("9000");
		pay(false, false);
		assertEquals("账户出现错误，请联系客服", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("订单已更新"));
		assertFalse(ShadowToast.showedToast("支付成功，订单已更新，请查看确认"));
	}
}
