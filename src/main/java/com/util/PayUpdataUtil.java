package com.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

/** Changes a member's account money through the server's UP_APP_ERCMemberPayChange. */
public class PayUpdataUtil {

	/**
	 * type 0 credits and 1 debits the amount to the member's MemberAccounts.AvailableMoney;
	 * transId is the procedure's ServiceTransID.
	 */
	public static void payChange(Connection con, int type, float amount, int transId, int memberId)
			throws SQLException {
		CallableStatement call = con.prepareCall("{call UP_APP_ERCMemberPayChange(?,?,?,?)}");
		call.setInt(1, type);
		call.setBigDecimal(2, new java.math.BigDecimal(Float.toString(amount)));
		call.setInt(3, transId);
		call.setInt(4, memberId);
		call.execute();
		call.close();
	}
}
