/*
 * Looks up, off the UI thread, each member whose PAskCode equals the AskCode of the member with
 * the given mobile, along with that member's order count and summed online payment. doInBackground
 * builds one InviteInfo per result row. onPostExecute then hands the count, the summed fees and
 * the list to the callback on the UI thread.
 */
package com.altaro.earnings;

import android.os.AsyncTask;

import com.altaro.entity.InviteInfo;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The earnings of the member with the given mobile: the members who registered with its invite
 * code, each with its orders (not cancelled) and what it paid for them, and their total.
 */
public class EarningsTask extends AsyncTask<String, Void, List<InviteInfo>> {
	private earningsCallBack callBack;

	public EarningsTask(earningsCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected List<InviteInfo> doInBackground(String... mobile) {
		List<InviteInfo> invites = new ArrayList<InviteInfo>();
		Connection con = null;
		try {
			con = DBUtil.getConnection();
			// The LEFT JOIN keeps invitees with no orders as rows with count 0, and COALESCE turns
			// their NULL sum into 0. IsDelete = 0 sits in the join condition, so deleted orders
			// drop out without dropping the member. Only orders with IsOLinePay not 0 add their
			// OnLinePay.
			PreparedStatement ps = con.prepareStatement("SELECT m.ID, COUNT(o.ApplyID),"
					+ " COALESCE(SUM(CASE WHEN o.IsOLinePay <> 0 THEN o.OnLinePay ELSE 0 END), 0)"
					+ " FROM UAMemberInfo m LEFT JOIN ERCPreRentApply o ON o.ApplyUser = m.ID AND o.IsDelete = 0"
					+ " WHERE m.PAskCode = (SELECT AskCode FROM UAMemberInfo WHERE Mobile = ?)"
					+ " GROUP BY m.ID ORDER BY m.ID");
			ps.setString(1, mobile[0]);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				invites.add(new InviteInfo(rs.getInt(1), rs.getInt(2), rs.getDouble(3)));
			}
		} catch (Exception e) {
			// Any failure, including getting no connection, returns the list as filled so far, so
			// the callback gets an empty or partial list, never null.
			e.printStackTrace();
		} finally {
			try {
				if (con != null) {
					con.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return invites;
	}

	@Override
	protected void onPostExecute(List<InviteInfo> invites) {
		// Example: fees 30.0 and 0.0 give money 30.0 and a count of 2, because members without
		// paid orders still count.
		double money = 0;
		for (InviteInfo invite : invites) {
			money += invite.getFee();
		}
		callBack.getmoney(invites.size(), money, invites);
	}
}
