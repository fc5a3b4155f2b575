/*
 * Builds a dialog with one weighted button for each key of the static brandIds map. Tapping a
 * button stores that brand's ID in FindCarActivity2.brandID, starts a getList task and dismisses
 * the dialog. The task shows a progress indicator and runs connect on a worker thread with a JDBC
 * connection from DBUtil. Back on the UI thread it copies the resulting rows into
 * FindCarActivity2's shared list and refreshes the adapter. For each car, connect takes the model
 * image from a local SQLite carModel table, or on a miss reads it from the remote ERCCarModel
 * table and stores it locally. brandIds must be filled before onCreate runs, because it is read
 * only there.
 */
package search_car;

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
import java.util.Map;

public class FindByBrandDialog2 extends AlertDialog {
	/**
	 * Keys become button labels and values are the brand IDs sent to the query. HashMap iteration
	 * order, not insertion order, decides the order of the buttons.
	 */
	public static HashMap<String, Integer> brandIds = new HashMap<String, Integer>();

	protected FindByBrandDialog2(Context context) {
		super(context);
		this.context = context;
	}

	private LinearLayout home;
	/**
	 * Each row gets a fresh map assigned here, so rows already added to rows are never changed by
	 * later rows.
	 */
	HashMap<String, Object> map = null;
	/**
	 * The rows connect loaded, put into FindCarActivity2's list on the UI thread; null when the
	 * list could not be loaded.
	 */
	ArrayList<HashMap<String, Object>> rows;
	/**
	 * Used for the SQLite helper, the progress indicator and the failure toast, so it must stay
	 * usable after the dialog is dismissed.
	 */
	public Context context = null;
	myprogressbar myprogress;

	public FindByBrandDialog2(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_car_brand2);
		home = (LinearLayout) findViewById(R.id.find_car_brand2_home);
		for (Map.Entry<String, Integer> entry : brandIds.entrySet()) {
			final Button button = new Button(getContext());
			// A width of 0 with weight 1 in params makes all buttons split the row's width
			// equally. Their height comes from MATCH_PARENT in params.
			button.setWidth(0);
			button.setHeight(home.getHeight());
			button.setText(entry.getKey());
			button.setTextSize(20.0f);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is a key of brandIds, so the lookup always finds an ID.
					String name = button.getText().toString();
					// This must be set before execute, because connect reads
					// FindCarActivity2.brandID on the worker thread as parameter 1.
					FindCarActivity2.brandID = brandIds.get(name);
					new getList().execute();
					// The task keeps running after the dismiss and still uses this dialog's fields
					// and context.
					dismiss();
				}
			});
			home.addView(button, params);
		}
	}

	/**
	 * Runs on the worker thread. It fills rows with one map per returned car, or sets it to null
	 * if the call fails.
	 */
	public void connect(Connection con) throws IOException {
		// A fresh empty list is set before the call, so a query that succeeds with no results
		// yields an empty list, not null. onPostExecute then clears the shown list.
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp2(?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Unlike FindByMoneyDialog, parameter 1 carries the chosen brand and the price
			// parameters 4 and 5 are fixed at "0" and "20000".
			calstatementw.setInt(1, FindCarActivity2.brandID);
			calstatementw.setString(2, " ");
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, "0");
			calstatementw.setString(5, "20000");
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7, FindCarActivity2.isPersonWhere);
			calstatementw.setInt(8, 0);
			calstatementw.setString(9, " ");
			calstatementw.setInt(10, 0);
			calstatementw.setInt(11, 10);
			calstatementw.setInt(12, 10);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			// null tells onPostExecute to show the failure toast instead of touching the list.
			rows = null;
			return;
		}
		ResultSet set = null;
		try {
			set = calstatementw.executeQuery();
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			rows = null;
			return;
		}
		try {
			// A SQLException inside this loop is only logged. rows keeps the cars added so far and
			// is shown as a success.
			while (set.next()) {
				Bitmap bitmap = null;
				set.getInt("Brand");
				final int Reputation = set.getInt("Reputation");
				final String ModelZW = set.getString("ModelZW");
				final int OrderPrice = set.getInt("OrderPrice");

				final String mErcCarNumber = set.getString("CarNumber");
				// CarNumber must have at least 9 characters. A shorter or null value throws a
				// runtime exception, which the SQLException catch does not handle, so it ends the
				// whole fill loop.
				final String mErcCode = mErcCarNumber.substring(0, 9);

				final Float DisplaceMent = set.getFloat("DisplaceMent");
				int gearFlag = set.getInt("IsAutoGear");
				String IsAutoGear;
				// A flag of 1 selects the first label and any other value selects the second.
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}

				final int id = set.getInt("carmodel"); // carmodel,ercCarModel的ID一致
				// A helper and writable database are opened and closed for every row. Because of
				// this, a model inserted for one row is found by the next row's lookup, so a
				// repeated model is fetched remotely only once.
				MyDBOpenHelper help = new MyDBOpenHelper(context);
				SQLiteDatabase db = help.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { id + "" });

				// Cache hit: the stored PNG bytes are decoded straight into the bitmap.
				if (c != null && c.moveToFirst()) {
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} else {
					String sql = "SELECT * FROM ERCCarModel WHERE ID = ?";
					PreparedStatement statment = con.prepareStatement(sql);
					statment.setInt(1, id);
					ResultSet rs = statment.executeQuery();
					if (rs.next()) {
						InputStream input = rs.getBinaryStream("CarImage");
						// A null remote image caches nothing, so every later row with this model
						// queries ERCCarModel again.
						if (input == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(input);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							// Re-encoding as PNG lets a later cache hit decode the stored bytes
							// with decodeByteArray.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
							int id2 = rs.getInt("ID");
							String model = rs.getString("Model");
							int parentID = rs.getInt("ParentID");
							int isDelete = rs.getInt("IsDelete");
							String modelCase = rs.getString("ModelCase");
							int isShowIndex = rs.getInt("IsShowIndex");

							ContentValues cv = new ContentValues();
							cv.put("ID", id2);
							cv.put("Model", model);
							cv.put("ParentID", parentID);
							cv.put("IsDelete", isDelete);
							cv.put("ModelCase", modelCase);
							cv.put("IsShowIndex", isShowIndex);
							cv.put("CarImage", os.toByteArray());
							db.insert("carModel", null, cv);
						}

						if (input != null) {
							input.close();
						}
					}
					statment.close();
					rs.close();
				}
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
				map = new HashMap<String, Object>();
				// flag is 1 if ModelZW was already recorded, by an earlier row or an earlier load,
				// and 0 otherwise. For example, the first car of a model gets 0 and a second car
				// of that model gets 1.
				if (FindCarActivity2.checkSome.contains(ModelZW)) {
					map.put("flag", 1);
				} else {
					map.put("flag", 0);
				}
				FindCarActivity2.checkSome.add(ModelZW);

				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				// getFloat returns 0 for SQL NULL, so a missing value shows as "0.0L". A value of
				// 1.6 becomes "1.6L".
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

	/**
	 * Shows progress on the UI thread, loads the rows off it, then puts them into the list and
	 * refreshes the list view.
	 */
	public class getList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(context, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				// If getConnection throws, connect never runs and rows keeps its previous value,
				// which is null until a load has run. The finally block closes any connection that
				// was opened.
				con = DBUtil.getConnection();
				connect(con);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			// This check comes before the rows check, so no toast appears when the list screen is
			// gone.
			if (FindCarActivity2.adapter == null) {
				return;// the list's screen is closed
			}
			if (rows == null) {
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// The shown list is replaced, not appended to.
			FindCarActivity2.arra.clear();
			FindCarActivity2.arra.addAll(rows);
			FindCarActivity2.adapter.notifyDataSetChanged();
			FindCarActivity2.carlistView.invalidate();
		}
	}
}
