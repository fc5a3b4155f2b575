/*
 * Loads a page of car models and attaches an image to each. doInBackground runs the caller's
 * query, keeps the rows after the first count as maps and advances count. For each map it then
 * looks up the image in the local carModel table through MyDBCon. On a miss it reads the model row
 * from the server table ERCCarModel, decodes the image and inserts the row into carModel, so the
 * next lookup for that id finds it locally. No progress dialog is shown; onPostExecute passes the
 * list and the new count to CallBack.doCallBack.
 */
package com.altaro.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.galdeno.util.MyDBCon;
import com.util.DBUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCarImageTask extends AsyncTask<Object, Void, Void> {

	public static interface CallBack {
		void doCallBack(List<Map<String, Object>> list,int count);
	}
	
	private CallBack cb;
	private MyDBCon dbcon;
	private List<Map<String, Object>> list = null;
	private int rowCount;
	/**
	 * Rows up to this number are skipped, and each kept row raises it by one. With count 20 and 35
	 * result rows, rows 21 to 35 are kept and count ends at 35.
	 */
	private int count;
	
	public GetCarImageTask(Context context,CallBack cb,int count) {
		this.cb = cb;
		this.count = count;
		dbcon =new MyDBCon(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (list== null) {
			list = new ArrayList<Map<String, Object>>();
		} else {
			list.clear();
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		connectionServer(params);
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (!getImage(list.get(i))) {
					getImageFromServer(list.get(i));
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		cb.doCallBack(list,count);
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
				Map<String, Object> amap;
				while (rst.next()) {
					rowCount++;
					if ( rowCount > count) {
						amap = new HashMap<String, Object>();
						amap.put("model", rst.getString(1));
						amap.put("id", rst.getInt(2));
						// Column 3 is read as a float and column 4 as an int, and both are stored
						// raw, without the display strings FindCarListTask builds.
						amap.put("price", rst.getFloat(3));
						amap.put("number", rst.getInt(4));
						this.count++;
						list.add(amap);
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

	/**
	 * Returns true when the local carModel table has a row for the map's id, and puts the decoded
	 * bitmap under "img". closeAll runs after every lookup, whether it hits or misses.
	 */
	private boolean getImage(Map<String,Object> map){
		boolean found = false;
		try{
			String sql = "select CarImage from carModel where id = ?";
			Cursor cursor = dbcon.rawQuery(sql, new String[]{""+ map.get("id")});
			if(cursor != null && cursor.moveToFirst()){
				found = true;
				byte[] b = cursor.getBlob(cursor.getColumnIndex("CarImage"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				map.put("img", bitmap);
			}
		} catch (Exception e){
			e.printStackTrace();
		} finally{
			dbcon.closeAll();
		}
		return found;
	}
	
	private void getImageFromServer(Map<String,Object> map){
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		InputStream in = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.prepareStatement("SELECT ID,Model,ParentID,IsDelete,ModelCase,IsShowIndex,CarImage FROM ERCCarModel WHERE ID = ?");
			pst.setInt(1, (Integer) map.get("id"));
			rst = pst.executeQuery();
			if(rst.next()){
				in = rst.getBinaryStream("CarImage");
                // The null check uses getBinaryStream, but the image is decoded from getBytes. A
                // row without an image is neither shown nor cached.
                if(in != null){
                	Bitmap bitmap = BitmapFactory.decodeByteArray(rst.getBytes("CarImage"), 0, rst.getBytes("CarImage").length);
                	
                	map.put("img", bitmap);
                	ByteArrayOutputStream os = new ByteArrayOutputStream();
                	bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                	ContentValues cv = new ContentValues();
                	cv.put("ID", rst.getInt(1));
                	cv.put("Model", rst.getString("Model"));
                	cv.put("ParentID", rst.getInt("ParentID"));
                	cv.put("IsDelete", rst.getInt("IsDelete"));
                	cv.put("ModelCase", rst.getString("ModelCase"));
                	cv.put("IsShowIndex", rst.getInt("IsShowIndex"));
                	cv.put("CarImage", os.toByteArray());
                	// Stores the re-encoded PNG bytes with the other model columns so that later
                	// getImage calls on the same id find it locally; the insert result is only
                	// logged.
                	int i = dbcon.insert("carModel", null, cv);
                	Log.d("sjz", "insert"+i);
                }
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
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
	
}
