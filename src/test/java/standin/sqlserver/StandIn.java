package standin.sqlserver;

import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Tests' access to the SQL Server stand-in, and AsyncTasks run as soon as they are started. */
public final class StandIn {

	/** An empty database with the schema, and AsyncTasks that run inline. */
	public static void reset() throws Exception {
		Driver.reset("FJERCCoreDB");
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** The rows the start command puts into the stand-in (stubs/resources/standin/rows.sql). */
	public static void rows() throws Exception {
		Connection con = DBUtil.getConnection();
		try {
			con.createStatement().execute("RUNSCRIPT FROM 'classpath:/standin/rows.sql' CHARSET 'UTF-8'");
		} finally {
			con.close();
		}
	}

	public static int update(String sql, Object... args) throws Exception {
		Connection con = DBUtil.getConnection();
		try {
			return prepare(con, sql, args).executeUpdate();
		} finally {
			con.close();
		}
	}

	/** The first column of the first row, or null. */
	public static Object value(String sql, Object... args) throws Exception {
		Connection con = DBUtil.getConnection();
		try {
			ResultSet rs = prepare(con, sql, args).executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			con.close();
		}
	}

	/** Runs what the main thread has been posted (the tasks' results). */
	public static void idle() {
		ShadowLooper.shadowMainLooper().idle();
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
}
