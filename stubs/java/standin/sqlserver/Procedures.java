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
import java.sql.Statement;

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
		addToAccount(con, memberId, "AvailableMoney", action == 1 ? amount.negate() : amount);
		PreparedStatement ps = con.prepareStatement("INSERT INTO MemberAccountTrans (MemberID, ServiceType, ServiceTransID,"
				+ " ActionType, Amount, TransTime) VALUES (?, 8, ?, ?, ?, CURRENT_TIMESTAMP)");
		ps.setInt(1, memberId);
		ps.setInt(2, transId);
		ps.setInt(3, action);
		ps.setBigDecimal(4, amount);
		ps.executeUpdate();
	}

	/**
	 * UP_APP_ERCBasicinfo_PP_ADD(@City, @MemberID, @Mobile, @Flag): the owner's store, unless the
	 * mobile has one: a new ERCCode "ERC9E" and four digits (private owners' codes start so), the
	 * largest in use + 1, in the city's area, also listed in UAERCUserInfo. Cars the member added
	 * before get its code.
	 */
	public static void ownerAdd(Connection con, String city, int memberId, String mobile, int flag)
			throws SQLException {
		PreparedStatement area = con.prepareStatement("SELECT AreaCode, PathCode FROM SYAreaInfo WHERE AreaName = ?");
		area.setString(1, city == null ? "" : city.replace("市", ""));
		ResultSet rs = area.executeQuery();
		boolean found = rs.next();
		addOwner(con, found ? rs.getString(1) : null, found ? rs.getString(2) : null, memberId, mobile);
	}

	/** The old form (@City, @PathCode, @MemberID, @Mobile, @Flag) of UP_APP_ERCBasicinfo_PP_ADD. */
	public static void ownerAdd(Connection con, String cityPart, String pathCode, int memberId, String mobile,
			int flag) throws SQLException {
		PreparedStatement area = con.prepareStatement("SELECT AreaCode FROM SYAreaInfo WHERE PathCode = ?");
		area.setString(1, pathCode);
		ResultSet rs = area.executeQuery();
		addOwner(con, rs.next() ? rs.getString(1) : null, pathCode, memberId, mobile);
	}

	private static void addOwner(Connection con, String areaCode, String pathCode, int memberId, String mobile)
			throws SQLException {
		PreparedStatement ps = con.prepareStatement("SELECT ERCCode FROM ERCBasicInfo WHERE RegMobile = ?");
		ps.setString(1, mobile);
		if (ps.executeQuery().next()) {
			return;
		}
		ResultSet codes = con.createStatement().executeQuery(
				"SELECT ERCCode FROM ERCBasicInfo WHERE LEFT(ERCCode, 5) = 'ERC9E'");
		int largest = 0;
		while (codes.next()) {
			try {
				largest = Math.max(largest, Integer.parseInt(codes.getString(1).substring(5).trim()));
			} catch (NumberFormatException e) {
				// not a number: no private owner's code
			}
		}
		String code = String.format("ERC9E%04d", largest + 1);
		ps = con.prepareStatement("INSERT INTO ERCBasicInfo (ERCCode, RegMobile, CreateUser, WorkItemAreaCode) VALUES (?, ?, ?, ?)");
		ps.setString(1, code);
		ps.setString(2, mobile);
		ps.setInt(3, memberId);
		ps.setString(4, areaCode);
		ps.executeUpdate();
		ps = con.prepareStatement("INSERT INTO UAERCUserInfo (ERCCode, Mobile) VALUES (?, ?)");
		ps.setString(1, code);
		ps.setString(2, mobile);
		ps.executeUpdate();
		for (String table : new String[] { "ERCCarInfoTest", "ERCCarInfo" }) {
			ps = con.prepareStatement("SELECT ID FROM " + table + " WHERE MemberID = ? AND ERCCode IS NULL ORDER BY ID");
			ps.setInt(1, memberId);
			ResultSet cars = ps.executeQuery();
			while (cars.next()) {
				numberCar(con, table, cars.getInt(1), code);
			}
		}
	}

	/** Gives the car the store's code and the next CarNumber of the store (code and three digits). */
	private static void numberCar(Connection con, String table, int carId, String code) throws SQLException {
		PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE ERCCode = ?");
		ps.setString(1, code);
		ResultSet rs = ps.executeQuery();
		rs.next();
		ps = con.prepareStatement("UPDATE " + table + " SET ERCCode = ?, CarNumber = ? WHERE ID = ?");
		ps.setString(1, code);
		ps.setString(2, code + String.format("%03d", rs.getInt(1) + 1));
		ps.setInt(3, carId);
		ps.executeUpdate();
	}

	/**
	 * UP_APP_ERCCarinfo_ADD(@Brand, @Price, @MemberID, @CarModel, @UseAge, @IsAutoGear, @CarLicense,
	 * @Mobile, @Autocriticism, @Displacement, @CarCase, 8 photos, @CarNumber, @Update, @Data,
	 * @IsPubilsh, @Color). @Update 0 adds a car (waiting for audit) under the owner's store;
	 * 1 changes the car @CarNumber: its data when @Data is 1, and the photos sent (empty ones stay).
	 */
	public static void carAdd(Connection con, int brand, float price, int memberId, int model, int useAge,
			int gear, String license, String mobile, String autocriticism, float displacement, String carCase,
			byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5, byte[] p6, byte[] p7, byte[] p8,
			String carNumber, int update, int data, int isPublish, String color) throws SQLException {
		int id;
		if (update == 0) {
			PreparedStatement ps = con.prepareStatement("INSERT INTO ERCCarInfoTest (MemberID, Mobile, AuditResult) VALUES (?, ?, 1)",
					Statement.RETURN_GENERATED_KEYS);
			ps.setInt(1, memberId);
			ps.setString(2, mobile);
			ps.executeUpdate();
			ResultSet key = ps.getGeneratedKeys();
			key.next();
			id = key.getInt(1);
			ps = con.prepareStatement("SELECT ERCCode FROM ERCBasicInfo WHERE RegMobile = ?");
			ps.setString(1, mobile);
			ResultSet owner = ps.executeQuery();
			if (owner.next()) {
				numberCar(con, "ERCCarInfoTest", id, owner.getString(1));
			}
		} else {
			PreparedStatement ps = con.prepareStatement("SELECT ID FROM ERCCarInfoTest WHERE CarNumber = ?");
			ps.setString(1, carNumber);
			ResultSet car = ps.executeQuery();
			if (!car.next()) {
				return;
			}
			id = car.getInt(1);
		}
		if (update == 0 || data == 1) {
			PreparedStatement ps = con.prepareStatement("UPDATE ERCCarInfoTest SET Brand = ?, DLeasePrice = ?,"
					+ " CarModel = ?, UseAge = ?, IsAutoGear = ?, CarLicense = ?, Autocriticism = ?,"
					+ " Displacement = ?, CarCase = ?, IsPubilsh = ?, Color = ? WHERE ID = ?");
			ps.setInt(1, brand);
			ps.setFloat(2, price);
			ps.setInt(3, model);
			ps.setInt(4, useAge);
			ps.setInt(5, gear);
			ps.setString(6, license);
			ps.setString(7, autocriticism);
			ps.setFloat(8, displacement);
			ps.setString(9, carCase);
			ps.setInt(10, isPublish);
			ps.setString(11, color);
			ps.setInt(12, id);
			ps.executeUpdate();
		}
		savePhotos(con, id, new byte[][] { p1, p2, p3, p4, p5, p6, p7, p8 });
	}

	/**
	 * The old form of UP_APP_ERCCarinfo_ADD, which answers 0: (@Flag, @Brand, @Price, @MemberID,
	 * @CarModel, @UseAge, @PathCode, @IsAutoGear, @CarLicense, @MemberIDText, @Autocriticism,
	 * @Displacement, @CarCase, 8 photos, @Update, @Data, 3 pictures of the model). The first owner
	 * screens keep their cars in ERCCarInfo, unpublished: @Update 0 adds the member's car, also to
	 * ERCCarInfoTest as the new form does, 1 changes the member's car with that licence in both.
	 * These screens send @IsAutoGear 1 for automatic and 2 for manual, which ERCCarInfo keeps;
	 * ERCCarInfoTest gets it in the car lists' coding (1 manual, any other value automatic): 0 and 1.
	 */
	public static int carAdd(Connection con, int flag, int brand, float price, int memberId, int model,
			int useAge, String pathCode, int gear, String license, String memberText, String autocriticism,
			float displacement, String carCase, byte[] p1, byte[] p2, byte[] p3, byte[] p4, byte[] p5,
			byte[] p6, byte[] p7, byte[] p8, int update, int data, byte[] carImage, byte[] bigImage,
			byte[] smallImage) throws SQLException {
		if (update == 0) {
			PreparedStatement ps = con.prepareStatement("INSERT INTO ERCCarInfo (MemberID, IsPubilsh) VALUES (?, 0)",
					Statement.RETURN_GENERATED_KEYS);
			ps.setInt(1, memberId);
			ps.executeUpdate();
			ResultSet key = ps.getGeneratedKeys();
			key.next();
			int id = key.getInt(1);
			ps = con.prepareStatement("SELECT ERCCode FROM ERCBasicInfo WHERE CreateUser = ?");
			ps.setInt(1, memberId);
			ResultSet owner = ps.executeQuery();
			if (owner.next()) {
				numberCar(con, "ERCCarInfo", id, owner.getString(1));
			}
			ps = con.prepareStatement("UPDATE ERCCarInfo SET CarLicense = ? WHERE ID = ?");
			ps.setString(1, license);
			ps.setInt(2, id);
			ps.executeUpdate();
			ps = con.prepareStatement("SELECT Mobile FROM UAMemberInfo WHERE ID = ?");
			ps.setInt(1, memberId);
			ResultSet member = ps.executeQuery();
			carAdd(con, brand, price, memberId, model, useAge, gear - 1, license, member.next() ? member.getString(1) : null,
					autocriticism, displacement, carCase, p1, p2, p3, p4, p5, p6, p7, p8, null, 0, 1, 0, null);
		}
		PreparedStatement ps = con.prepareStatement("UPDATE ERCCarInfo SET CarModel = ?, DLeasePrice = ?,"
				+ " UseAge = ?, AreaCode = ?, IsAutoGear = ?, Displacement = ? WHERE MemberID = ? AND CarLicense = ?");
		ps.setInt(1, model);
		ps.setFloat(2, price);
		ps.setString(3, String.valueOf(useAge));
		ps.setString(4, pathCode);
		ps.setInt(5, gear);
		ps.setFloat(6, displacement);
		ps.setInt(7, memberId);
		ps.setString(8, license);
		ps.executeUpdate();
		ps = con.prepareStatement("UPDATE ERCCarInfoTest SET CarModel = ?, UseAge = ?, IsAutoGear = ?, Displacement = ?"
				+ " WHERE MemberID = ? AND CarLicense = ?");
		ps.setInt(1, model);
		ps.setInt(2, useAge);
		ps.setInt(3, gear - 1);
		ps.setFloat(4, displacement);
		ps.setInt(5, memberId);
		ps.setString(6, license);
		ps.executeUpdate();
		return 0;
	}

	private static final String[] PHOTOS = { "LeftBeforeImg", "RightBeforeImg", "LeftAfterImg", "SideParkingImg",
			"DriveInteriorImg", "FrontInteriorImg", "FrontInteriorImg1", "BackInteriorImg" };

	/** Keeps the photos sent (an empty one stays as it was) in ERCCarImages under the car's number. */
	private static void savePhotos(Connection con, int carId, byte[][] photos) throws SQLException {
		PreparedStatement ps = con.prepareStatement("SELECT CarNumber FROM ERCCarInfoTest WHERE ID = ?");
		ps.setInt(1, carId);
		ResultSet rs = ps.executeQuery();
		rs.next();
		String carNumber = rs.getString(1);
		if (carNumber == null) {
			return;
		}
		ps = con.prepareStatement("MERGE INTO ERCCarImages (CarID) KEY (CarID) VALUES (?)");
		ps.setString(1, carNumber);
		ps.executeUpdate();
		for (int i = 0; i < PHOTOS.length; i++) {
			if (photos[i] != null && photos[i].length > 0) {
				ps = con.prepareStatement("UPDATE ERCCarImages SET " + PHOTOS[i] + " = ? WHERE CarID = ?");
				ps.setBytes(1, photos[i]);
				ps.setString(2, carNumber);
				ps.executeUpdate();
			}
		}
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
		addToAccount(con, memberId, "AvailablePoints", points);
	}

	/** Adds to a column of the member's MemberAccounts row, which it makes when there is none. */
	private static void addToAccount(Connection con, int memberId, String column, Object change)
			throws SQLException {
		PreparedStatement ps = con.prepareStatement(
				"UPDATE MemberAccounts SET " + column + " = " + column + " + ? WHERE MemberID = ?");
		ps.setObject(1, change);
		ps.setInt(2, memberId);
		if (ps.executeUpdate() == 0) {
			ps = con.prepareStatement("INSERT INTO MemberAccounts (MemberID, " + column + ") VALUES (?, ?)");
			ps.setInt(1, memberId);
			ps.setObject(2, change);
			ps.executeUpdate();
		}
	}
}
