/*
 * Stand-in for the company's SQL Server (it can't be had here): a JDBC driver that hands the app's
 * statements to an in-memory H2 database in MSSQLServer mode, named FJERCCoreDB with the schema dbo,
 * so that three-part names such as FJERCCoreDB.dbo.ERCBasicInfo resolve. The schema and the stored
 * procedures come from standin/schema.sql on the class path, run once per database.
 *
 * URL: jdbc:standin:sqlserver:FJERCCoreDB. Runs point DBUtil at it with the system properties
 * db.driver=standin.sqlserver.Driver and db.url=jdbc:standin:sqlserver:FJERCCoreDB.
 *
 * H2 lacks two T-SQL forms that the app sends, so they are turned into forms it runs, as SQL Server
 * would take them: the batch "INSERT ... SELECT @@IDENTITY AS name" run with executeUpdate (the
 * SELECT's result is never read), and datetime strings in SQL Server's forms
 * "yyyy-M-d H:m:s:ms" (colon before the milliseconds) and "yyyy-M-d H:m:s" with unpadded parts.
 * An empty string bound to a datetime parameter is 1900-01-01 00:00:00, as SQL Server reads it.
 */
package standin.sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
	public static final String PREFIX = "jdbc:standin:sqlserver:";
	private static final Set<String> initialised = new HashSet<String>();
	private static final Pattern IDENTITY_BATCH = Pattern.compile(
			"(?is)^(\\s*insert\\b.*?);?\\s*select\\s+@@identity\\s+as\\s+\\w+\\s*;?\\s*$");
	private static final Pattern DATETIME = Pattern.compile(
			"(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2})(?::(\\d{1,3}))?");
	private static final Pattern QUOTED_DATETIME = Pattern.compile("'(" + DATETIME.pattern() + ")'");

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(PREFIX.length());
		Connection h2 = DriverManager.getConnection(h2Url(name), "sa", "");
		synchronized (initialised) {
			if (initialised.add(name)) {
				Statement st = h2.createStatement();
				st.execute("RUNSCRIPT FROM 'classpath:/standin/schema.sql' CHARSET 'UTF-8'");
				st.close();
			}
		}
		return (Connection) wrap(h2, Connection.class);
	}

	/** Drops everything in the named database; the next connection lays the schema anew. */
	public static void reset(String name) throws SQLException {
		Connection h2 = DriverManager.getConnection(h2Url(name), "sa", "");
		Statement st = h2.createStatement();
		st.execute("DROP ALL OBJECTS");
		st.close();
		h2.close();
		synchronized (initialised) {
			initialised.remove(name);
		}
	}

	private static String h2Url(String name) {
		return "jdbc:h2:mem:" + name + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1"
				+ ";INIT=CREATE SCHEMA IF NOT EXISTS DBO\\;SET SCHEMA DBO";
	}

	/** The statement as H2 runs it: the identity batch loses its SELECT, datetimes take the form H2 reads. */
	public static String translate(String sql) {
		Matcher batch = IDENTITY_BATCH.matcher(sql);
		if (batch.matches()) {
			sql = batch.group(1);
		}
		Matcher m = QUOTED_DATETIME.matcher(sql);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(out, Matcher.quoteReplacement("'" + datetime(m.group(1)) + "'"));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** A datetime string in SQL Server's forms as H2 reads it; any other value as it is. */
	public static Object datetime(Object value) {
		if (!(value instanceof String)) {
			return value;
		}
		Matcher m = DATETIME.matcher((String) value);
		if (!m.matches()) {
			return value;
		}
		String millis = m.group(7) == null ? "" : String.format(".%03d", Integer.parseInt(m.group(7)));
		return String.format("%s-%02d-%02d %02d:%02d:%02d%s", m.group(1), Integer.parseInt(m.group(2)),
				Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
				Integer.parseInt(m.group(6)), millis);
	}

	private static Object wrap(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (args != null && args.length > 0 && args[0] instanceof String
								&& (name.startsWith("prepare") || name.startsWith("execute")
										|| name.equals("addBatch"))) {
							args[0] = translate((String) args[0]);
						}
						if (args != null && args.length == 2 && args[0] instanceof Integer
								&& (name.equals("setString") || name.equals("setObject"))) {
							args[1] = datetime(args[1]);
							if ("".equals(args[1]) && ((PreparedStatement) target).getParameterMetaData()
									.getParameterType((Integer) args[0]) == Types.TIMESTAMP) {
								args[1] = "1900-01-01 00:00:00";
							}
						}
						Object result;
						try {
							result = method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if (result instanceof CallableStatement) {
							return wrap(result, CallableStatement.class);
						}
						if (result instanceof PreparedStatement) {
							return wrap(result, PreparedStatement.class);
						}
						if (result instanceof Statement) {
							return wrap(result, Statement.class);
						}
						return result;
					}
				});
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
