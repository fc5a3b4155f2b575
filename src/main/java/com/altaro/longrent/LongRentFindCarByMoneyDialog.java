/*
 * Lets the user pick one of four monthly price bands and reloads the shared car list for that band
 * in the background. Each button stores a low and high bound in LongRentFindCarActivity's static
 * fields and starts getList. getList shows progress, runs connect off the UI thread, then copies
 * rows into the activity's list on the UI thread. connect passes those bounds, place and
 * isPersonWhere to a stored procedure and builds one map per car, taking each model image from the
 * local SQLite cache or from the remote table.
 */
package com.altaro.longrent;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.galdeno.util.MyDBOpenHelper;
import com.garlato.ercandroidportal.R;
import com.util.DBUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class LongRentFindCarByMoneyDialog extends AlertDialog implements
		View.OnClickListener {
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	myprogressbar myprogress;
	private Button button1, button2, button3, button4;

	HashMap<String, Object> map = null;
	/**
	 * The rows connect loaded, put into the activity's list on the UI thread; null when the list
	 * could not be loaded.
	 */
	ArrayList<HashMap<String, Object>> rows;
	Context context = null;

	public LongRentFindCarByMoneyDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_by_money);
		button1 = (Button) findViewById(R.id.find_by_money_dialog_1);
		button2 = (Button) findViewById(R.id.find_by_money_dialog_2);
		button3 = (Button) findViewById(R.id.find_by_money_dialog_3);
		button4 = (Button) findViewById(R.id.find_by_money_dialog_4);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
	}

	public LongRentFindCarByMoneyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public class getList extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// The progress dialog uses the owner activity, not the constructor's context.
			myprogress = new myprogressbar(getOwnerActivity(), "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The connection is closed in finally. If it cannot be had, rows stays null and
			// onPostExecute says so.
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				connect(con);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (con != null) {
					try {
						con.close();
					} catch (Exception e) {
						return null;
					}
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed first so the spinner closes on every path, including both early returns
			// below.
			myprogress.dismiss();
			if (LongRentFindCarActivity.adapter == null) {
				return;// the list's screen is closed
			}
			if (rows == null) {
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing and then adding keeps the same list object under the adapter and only swaps
			// its contents, so notifyDataSetChanged redraws with the new rows.
			LongRentFindCarActivity.arra.clear();
			LongRentFindCarActivity.arra.addAll(rows);
			LongRentFindCarActivity.adapter.notifyDataSetChanged();
			LongRentFindCarActivity.carlistView.invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		// Each case sets the band as strings, because connect passes them with setString: button 1
		// gives 0 to 300, button 2 300 to 500, button 3 500 to 1000, button 4 1000 to 20000. The
		// bounds are set before execute, so the worker thread reads the chosen band.
		switch (v.getId()) {
		case R.id.find_by_money_dialog_1:
			dismiss();
			LongRentFindCarActivity.leaseprice = "0";
			LongRentFindCarActivity.highprice = "300";
			new getList().execute();
			break;
		case R.id.find_by_money_dialog_2:
			dismiss();
			LongRentFindCarActivity.leaseprice = "300";
			LongRentFindCarActivity.highprice = "500";
			new getList().execute();
			break;
		case R.id.find_by_money_dialog_3:
			dismiss();
			LongRentFindCarActivity.leaseprice = "500";
			LongRentFindCarActivity.highprice = "1000";
			new getList().execute();
			break;
		case R.id.find_by_money_dialog_4:
			dismiss();
			LongRentFindCarActivity.leaseprice = "1000";
			LongRentFindCarActivity.highprice = "20000";
			new getList().execute();
			break;
		}
	}

	/**
	 * Fills rows from the price-filtered procedure. Each image comes from the local carModel cache
	 * or from ERCCarModel, which then fills the cache.
	 */
	public void connect(Connection con) throws IOException {
		// Starts empty, so a query that returns no cars shows an empty list instead of the failure
		// toast; it becomes null below only when the call cannot be prepared or run.
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp(?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Only place, the two price bounds and isPersonWhere change between calls; the brand
			// id 0 and the other arguments are fixed.
			calstatementw.setInt(1, 0);
			calstatementw.setString(2, LongRentFindCarActivity.place);
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, LongRentFindCarActivity.leaseprice);
			calstatementw.setString(5, LongRentFindCarActivity.highprice);
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7, LongRentFindCarActivity.isPersonWhere);
			calstatementw.setInt(8, 0);
			calstatementw.setString(9, " ");
			calstatementw.setInt(10, 0);
			calstatementw.setInt(11, 10);
			calstatementw.setInt(12, 10);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			rows = null;
			return;
		}
		ResultSet set = null;
		try {
			set = calstatementw.executeQuery();

		} catch (SQLException se) {
			System.out.println(se.getMessage());
			se.printStackTrace();
			rows = null;
			return;
		}
		Bitmap bitmap = null;
		String ModelZW;
		int Reputation;
		int OrderPrice;
		Float DisplaceMent;
		String IsAutoGear;
		int gearFlag;
		int carModelId;
		try {
			while (set.next()) {
				bitmap = null;
				set.getInt("Brand");
				Reputation = set.getInt("Reputation");
				String mErcCarNumber = set.getString("CarNumber");
				// Keeps the first nine characters, e.g. "ABCDEFGHIJKL" gives "ABCDEFGHI". A
				// shorter or null CarNumber throws; doInBackground catches it, and the rows read
				// up to that point stay in rows.
				String mErcCode = mErcCarNumber.substring(0, 9);
				ModelZW = set.getString("ModelZW");
				OrderPrice = set.getInt("OrderPrice");
				DisplaceMent = set.getFloat("DisplaceMent");
				gearFlag = set.getInt("IsAutoGear");
				// A flag of 1 picks the first label, and any other value picks the second.
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}
				carModelId = set.getInt("carmodel");

				MyDBOpenHelper helper = new MyDBOpenHelper(context);
				SQLiteDatabase db = helper.getWritableDatabase();
				// The cache is keyed by model id. After the first insert, later rows with the same
				// model decode the cached blob and skip the server query.
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { carModelId + "" });
				if (c != null && c.moveToFirst()) {
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} else {
					String sql = "SELECT * FROM ERCCarModel WHERE ID = ?";
					PreparedStatement statment = con.prepareStatement(sql);
					statment.setInt(1, carModelId);
					ResultSet rs = statment.executeQuery();
					if (rs.next()) {
						InputStream input = rs.getBinaryStream("CarImage");
						// A model row with no image leaves bitmap null and caches nothing, so the
						// server is queried again the next time this model appears.
						if (input == null)
							bitmap = null;
						else {
							bitmap = BitmapFactory.decodeStream(input);
							// 从输入流中获取bitmap对象。
							// 需要将图片存入数据库，首先将bitmap压缩成png图片格式，然后存入byte流中，最后将流放进数据库。
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

							int modelId = rs.getInt("ID");
							String model = rs.getString("Model");
							int parentID = rs.getInt("ParentID");
							int isDelete = rs.getInt("IsDelete");
							String modelCase = rs.getString("ModelCase");
							int isShowIndex = rs.getInt("IsShowIndex");
							ContentValues cv = new ContentValues();
							cv.put("ID", modelId);
							cv.put("Model", model);
							cv.put("ParentID", parentID);
							cv.put("IsDelete", isDelete);
							cv.put("ModelCase", modelCase);
							cv.put("IsShowIndex", isShowIndex);
							cv.put("CarImage", os.toByteArray());
							db.insert("carModel", null, cv);
						}
						if (input != null)
							input.close();
					}
					statment.close();
					rs.close();
				}
				// A new helper and database are opened for every row, so both are closed on each
				// pass.
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}

				// Displacement is stored as text with an L suffix, e.g. 1.6 becomes "1.6L".
				// ercCode is the nine-character prefix of ercCarNumber.
				map = new HashMap<String, Object>();
				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				map.put("DisplaceMent", DisplaceMent + "L");
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber", mErcCarNumber);
				rows.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
