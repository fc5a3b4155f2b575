/*
 * Loads one car's details and its eight images off the UI thread. doInBackground binds params[1..]
 * into the SQL in params[0] and builds a CarDetailInfo from the first row. publishProgress then
 * hands that detail to CallBack.getInfo on the UI thread, which returns the image SQL that the
 * worker thread waits for. Images are read from a per-car cache folder named after params[1], and
 * they are fetched from the server and cached only if any of the eight files fails to decode.
 * onPostExecute hands the finished detail to CallBack.getImg.
 */
package com.altaro.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.altaro.entity.CarDetailInfo;
import com.util.DBUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CarInfoDetailTask extends AsyncTask<Object, Void, Void> {

	public static interface CallBack {
		String getInfo(CarDetailInfo detail);

		void getImg(CarDetailInfo detail);
	}

	private CallBack cb;
	private CarDetailInfo detail;
	/**
	 * Volatile because onProgressUpdate writes it on the UI thread while doInBackground polls it
	 * every 10 ms on the worker thread.
	 */
	private volatile String sql;
	private static final String folder = Environment
			.getExternalStorageDirectory() + "/altaro/cache/";

	public CarInfoDetailTask(CallBack cb) {
		this.cb = cb;
	}

	@Override
	protected Void doInBackground(Object... params) {
		connectionServer(params);
		if (detail != null) {
			// onProgressUpdate runs on the UI thread and takes the image SQL from the callback
			// into sql, which getImage uses: it waits for it.
			publishProgress();
			while (sql == null) {
				SystemClock.sleep(10);
			}
			// params[1] serves twice: as the first bound query argument and as the car code that
			// names the cache folder.
			if (!getfile((String) params[1])) {
				getImage(sql, (String) params[1]);
			}
		}
		return null;
	}

	private void getImage(String sql, String carcode) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.prepareStatement(sql);
			Log.d("sjz", sql + ":" + carcode);
			// The image SQL is expected to take the car code as its first parameter.
			pst.setString(1, carcode);
			rst = pst.executeQuery();

			if (rst.next()) {
				// Slots 0 to 7 (columns 1 to 8) match the "<i>s.png" names that getfile reads back;
				// a null stream leaves that slot unset.
				for (int i = 0; i < 8; i++) {
					if (rst.getBinaryStream(i + 1) != null) {
						saveFile(rst.getBinaryStream(i + 1), i, carcode);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rst != null) {
					rst.close();
				}
				if (pst != null) {
					pst.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		sql = cb.getInfo(detail);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		cb.getImg(detail);
	}

	private void connectionServer(Object... params) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			conn = DBUtil.getConnection();
			if (params.length >= 1) {
				pst = conn.prepareStatement((String) params[0]);
				for (int i = 1; i < params.length; i++) {
					pst.setObject(i, params[i]);
				}

				rst = pst.executeQuery();

				// Only the first row is read. With no row, or on any exception, detail stays null,
				// so doInBackground skips the image steps and getImg receives null.
				if (rst.next()) {
					detail = new CarDetailInfo(rst.getString("erccode"),
							rst.getString("address"), rst.getInt("dleaseprice"),
							rst.getString("CarCase"), rst.getString("dictname"),
							rst.getString("UseAge"), rst.getString("model"),
							rst.getString("carlicense"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (rst != null) {
					rst.close();
				}
				if (pst != null) {
					pst.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only if all eight "<i>s.png" files decode; a failure partway leaves the earlier
	 * bitmaps already set on detail. A missing folder is created here so that saveFile can write
	 * into it later.
	 */
	private boolean getfile(String carcode) {
		boolean flag = false;
		File file = new File(folder + carcode);
		if (file.exists()) {

			try {
				for (int i = 0; i < 8; i++) {
					if (BitmapFactory
							.decodeFile(folder + carcode + "/" + i + "s.png") != null) {
						detail.setBitmap(BitmapFactory.decodeFile(folder
								+ carcode + "/" + i + "s.png"), i);
					} else {
						flag = false;
						throw new Exception();
					}
				}
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
				flag = false;
			}
		} else {
			file.mkdirs();
			flag = false;
		}
		return flag;
	}

	/**
	 * Decodes the stream once, writes it as "<i>d.png" at quality 100 and as "<i>s.png" at quality
	 * 20, and stores the decoded bitmap in slot i.
	 */
	private void saveFile(InputStream stream, int i, String carcode)
			throws IOException {
		File filed = new File(folder + carcode + "/" + i + "d.png");
		File files = new File(folder + carcode + "/" + i + "s.png");
		filed.createNewFile();
		files.createNewFile();
		FileOutputStream fosd = new FileOutputStream(filed);
		FileOutputStream fos = new FileOutputStream(files);
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fosd);
		fosd.flush();
		fosd.close();
		bitmap.compress(Bitmap.CompressFormat.PNG, 20, fos);
		fos.flush();
		fos.close();
		detail.setBitmap(bitmap, i);
	}
}
