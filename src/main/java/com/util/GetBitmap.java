/*
 * Finds the image of the car model map.get("id") and stores it in the map as "img". The local
 * SQLite carModel table is read first and the server's ERCCarModel table second. A server hit that
 * decodes is put into the map and also written to carModel, so the next call for that id is
 * answered locally. Both stages print and swallow their errors, so a failure leaves the map
 * without "img" instead of throwing.
 */
package com.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galdeno.util.MyDBCon;
import com.galdeno.util.MyDBOpenHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

/**
 * Puts the image of the car model map.get("id") into the map as "img": from the local carModel
 * table, else from the server's ERCCarModel, which is then kept locally.
 */
public class GetBitmap {

	/**
	 * map.get("id") must be an Integer. The local query turns it into a string, but the server
	 * query casts it, so any other type makes the second stage end in a caught ClassCastException.
	 */
	public static void getCarImage(Map<String, Object> map, Context context) {
		MyDBCon dbcon = new MyDBCon(context);
		try {
			Cursor cursor = dbcon.rawQuery("select SmallImage, CarImage from carModel where id = ?", "" + map.get("id"));
			Bitmap bitmap = null;
			if (cursor.moveToFirst()) {
				// SmallImage is preferred, and CarImage is read only when SmallImage is SQL NULL.
				// A SmallImage that will not decode leaves bitmap null, so the server is asked
				// next; CarImage is not tried in that case.
				bitmap = decode(cursor.isNull(0) ? cursor.getBlob(1) : cursor.getBlob(0));
			}
			cursor.close();
			if (bitmap != null) {
				map.put("img", bitmap);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbcon.closeAll();
		}
		Connection conn = null;
		try {
			conn = DBUtil.getConnection();
			PreparedStatement pst = conn.prepareStatement("SELECT ID,Model,ParentID,IsDelete,ModelCase,IsShowIndex,SmallImage FROM ERCCarModel WHERE ID = ?");
			pst.setInt(1, (Integer) map.get("id"));
			ResultSet rst = pst.executeQuery();
			if (rst.next()) {
				byte[] image = rst.getBytes("SmallImage");
				Bitmap bitmap = decode(image);
				if (bitmap != null) {
					map.put("img", bitmap);
					ContentValues cv = new ContentValues();
					cv.put("ID", rst.getInt("ID"));
					cv.put("Model", rst.getString("Model"));
					cv.put("ParentID", rst.getInt("ParentID"));
					cv.put("IsDelete", rst.getInt("IsDelete"));
					cv.put("ModelCase", rst.getString("ModelCase"));
					cv.put("IsShowIndex", rst.getInt("IsShowIndex"));
					cv.put("SmallImage", image);
					MyDBOpenHelper helper = new MyDBOpenHelper(context);
					SQLiteDatabase db = helper.getWritableDatabase();
					// replace is used instead of insert, so a row that clashes on a unique column
					// is overwritten rather than failing. A row is only written when the server
					// image decoded.
					db.replace("carModel", null, cv);
					db.close();
					helper.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Bitmap decode(byte[] image) {
		return image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
