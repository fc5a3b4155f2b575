/*
 * Startup screen that starts the navigation engine, copies new car-model rows from a remote
 * database into the local carModel table on a background thread, and opens the next screen after a
 * two-second delay. The delayed runnable and the copy thread run independently, so the next screen
 * can open and this activity can finish while the copy is still running. Which screen opens
 * depends on whether a background directory named after the app's version name exists on external
 * storage. If the navigation engine fails to start, the activity shows a message and finishes.
 */
package com.garlato.ercandroidportal;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.altaro.BaseAct;
import com.galdeno.util.MyDBOpenHelper;
import com.util.DBUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.commons.io.IOUtils;

public class SplashScreenActivity extends BaseAct {
	boolean isReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.startactivity);
		// The storage root comes from getSdcardDir, which is null when external storage is not
		// mounted. Engine start-up results arrive in mNaviEngineInitListener, and the
		// authorisation callback ignores its result.
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
					}
				});
		// Runs on the main thread two seconds after onCreate. A missing version directory sends
		// the user to GuideActivity and an existing one sends them to StartActivity. Calling
		// finish() removes the splash screen from the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				File dirFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/AltaRo/background/" + getVersionName());
				Intent mainIntent = null;
				if (!dirFile.exists()) {
					mainIntent = new Intent(SplashScreenActivity.this,
							GuideActivity.class);
				} else {
					mainIntent = new Intent(SplashScreenActivity.this,
							StartActivity.class);
				}
				SplashScreenActivity.this.startActivity(mainIntent);
				SplashScreenActivity.this.finish();
			}
		}, 2000);
		// The copy runs on its own thread because it does blocking SQLite and JDBC network work,
		// which Android does not allow on the main thread.
		new Thread(insertData).start();
	}

	/**
	 * Creates the background directory if it is absent. If the directory exists and holds
	 * background.png, the method decodes that file. In both cases it starts saveFileRunnable on a
	 * new thread.
	 */
	private void initImage() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/AltaRo/background");
		if (!file.exists()) {
			file.mkdirs();
		} else {
			File file2 = new File(Environment.getExternalStorageDirectory()
					+ "/AltaRo/background/background.png");
			if (file2.exists()) {
				@SuppressWarnings("unused")
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory()
							+ "/AltaRo/background/" + "background.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		new Thread(saveFileRunnable).start();
	}

	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {

		}
	};

	/**
	 * Writes the bitmap to background.png under the background directory, creating the directory
	 * first, and compresses it as JPEG at quality 80. The stream is closed only on success, so an
	 * exception from compress or flush propagates to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ "/AltaRo/background");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(Environment.getExternalStorageDirectory()
				+ "/AltaRo/background/background.png");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Opens a GET connection with a five-second connect timeout and returns the response body only
	 * for HTTP 200. Any other status yields null, so callers must check for null, and the caller
	 * must close the returned stream.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Incremental sync that starts from the highest local id and pulls remote rows in ID windows
	 * of ten, inserting each row not already stored locally.
	 */
	private Runnable insertData = new Runnable() {
		@Override
		public void run() {
			int id = 0;
			int maxId = 0;
			Connection con = null;
			MyDBOpenHelper myHelper = new MyDBOpenHelper(SplashScreenActivity.this);
			SQLiteDatabase db = myHelper.getWritableDatabase();
			Cursor c = null;
			try {
				// max(id) gives the highest id already copied, so the remote fetch starts just
				// above it.
				c = db.query("carModel", new String[]{"max(id) as max"}, null, null,
						null, null, null);
				if (c.moveToNext()) {
					id = c.getInt(c.getColumnIndex("max"));
					c.close();
				}
				con = DBUtil.getConnection();
				String sql = "SELECT ID,Model,ParentID,IsDelete,ModelCase,IsShowIndex,SmallImage FROM ERCCarModel WHERE ID > ? AND ID <= ?";
				String sql2 = "SELECT max(id) id FROM ERCCarModel";
				PreparedStatement pstc2 = con.prepareStatement(sql2);
				ResultSet rs = pstc2.executeQuery();
				// If the remote table is empty, JDBC's getInt returns 0 for the NULL max, so maxId
				// stays 0 and the loop body never runs.
				if(rs.next()){
					 maxId = rs.getInt("id");
				}
				int rowCount;
				// i counts rows received, not IDs, and the loop stops once i reaches the remote
				// max ID or a window returns no rows. Example: with local max 20 and remote max
				// 35, the first query asks for IDs 21 to 30. If it returns 10 rows, i becomes 10
				// and id becomes 30, and the next query asks for IDs 31 to 40.
				for (int i = 0; i < maxId; i += rowCount) {
					PreparedStatement preparedStatement = con
							.prepareStatement(sql);
					preparedStatement.setInt(1, id);
					preparedStatement.setInt(2, id +10);
					ResultSet resultSet = preparedStatement.executeQuery();
					id = id + 10;
					rowCount = 0;
					while (resultSet.next()) {
						rowCount++;
						int modelId = resultSet.getInt("ID");
						String model = resultSet.getString("Model");
						int parentID = resultSet.getInt("ParentID");
						int isDelete = resultSet.getInt("IsDelete");
						String modelCase = resultSet.getString("ModelCase");
						int isShowIndex = resultSet.getInt("IsShowIndex");
						InputStream binaryStream = resultSet
								.getBinaryStream("SmallImage");
						c = db.rawQuery("select id from carModel where id = ?",
								new String[] { modelId + "" });
						// skip models that are already stored locally
						if (c.moveToNext()) {
							c.close();
							continue;
						}
						c.close();
						byte[] smallImage = null;
						// A NULL image column leaves SmallImage stored as null in the local row.
						if (binaryStream != null) {
							smallImage = IOUtils.toByteArray(binaryStream);
						} else {
							smallImage = null;
						}
						ContentValues cv = new ContentValues();
						cv.put("ID", modelId);
						cv.put("Model", model);
						cv.put("ParentID", parentID);
						cv.put("IsDelete", isDelete);
						cv.put("ModelCase", modelCase);
						cv.put("IsShowIndex", isShowIndex);
						cv.put("SmallImage", smallImage);
						db.insert("carModel", null, cv);
					}
					// An empty window ends the copy at once, even if the loop bound has not been
					// reached.
					if(rowCount==0){return;}
				}
			} catch (Exception e) {
				// Any SQL or I/O failure ends the whole copy, and rows inserted before it stay in
				// the local table.
				e.printStackTrace();
				System.out.println("SplashScreenActivity.insertData:" + e + ":" + e.getMessage());
			} finally {
				// Cleanup runs on every exit path, including the early return on an empty window.
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
				if (myHelper != null) {
					myHelper.close();
				}
			}
		}
	};


	/**
	 * Only failure is handled: it shows a long toast and finishes this activity.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
			Toast.makeText(SplashScreenActivity.this,
					"导航初始化失败,请检查网络下您的网络跟GPS是否开启", Toast.LENGTH_LONG)
					.show();
			SplashScreenActivity.this.finish();
		}
	};

	/**
	 * Returns null when external storage is not mounted, and the navigation engine receives that
	 * value as its storage directory.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Falls back to an empty string if the package info cannot be found, which makes the splash
	 * screen check the background directory itself.
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		String versionName = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
