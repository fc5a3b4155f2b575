/*
 * Lets the user pick a car brand, then loads matching rental cars from a remote SQL database into
 * LongRentFindCarActivity's static list. onClick stores the brand text or the all flag, starts an
 * AsyncTask and dismisses the dialog, and the task keeps using this object's fields afterwards.
 * getList looks up model ids whose name contains the brand. With more than one hit it fills
 * LongRentFindCarByBrandDialog2.brandIds and opens that dialog; otherwise it starts getList2.
 * getList2 runs connect (one model id) or connect2 (all cars) on a background thread, and both
 * cache each car image in a local SQLite table.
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
import android.view.Window;
import android.view.WindowManager;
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

public class LongRentFindCarByBrandDialog extends AlertDialog implements
		View.OnClickListener {

	/**
	 * Nine brand buttons found in onCreate; only their ids matter afterwards, since onClick
	 * switches on v.getId().
	 */
	private View button1;
	private View button3;
	private View button4;
	private View button7;
	private View button8;
	private View button9;
	private View button2;
	private View button5;
	private View button6;

	/**
	 * The context is kept for the progress dialog, the follow-up dialog and the local SQLite
	 * helper.
	 */
	public LongRentFindCarByBrandDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Stored procedure for the all-cars query, used only by connect2; connect calls a differently
	 * named procedure with the same twelve placeholders.
	 */
	String findSql = "{call CommonDataBast_CarList_WebApp(?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Brand text set by onClick and read on getList's background thread as the LIKE pattern
	 * %name%; it stays empty until a brand button is clicked.
	 */
	String name = "";
	/**
	 * Shared by both tasks: each onPreExecute replaces it, and each onPostExecute dismisses
	 * whichever dialog the field holds at that moment.
	 */
	public myprogressbar myprogress;
	Context context = null;
	/**
	 * Counts rows read by getList's query and is only incremented here. In onPostExecute it
	 * decides between opening the brand list dialog (more than one) and running getList2 at once.
	 */
	int matchCount = 0;
	/**
	 * Scratch reference for the row being built in connect or connect2; a new map is made for each
	 * row, so entries already in rows are never overwritten.
	 */
	HashMap<String, Object> map = null;
	/**
	 * The rows connect or connect2 loaded, put into the activity's list on the UI thread; null when
	 * the list could not be loaded.
	 */
	ArrayList<HashMap<String, Object>> rows;
	/**
	 * Model id from the last row getList read; connect passes it as the procedure's first
	 * argument. With zero matches it keeps its earlier value, which is 0 on a new dialog.
	 */
	int carId = 0;

	/**
	 * Chooses the query in getList2: true runs connect2, false runs connect. The all button sets
	 * it true, and getList's one-or-no-match branch sets it false.
	 */
	boolean isAll = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.find_by_brand);
		button1 = (View) findViewById(R.id.find_by_brand_dialog_all);
		button2 = (View) findViewById(R.id.find_by_brand_dialog_Volkswagen);
		button3 = (View) findViewById(R.id.find_by_brand_dialog_hmc);
		button4 = (View) findViewById(R.id.find_by_brand_dialog_TOYOTA);
		button5 = (View) findViewById(R.id.find_by_brand_dialog_Honda);
		button6 = (View) findViewById(R.id.find_by_brand_dialog_bmw);
		button7 = (View) findViewById(R.id.find_by_brand_dialog_Benz);
		button8 = (View) findViewById(R.id.find_by_brand_dialog_Audi);
		button9 = (View) findViewById(R.id.find_by_brand_dialog_nissan);
		button1.setOnClickListener(this);// 设置点击监听
		this.button2.setOnClickListener(this);
		this.button3.setOnClickListener(this);
		this.button4.setOnClickListener(this);
		this.button5.setOnClickListener(this);
		this.button6.setOnClickListener(this);
		this.button7.setOnClickListener(this);
		this.button8.setOnClickListener(this);
		this.button9.setOnClickListener(this);
	}

	public LongRentFindCarByBrandDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Each brand button stores its fixed brand text in name and starts getList, while the all
	 * button sets isAll and goes straight to getList2. The dialog is dismissed right after
	 * execute, so the task's callbacks run after it is gone and rely on the stored context.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_by_brand_dialog_all:
			isAll = true;
			new getList2().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_Volkswagen:
			name = "大众";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_hmc:
			name = "现代";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_TOYOTA:
			name = "丰田";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_Honda:
			name = "本田";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_bmw:
			name = "宝马";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_Benz:
			name = "奔驰";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_Audi:
			name = "奥迪";
			new getList().execute();
			this.dismiss();
			break;
		case R.id.find_by_brand_dialog_nissan:
			name = "日产";
			new getList().execute();
			this.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Resolves the chosen brand to model ids on the server; the number of hits decides whether a
	 * second brand dialog opens or the car list loads directly.
	 */
	public class getList extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the background thread when the lookup throws, and read in onPostExecute to show
		 * the failure toast and stop there.
		 */
		boolean failed = false;

		protected void onPreExecute() {
			myprogress = new myprogressbar(getOwnerActivity(), "正在加载……");
			myprogress.showDialog();
		}

		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				// Matches rows with IsDelete 0 and ParentID '-1' whose Model contains name
				// anywhere; the brand text is bound as a parameter rather than joined into the
				// SQL.
				String sql = "select id,model from ERCCarModel where "
						+ "IsDelete = 0 and ParentID = '-1'" + "AND Model LIKE ?";
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, "%" + name + "%");
				ResultSet resultSet = preparedStatement.executeQuery();
				// brandIds maps model name to id. It is cleared before each refill, and a repeated
				// model name keeps the id of its last row.
				if (LongRentFindCarByBrandDialog2.brandIds == null)
					LongRentFindCarByBrandDialog2.brandIds = new HashMap<String, Integer>();
				LongRentFindCarByBrandDialog2.brandIds.clear();
				while (resultSet.next()) {
					// Worked example: two rows with ids 12 and 15 give matchCount 2, carId 15, and
					// brandIds holding both model names.
					matchCount++;
					LongRentFindCarByBrandDialog2.brandIds.put(
							resultSet.getString("model"), resultSet.getInt("id"));
					carId = resultSet.getInt("id");
					// The same last id is also published to LongRentFindCarActivity.brandID.
					LongRentFindCarActivity.brandID = resultSet.getInt("id");
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			} finally {
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			if (failed) {
				myprogress.dismiss();
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// More than one match lets the user choose among brandIds in
			// LongRentFindCarByBrandDialog2. With one match, carId already holds that id, so
			// getList2 is started with isAll false and runs connect with it.
			if (matchCount > 1) {
				LongRentFindCarByBrandDialog2 brandDialog = new LongRentFindCarByBrandDialog2(
						context, R.style.dialog);
				Window win2 = brandDialog.getWindow();
				WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
				win2.setAttributes(params2);
				brandDialog.setCanceledOnTouchOutside(true);
				brandDialog.show();
				myprogress.dismiss();
			} else {
				myprogress.dismiss();
				isAll = false;
				new getList2().execute();
			}
		}
	}

	/**
	 * Loads the rows on the background thread, then puts them into LongRentFindCarActivity.arra
	 * and refreshes the list view on the UI thread.
	 */
	public class getList2 extends AsyncTask<Void, Void, Void> {
		protected void onPreExecute() {
			myprogress = new myprogressbar(context, "正在加载……");
			myprogress.showDialog();
		}

		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				// If getConnection throws, neither method runs and rows keeps its earlier value,
				// null on a new dialog, which onPostExecute reports as a load failure.
				if (isAll)
					connect2(con);
				else
					connect(con);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					con.close();
				} catch (Exception e) {

				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			if (LongRentFindCarActivity.adapter == null) {
				return;// the list's screen is closed
			}
			if (rows == null) {
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty rows clears the list, while a rows whose loop stopped early replaces the
			// list with the rows read so far.
			LongRentFindCarActivity.arra.clear();
			LongRentFindCarActivity.arra.addAll(rows);
			LongRentFindCarActivity.adapter.notifyDataSetChanged();
			LongRentFindCarActivity.carlistView.invalidate();
		}
	}

	/**
	 * Runs the per-model procedure with carId and LongRentFindCarActivity.place as its first two
	 * arguments and the same fixed remaining arguments as connect2, then turns each result row
	 * into a map for the list. rows becomes null if the call cannot be prepared or executed; an
	 * error while reading rows keeps those already added.
	 */
	public void connect(Connection con) throws IOException {
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con.prepareCall("{call CommonDataBast_CarList_WebApp2(?,?,?,?,?,?,?,?,?,?,?,?)}");
			calstatementw.setInt(1, carId);
			calstatementw.setString(2, LongRentFindCarActivity.place);
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, "0");
			calstatementw.setString(5, "20000");
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7,
					LongRentFindCarActivity.isPersonWhere);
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
		} catch (SQLException e1) {
			System.out.println(e1.getMessage());
			e1.printStackTrace();
			rows = null;
			return;
		}
		try {
			while (set.next()) {
				Bitmap bitmap = null;
				int Brand = set.getInt("Brand");
				int Reputation = set.getInt("Reputation");
				String ModelZW = set.getString("ModelZW");
				int OrderPrice = set.getInt("OrderPrice");
				String mErcCarNumber=set.getString("CarNumber");
				// CarNumber must be at least 9 characters. A shorter value throws
				// StringIndexOutOfBoundsException, which the SQLException handler does not catch.
				// It leaves this method and stops filling the list.
				String mErcCode=mErcCarNumber.substring(0, 9);
				Float DisplaceMent = set.getFloat("DisplaceMent");
				int gearFlag = set.getInt("IsAutoGear");
				String IsAutoGear;
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}
				// carmodel links the car to its model row, and that id keys the image cache in
				// both databases.
				int id = set.getInt("carmodel");
				// Images are cached in the local carModel table: the local row is tried first, and
				// only on a miss is ERCCarModel queried over the same connection and the image
				// stored locally, so a later load of that model skips the server read. A helper
				// and database are opened and closed for every row.
				MyDBOpenHelper helper = new MyDBOpenHelper(context);
				SQLiteDatabase db = helper.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { id + "" });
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
						if (input == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(input);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							// The decoded image is re-encoded as PNG, and these bytes rather than
							// the original stream go into the cache row that decodeByteArray reads
							// on a later hit.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
							int id1 = rs.getInt("ID");
							String model = rs.getString("Model");
							int parentID = rs.getInt("ParentID");
							int isDelete = rs.getInt("IsDelete");
							String modelCase = rs.getString("ModelCase");
							int isShowIndex = rs.getInt("IsShowIndex");
							// The local row copies the server row's columns, so carModel mirrors
							// ERCCarModel for this id.
							ContentValues cv = new ContentValues();
							cv.put("ID", id1);
							cv.put("Model", model);
							cv.put("ParentID", parentID);
							cv.put("IsDelete", isDelete);
							cv.put("ModelCase", modelCase);
							cv.put("IsShowIndex", isShowIndex);
							cv.put("CarImage", os.toByteArray());
							db.insert("carModel", null, cv);
						}
						if (input != null) {
							// An IOException from close is not caught here; it leaves connect, is
							// caught in getList2, and leaves rows holding the entries added so
							// far.
							input.close();
						}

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
				// Displacement is stored as text with an L suffix, so 1.6 becomes "1.6L".
				map.put("DisplaceMent", DisplaceMent + "L");
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				// ercCode holds the first nine characters of CarNumber, and ercCarNumber holds the
				// full value.
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber",mErcCarNumber);
				rows.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same row and image handling as connect, but for all cars: the procedure in findSql is called
	 * with 0 and a single space as its first two arguments in place of carId and the place.
	 */
	public void connect2(Connection con) throws IOException {
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con.prepareCall(findSql);
			calstatementw.setInt(1, 0);
			calstatementw.setString(2, " ");
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, "0");
			calstatementw.setString(5, "20000");
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7,
					LongRentFindCarActivity.isPersonWhere);
			calstatementw.setInt(8, 0);
			calstatementw.setString(9, " ");
			calstatementw.setInt(10, 0);
			calstatementw.setInt(11, 10);
			calstatementw.setInt(12, 10);
		} catch (Exception e) {
			e.printStackTrace();
			rows = null;
			return;
		}
		ResultSet set = null;
		try {
			set = calstatementw.executeQuery();
		} catch (SQLException e1) {
			e1.printStackTrace();
			rows = null;
			return;
		}
		try {
			while (set.next()) {
				Bitmap bitmap = null;
				int Brand = set.getInt("Brand");
				int Reputation = set.getInt("Reputation");
				String ercCarNumber=set.getString("CarNumber");
				// Same 9-character precondition on CarNumber as in connect.
				String ercCode=ercCarNumber.substring(0, 9);
				String ModelZW = set.getString("ModelZW");
				int OrderPrice = set.getInt("OrderPrice");
				Float DisplaceMent = set.getFloat("DisplaceMent");
				int gearFlag = set.getInt("IsAutoGear");
				String IsAutoGear;
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}
				int id = set.getInt("carmodel");
				MyDBOpenHelper helper = new MyDBOpenHelper(context);
				SQLiteDatabase db = helper.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { id + "" });
				// Cache lookup as in connect: a local hit avoids the server image query and the
				// local insert.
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
						if (input == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(input);
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
							int id1 = rs.getInt("ID");
							String model = rs.getString("Model");
							int parentID = rs.getInt("ParentID");
							int isDelete = rs.getInt("IsDelete");
							String modelCase = rs.getString("ModelCase");
							int isShowIndex = rs.getInt("IsShowIndex");
							ContentValues cv = new ContentValues();
							cv.put("ID", id1);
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
				c.close();
				db.close();
				map = new HashMap<String, Object>();
				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				map.put("DisplaceMent", DisplaceMent + "L");
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				map.put("ercCode",ercCode);
				map.put("ercCarNumber", ercCarNumber);
				rows.add(map);
			}
		} catch (SQLException e) {
			// A failure while reading leaves the rows added so far, so getList2 shows a partial
			// list rather than the failure toast.
			e.printStackTrace();
		}
	}
}
