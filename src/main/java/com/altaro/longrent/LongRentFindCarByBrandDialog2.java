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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Dialog with one button per brand in brandIds; tapping one stores that brand's id on the activity
 * and reloads the car list.
 */
public class LongRentFindCarByBrandDialog2 extends AlertDialog {
	/**
	 * Shared map from brand name to brand id, filled elsewhere. Each key becomes a button label
	 * and is looked up again on click, so labels must stay equal to keys. HashMap gives no fixed
	 * button order.
	 */
	public static HashMap<String, Integer> brandIds = new HashMap<String, Integer>();
	myprogressbar myprogress;
	private LinearLayout home;
	HashMap<String, Object> map = null;
	/**
	 * The rows connect loaded, put into the activity's list on the UI thread; null when the list
	 * could not be loaded.
	 */
	ArrayList<HashMap<String, Object>> rows;
	public Context context = null;

	protected LongRentFindCarByBrandDialog2(Context context) {
		super(context);
		this.context = context;

	}

	public LongRentFindCarByBrandDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_car_brand2);
		home = (LinearLayout) findViewById(R.id.find_car_brand2_home);
		Set<Entry<String, Integer>> set = LongRentFindCarByBrandDialog2.brandIds
				.entrySet();
		Entry<String, Integer> entry;
		for (Iterator<Entry<String, Integer>> iterator = set.iterator(); iterator
				.hasNext();) {
			entry = iterator.next();
			final Button button = new Button(getContext());
			button.setWidth(0);
			button.setHeight(home.getHeight());
			button.setText(entry.getKey());
			button.setTextSize(20);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Weight 1 on every button splits the row's spare width equally among them.
			params.weight = 1;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is the map key, so this returns that brand's id. brandID is static
					// and read by connect on the background thread.
					String brandName = button.getText().toString();
					LongRentFindCarActivity.brandID = LongRentFindCarByBrandDialog2.brandIds
							.get(brandName);
					// The task runs against the context, so it is unaffected by dismissing this
					// dialog.
					new getList().execute();
					dismiss();
				}
			});
			home.addView(button, params);
		}
	}

	/**
	 * Shows progress on the UI thread, loads the rows off it, then puts them into the shared list
	 * and refreshes the list view back on the UI thread.
	 */
	public class getList extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(context, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Connection con = null;
			try {
				con = DBUtil.getConnection();
				// The connection is closed in finally. If it cannot be had, rows stays null and
				// onPostExecute says so.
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
			myprogress.dismiss();
			if (LongRentFindCarActivity.adapter == null) {
				return;// the list's screen is closed
			}
			if (rows == null) {
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			LongRentFindCarActivity.arra.clear();
			LongRentFindCarActivity.arra.addAll(rows);
			LongRentFindCarActivity.adapter.notifyDataSetChanged();
			LongRentFindCarActivity.carlistView.invalidate();
		}
	}

	/**
	 * Fills rows with one map per row from the procedure. Each car
	 * image comes from the local carModel cache or, failing that, from ERCCarModel, which then
	 * fills the cache.
	 */
	public void connect(Connection con) throws IOException {
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp2(?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Arguments are positional and must match the procedure's twelve parameters. Only the
			// brand id varies here.
			calstatementw.setInt(1, LongRentFindCarActivity.brandID);
			calstatementw.setString(2, " ");
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, "0");
			calstatementw.setString(5, "20000");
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
				ModelZW = set.getString("ModelZW");
				OrderPrice = set.getInt("OrderPrice");
				String mErcCarNumber = set.getString("CarNumber");
				// Keeps the first nine characters, e.g. "ABCDEFGHIJKL" gives "ABCDEFGHI". A
				// shorter or null CarNumber throws, which escapes this method's catch.
				String mErcCode = mErcCarNumber.substring(0, 9);
				DisplaceMent = set.getFloat("DisplaceMent");
				gearFlag = set.getInt("IsAutoGear");
				// Only the value 1 gives 手动挡; every other value gives 自动挡.
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}
				carModelId = set.getInt("carmodel");

				MyDBOpenHelper helper = new MyDBOpenHelper(context);
				SQLiteDatabase db = helper.getWritableDatabase();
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
							// Stored under the same ID that was queried, so the next lookup for
							// this model hits the cache.
							db.insert("carModel", null, cv);
						}
						if (input != null)
							input.close();
					}
					statment.close();
					rs.close();
				}
				c.close();
				db.close();

				map = new HashMap<String, Object>();
				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				// Shown with a litre suffix, e.g. 1.6 gives "1.6L".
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
