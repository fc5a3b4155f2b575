/*
 * Shows four price-band buttons. A tap dismisses the dialog, writes a lower and an upper bound
 * into FindCarActivity2.leaseprice and highprice, and starts a getList task. The task calls a
 * stored procedure on a worker thread over a JDBC connection from DBUtil, filtered by those
 * bounds, FindCarActivity2.place and isPersonWhere. On the UI thread it then replaces the contents
 * of FindCarActivity2's shared list and refreshes the adapter. Model images come from a local
 * SQLite carModel table when present; otherwise they come from the remote ERCCarModel table, which
 * then fills the local table.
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

public class FindByMoneyDialog extends AlertDialog implements View.OnClickListener {

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	/**
	 * A fresh map is assigned for each row, so rows already added are not changed.
	 */
	HashMap<String, Object> map = null;
	/**
	 * The rows connect loaded, put into FindCarActivity2's list on the UI thread; null when the
	 * list could not be loaded.
	 */
	ArrayList<HashMap<String, Object>> rows;
	/**
	 * Used for the SQLite helper and the failure toast. The progress indicator uses the owner
	 * activity instead.
	 */
	Context context = null;
	myprogressbar myprogress;

	public FindByMoneyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FindByMoneyDialog(Context context, int theme) {
		super(context, theme);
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

	@Override
	public void onClick(View v) {
		// The bands are "0"–"300", "300"–"500", "500"–"1000" and "1000"–"20000". Neighbouring
		// bands share an endpoint, and the values stay strings because they are passed with
		// setString.
		switch (v.getId()) {
		case R.id.find_by_money_dialog_1:
			dismiss();
			// The bounds must be written before execute, because connect reads them as parameters
			// 4 and 5 on the worker thread.
			FindCarActivity2.leaseprice = "0";
			FindCarActivity2.highprice = "300";
			new getList().execute();
			break;
		case R.id.find_by_money_dialog_2:
			dismiss();
			FindCarActivity2.leaseprice = "300";
			FindCarActivity2.highprice = "500";
			new getList().execute();
			break;
		case R.id.find_by_money_dialog_3:
			dismiss();
			FindCarActivity2.leaseprice = "500";
			FindCarActivity2.highprice = "1000";
			new getList().execute();
			break;
		case R.id.find_by_money_dialog_4:
			dismiss();
			FindCarActivity2.leaseprice = "1000";
			FindCarActivity2.highprice = "20000";
			new getList().execute();
			break;
		}
	}

	/**
	 * Runs on the worker thread. It fills rows from the stored procedure, one map per car, or sets
	 * it to null if the call fails.
	 */
	public void connect(Connection con) throws IOException {
		// An empty list on success means no cars, which clears the shown list. null means the call
		// failed.
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp(?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Parameter 1 is fixed at 0 here, while FindByBrandDialog2 passes the chosen brand in
			// this position.
			calstatementw.setInt(1, 0);
			calstatementw.setString(2, FindCarActivity2.place);
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, FindCarActivity2.leaseprice);
			calstatementw.setString(5, FindCarActivity2.highprice);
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
			// null makes onPostExecute show the failure toast.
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
			// A SQLException in this loop is only logged, so a partial result is still shown as a
			// success.
			while (set.next()) {
				Bitmap bitmap = null;
				set.getInt("Brand");
				final int Reputation = set.getInt("Reputation");

				final String mErcCarNumber = set.getString("CarNumber");
				// A CarNumber shorter than nine characters, or null, throws a runtime exception
				// out of connect into doInBackground's catch. The cars added before it are still
				// shown.
				final String mErcCode = mErcCarNumber.substring(0, 9);

				final String ModelZW = set.getString("ModelZW");
				final int OrderPrice = set.getInt("OrderPrice");
				final Float DisplaceMent = set.getFloat("DisplaceMent");
				int gearFlag = set.getInt("IsAutoGear");
				String IsAutoGear;
				// A flag of 1 picks the first label and any other value picks the second.
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}

				final int id = set.getInt("carmodel"); // carmodel,ercCarModel的ID一致
				// The database is opened and closed per row, so an image cached for one row is
				// found by later rows with the same model.
				MyDBOpenHelper help = new MyDBOpenHelper(context);
				SQLiteDatabase db = help.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { id + "" });

				// Cache hit: the PNG bytes stored earlier are decoded.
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
						// Nothing is cached when the remote image is null, so later rows with this
						// model query ERCCarModel again.
						if (input == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(input);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							// Stored as PNG so that a cache hit can decode it with
							// decodeByteArray.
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
				// 1 if ModelZW was already recorded by any earlier row or load, otherwise 0. The
				// name is recorded right after.
				if (FindCarActivity2.checkSome.contains(ModelZW)) {
					map.put("flag", 1);
				} else {
					map.put("flag", 0);
				}
				FindCarActivity2.checkSome.add(ModelZW);
				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				// getFloat gives 0 for SQL NULL, which shows as "0.0L".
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

	public class getList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Built on the dialog's owner activity rather than on context.
			myprogress = new myprogressbar(FindByMoneyDialog.this.getOwnerActivity(), "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				// If getConnection throws, connect is skipped and rows keeps its previous value.
				// Any opened connection is closed in finally.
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
			// Checked before rows, so no toast appears once the list screen is gone.
			if (FindCarActivity2.adapter == null) {
				return;// the list's screen is closed
			}
			if (rows == null) {
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// Replaces the shown contents instead of appending to them.
			FindCarActivity2.arra.clear();
			FindCarActivity2.arra.addAll(rows);
			FindCarActivity2.adapter.notifyDataSetChanged();
			FindCarActivity2.carlistView.invalidate();
		}

	}
}
