package standin.sqlserver;

import static org.junit.Assert.assertEquals;

import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The T-SQL forms the app sends that the stand-in mends before H2 runs them. */
public class DriverTest {
	private Connection con;

	@Before
	public void open() throws Exception {
		con = DBUtil.getConnection();
		Statement st = con.createStatement();
		st.execute("CREATE TABLE Probe (ID INT IDENTITY PRIMARY KEY, Name VARCHAR(20), At DATETIME)");
		st.close();
	}

	@After
	public void close() throws Exception {
		con.createStatement().execute("DROP TABLE Probe");
		con.close();
	}

	@Test
	public void identityBatchRunsAsItsInsert() throws Exception {
		PreparedStatement ps = con.prepareStatement(
				"insert into Probe(Name,At) values (?,?)  SELECT @@IDENTITY AS returnName");
		ps.setString(1, "a");
		ps.setString(2, "2014-01-05 09:05:00");
		assertEquals(1, ps.executeUpdate());
		assertEquals(1, count("SELECT count(*) FROM FJERCCoreDB.dbo.Probe WHERE Name = 'a'"));
	}

	@Test
	public void sqlServerDatetimeFormsAreRead() throws Exception {
		PreparedStatement ps = con.prepareStatement("insert into Probe(Name,At) values (?,?)");
		ps.setString(1, "colon-ms");
		ps.setString(2, "2014-01-05 09:05:07:7");
		ps.executeUpdate();
		ps.setString(1, "unpadded");
		ps.setObject(2, "2014-1-5 9:5:00:00");
		ps.executeUpdate();
		assertEquals(1, count("SELECT count(*) FROM Probe WHERE At = '2014-01-05 09:05:07.007'"));
		assertEquals(1, count("SELECT count(*) FROM Probe WHERE At = '2014-1-5 9:5:00:00'"));
		assertEquals("2014-01-05 09:05:07.007", Driver.datetime("2014-1-5 9:5:7:7"));
		assertEquals("not a date", Driver.datetime("not a date"));
	}

	private int count(String sql) throws Exception {
		ResultSet rs = con.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}
}
