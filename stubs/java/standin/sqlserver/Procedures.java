/*
 * Stand-in for the company's SQL Server stored procedures, registered in H2 by schema.sql and
 * written from the app's calls of them.
 */
package standin.sqlserver;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Procedures {
	/** Points a member earns with each order. */
	static final int ORDER_POINTS = 10;
	/** Points the inviter earns when a new member registers with the inviter's code. */
	static final int INVITE_POINTS = 100;

	/**
	 * UP_APP_ERCMemberpointChange(@Type, @Code, @MemberID). 'MOrder': the member earns the order's
	 * points. 'ERCReg': a code that is another member's invite code is recorded as the one the
	 * member registered with, and that member earns the invite's points; other codes change nothing.
	 */
	public static void memberPointChange(Connection con, String type, String code, int memberId)
			throws SQLException {
		if ("MOrder".equals(type)) {
			addPoints(con, memberId, ORDER_POINTS);
		} else if ("ERCReg".equals(type) && code != null) {
			PreparedStatement ps = con.prepareStatement(
					"UPDATE UAMemberInfo SET PAskCode = ? WHERE ID = ? AND PAskCode IS NULL"
							+ " AND EXISTS (SELECT 1 FROM UAMemberInfo WHERE AskCode = ? AND ID <> ?)");
			ps.setString(1, code.trim());
			ps.setInt(2, memberId);
			ps.setString(3, code.trim());
			ps.setInt(4, memberId);
			if (ps.executeUpdate() == 1) {
				PreparedStatement inviter = con.prepareStatement(
						"SELECT ID FROM UAMemberInfo WHERE AskCode = ?");
				inviter.setString(1, code.trim());
				ResultSet rs = inviter.executeQuery();
				rs.next();
				addPoints(con, rs.getInt(1), INVITE_POINTS);
			}
		}
	}

	/**
	 * UP_APP_ERCMemberPayChange(@ActionType, @Amount, @ServiceTransID, @MemberID): action 0 credits
	 * and 1 debits the member's money; the change is recorded with ServiceType 8 (the app).
	 */
	public static void memberPayChange(Connection con, int action, BigDecimal amount, int transId,
			int memberId) throws SQLException {
		BigDecimal change = action == 1 ? amount.negate() : amount;
		PreparedStatement ps = con.prepareStatement(
				"UPDATE MemberAccounts SET AvailableMoney = AvailableMoney + ? WHERE MemberID = ?");
		ps.setBigDecimal(1, change);
		ps.setInt(2, memberId);
		if (ps.executeUpdate() == 0) {
			ps = con.prepareStatement("INSERT INTO MemberAccounts (MemberID, AvailableMoney) VALUES (?, ?)");
			ps.setInt(1, memberId);
			ps.setBigDecimal(2, change);
			ps.executeUpdate();
		}
		ps = con.prepareStatement("INSERT INTO MemberAccountTrans (MemberID, ServiceType, ServiceTransID,"
				+ " ActionType, Amount, TransTime) VALUES (?, 8, ?, ?, ?, CURRENT_TIMESTAMP)");
		ps.setInt(1, memberId);
		ps.setInt(2, transId);
		ps.setInt(3, action);
		ps.setBigDecimal(4, amount);
		ps.executeUpdate();
	}

	private static void addPoints(Connection con, int memberId, int points) throws SQLException {
		PreparedStatement ps = con.prepareStatement(
				"UPDATE MemberAccounts SET AvailablePoints = AvailablePoints + ? WHERE MemberID = ?");
		ps.setInt(1, points);
		ps.setInt(2, memberId);
		if (ps.executeUpdate() == 0) {
			ps = con.prepareStatement("INSERT INTO MemberAccounts (MemberID, AvailablePoints) VALUES (?, ?)");
			ps.setInt(1, memberId);
			ps.setInt(2, points);
			ps.executeUpdate();
		}
	}
}
