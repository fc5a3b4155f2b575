package com.util;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a connection to the company's SQL Server. Driver, URL, user and password come from the
 * system properties db.driver, db.url, db.user and db.password, so a run can point the app at
 * another server; the defaults are the jTDS connection that the screens' inline connections use.
 */
public class DBUtil {

	public static Connection getConnection() throws Exception {
		Class.forName(System.getProperty("db.driver", "net.sourceforge.jtds.jdbc.Driver"));
		return DriverManager.getConnection(
				System.getProperty("db.url", "jdbc:jtds:sqlserver://203.0.113.10:1433/FJERCCoreDB"),
				System.getProperty("db.user", "YOUR_DB_USER"),
				System.getProperty("db.password", "YOUR_DB_PASSWORD"));
	}
}
