/*
 * Launches SplashScreenActivity under Robolectric and checks its start-up effects. These are the
 * position held in PostionUtil, the files created under /sdcard, the copy of car models from the
 * server table ERCCarModel into the local carModel table, and the screen that opens after the
 * delay. Driver.reset names the database that the server connection uses. The tests that check
 * navigation advance the main looper by two seconds before reading the next started activity.
 */
package com.garlato.ercandroidportal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.galdeno.util.MyDBOpenHelper;
import com.util.DBUtil;
import com.util.PostionUtil;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.sqlserver.Driver;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Driver.reset("FJERCCoreDB");
	}

	@Test
	public void appStartLocatesAndCopiesAssets() throws Exception {
		// The expected latitude comes from the location.lat system property, falling back to
		// 26.0745, and must match exactly.
		assertEquals(Double.parseDouble(System.getProperty("location.lat", "26.0745")), PostionUtil.lat, 0);
		assertEquals(0, PostionUtil.locatCode);
		assertTrue(new File("/sdcard/CarRental/CarPhoto/").isDirectory());
		byte[] asset = app.getAssets().open("image1.png").readAllBytes();
		// The copy keeps the asset's bytes but is named Image1.png.
		assertArrayEquals(asset, Files.readAllBytes(new File("/sdcard/CarRental/cacheImage/Image1.png").toPath()));
	}

	@Test
	public void copiesServerModelsThenOpensGuideOnFirstRun() throws Exception {
		Connection con = DBUtil.getConnection();
		PreparedStatement ps = con.prepareStatement(
				"INSERT INTO ERCCarModel(ID,Model,ParentID,IsDelete,ModelCase,IsShowIndex,SmallImage) VALUES (?,?,-1,0,'',1,?)");
		for (int id = 1; id <= 120; id++) {
			ps.setInt(1, id);
			ps.setString(2, "model" + id);
			// Each row's SmallImage is one byte equal to its ID; for example, ID 20 holds {20}.
			// IDs stop at 120, so the byte cast never wraps.
			ps.setBytes(3, new byte[] { (byte) id });
			ps.executeUpdate();
		}
		con.close();
		SQLiteDatabase local = new MyDBOpenHelper(app).getWritableDatabase();
		ContentValues present = new ContentValues();
		present.put("ID", 3);
		present.put("Model", "local");
		local.insert("carModel", null, present);
		local.close();

		// Threads are snapshotted before launch so that only the new threads with default Thread-
		// names are joined. Each is joined for up to 30 seconds before the local table is read.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(30000);
			}
		}

		local = new MyDBOpenHelper(app).getReadableDatabase();
		Cursor c = local.rawQuery("select ID, Model, SmallImage from carModel order by ID", null);
		Set<Integer> ids = new HashSet<Integer>();
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
			if (c.getInt(0) == 20) {
				assertEquals("model20", c.getString(1));
				assertArrayEquals(new byte[] { 20 }, c.getBlob(2));
			}
			if (c.getInt(0) == 3) {
				assertEquals("local", c.getString(1));
			}
		}
		c.close();
		local.close();
		// Only 118 of the 120 server IDs arrive. ID 3 is among them but keeps its local Model
		// rather than the server's.
		assertEquals(118, ids.size());
		assertTrue(ids.contains(10) && ids.contains(20) && ids.contains(120));

		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void opensHomeOnceTheGuideWasSeen() {
		// With this directory present, the splash opens StartActivity instead of GuideActivity.
		new File(Environment.getExternalStorageDirectory(), "AltaRo/background/1.0").mkdirs();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
	}
}
