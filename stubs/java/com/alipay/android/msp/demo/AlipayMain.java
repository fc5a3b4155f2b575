/*
 * Stand-in for Alipay's payment client (billing, which can't be had here). onAlipay answers the
 * given Handler at once with what == 1 and the client's result string, whose first {...} holds
 * the status. It answers unpaid (6001, the user cancelled); only a test's own call of answer()
 * makes it answer another status, such as 9000 (paid).
 */
package com.alipay.android.msp.demo;

import android.app.Activity;
import android.os.Handler;

public class AlipayMain {
	private static String status = "6001";
	private final Handler handler;

	/** For tests: the status the following payments answer. */
	public static void answer(String resultStatus) {
		status = resultStatus;
	}

	public AlipayMain(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public void onAlipay(double amount, String body, String subject) {
		String memo = "9000".equals(status) ? "支付成功" : "6001".equals(status) ? "用户中途取消" : "";
		handler.obtainMessage(1, "resultStatus={" + status + "};memo={" + memo + "};result={subject=\""
				+ subject + "\"&body=\"" + body + "\"&total_fee=\"" + amount + "\"}").sendToTarget();
	}
}
