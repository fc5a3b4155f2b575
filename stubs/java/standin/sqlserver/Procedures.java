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

	/** UP_APP_ERCCarAccident: stores the claim of an order with its four photos. */
	public static void carAccident(Connection con, String contact, String carNumber, int applyId,
			String owner, String description, String place, byte[] photo1, byte[] photo2, byte[] photo3,
			byte[] photo4) throws SQLException {
		PreparedStatement ps = con.prepareStatement("INSERT INTO ERCCarAccident (Contact, CarNumber, ApplyID,"
				+ " Owner, Description, Place, Photo1, Photo2, Photo3, Photo4, CreateTime)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)");
		ps.setString(1, contact);
		ps.setString(2, carNumber);
		ps.setInt(3, applyId);
		ps.setString(4, owner);
		ps.setString(5, description);
		ps.setString(6, place);
		ps.setBytes(7, photo1);
		ps.setBytes(8, photo2);
		ps.setBytes(9, photo3);
		ps.setBytes(10, photo4);
		ps.executeUpdate();
	}

	/**
	 * CommonDataBast_CarList_WebApp(@BrandID, @Area, @UsedType, @Low, @High, @PriceColumn,
	 * @OwnerWhere, @Flag, @Where, @Page, @PageSize, @Top): a page (0-based) of the published cars
	 * whose price column lies between @Low and @High, in the area named (blank: any), the SQL
	 * fragments @OwnerWhere and @Where appended to the condition, cheapest first (then by CarNumber). Every car is of the
	 * one usage type the app asks for. The by-price list ignores @BrandID.
	 */
	public static ResultSet carList(Connection con, int brandId, String area, String usedType, String low,
			String high, String priceColumn, String ownerWhere, int flag, String where, int page,
			int pageSize, int top) throws SQLException {
		return cars(con, 0, area, low, high, priceColumn, ownerWhere, where, page, pageSize);
	}

	/** CommonDataBast_CarList_WebApp2: the same list, of the brand @BrandID (a brand's ERCCarModel.ID). */
	public static ResultSet carListByBrand(Connection con, int brandId, String area, String usedType,
			String low, String high, String priceColumn, String ownerWhere, int flag, String where,
			int page, int pageSize, int top) throws SQLException {
		return cars(con, brandId, area, low, high, priceColumn, ownerWhere, where, page, pageSize);
	}

	private static ResultSet cars(Connection con, int brandId, String area, String low, String high,
			String priceColumn, String ownerWhere, String where, int page, int pageSize)
			throws SQLException {
		if (con.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
			// H2 asks once, with no arguments, for the columns the procedure answers
			priceColumn = "a.DLeasePrice";
			ownerWhere = where = "";
			low = high = "0";
		}
		boolean anyArea = area == null || area.trim().isEmpty();
		PreparedStatement ps = con.prepareStatement("SELECT m.ParentID AS Brand, a.Reputation,"
				+ " m.Model AS ModelZW, a.DLeasePrice AS OrderPrice, a.Displacement AS DisplaceMent,"
				+ " a.IsAutoGear, a.CarNumber, a.CarModel AS carmodel"
				+ " FROM ERCCarInfo a JOIN ERCCarModel m ON a.CarModel = m.ID"
				+ " LEFT JOIN ERCBasicInfo d ON d.ERCCode = a.ERCCode"
				+ " WHERE a.Status <> 3 AND a.IsDelete = 0 AND a.IsPubilsh = 1"
				+ " AND " + priceColumn + " BETWEEN ? AND ?"
				+ " AND (? OR EXISTS (SELECT 1 FROM SYAreaInfo c WHERE c.AreaName = ?"
				+ " AND (c.AreaCode = d.WorkItemAreaCode OR c.PathCode = a.AreaCode)))"
				+ " AND (? = 0 OR m.ParentID = ?) " + ownerWhere + " " + where
				+ " ORDER BY " + priceColumn + ", a.CarNumber OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
		ps.setInt(1, Integer.parseInt(low.trim()));
		ps.setInt(2, Integer.parseInt(high.trim()));
		ps.setBoolean(3, anyArea);
		ps.setString(4, anyArea ? "" : area.trim());
		ps.setInt(5, brandId);
		ps.setInt(6, brandId);
		ps.setInt(7, page * pageSize);
		ps.setInt(8, pageSize);
		return ps.executeQuery();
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
