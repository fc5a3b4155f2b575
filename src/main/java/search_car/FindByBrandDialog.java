/*
 * A dialog of brand buttons that loads a car list into FindCarActivity2's static list. The all
 * button sets isAll and runs getList2, which calls connect2 with brand 0. A brand button sets name
 * and runs getList, which finds top-level ERCCarModel rows whose Model contains name, fills
 * FindByBrandDialog2.brandIds and keeps the last id in carId; past one counted match it opens
 * FindByBrandDialog2, otherwise getList2 runs connect with carId. The fields name, carId, isAll,
 * rows and myprogress carry state from one step to the next, so each task reads what the step
 * before it wrote.
 */
package search_car;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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

/**
 * Each handled click starts a task and dismisses the dialog at once; the tasks keep running after
 * that and use the stored context for toasts, the progress bar and the local database.
 */
public class FindByBrandDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private View button1;
	private View button2;
	private View button3;
	private View button4;
	private View button5;
	private View button6;
	private View button7;
	private View button8;
	private View button9;

	/**
	 * Shared by both tasks: each onPreExecute replaces it, and each onPostExecute dismisses
	 * whichever bar the field holds at that moment.
	 */
	public myprogressbar myprogress;

	/**
	 * Used only by connect2; connect calls a different procedure name with the same twelve
	 * parameters.
	 */
	String findSql = "{call CommonDataBast_CarList_WebApp(?,?,?,?,?,?,?,?,?,?,?,?)}";
	/**
	 * Set by a brand button and matched as a substring in getList, so a name X becomes the pattern
	 * "%X%"; it stays empty until a brand button is pressed.
	 */
	String name = "";
	Context context = null;

	int matchCount = 0;
	/**
	 * Reassigned to a fresh map for each row in connect and connect2 before that map is added to
	 * rows.
	 */
	HashMap<String, Object> map = null;
	/**
	 * The rows connect or connect2 loaded, put into FindCarActivity2's list on the UI thread; null
	 * when the list could not be loaded.
	 */
	ArrayList<HashMap<String, Object>> rows;

	/**
	 * Id of the last row getList read; connect passes it as the procedure's first parameter. If a
	 * lookup returns no rows it keeps its earlier value, which is 0 on a new dialog, and the
	 * single-match path then loads the list for that value.
	 */
	int carId = 0;
	/**
	 * Chooses connect2 when true and connect when false inside getList2; the all button sets it
	 * true and getList's single-match path sets it false.
	 */
	boolean isAll = true;

	public FindByBrandDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public FindByBrandDialog(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain all nine ids below, otherwise findViewById returns null and the
		// setOnClickListener calls throw.
		setContentView(R.layout.find_by_brand);
		
		button1 = findViewById(R.id.find_by_brand_dialog_all);
		button2 = findViewById(R.id.find_by_brand_dialog_Volkswagen);
		button3 = findViewById(R.id.find_by_brand_dialog_hmc);
		button4 = findViewById(R.id.find_by_brand_dialog_TOYOTA);
		button5 = findViewById(R.id.find_by_brand_dialog_Honda);
		button6 = findViewById(R.id.find_by_brand_dialog_bmw);
		button7 = findViewById(R.id.find_by_brand_dialog_Benz);
		button8 = findViewById(R.id.find_by_brand_dialog_Audi);
		button9 = findViewById(R.id.find_by_brand_dialog_nissan);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Every brand case follows one pattern: set name, start getList, dismiss; the all case
		// leaves name as it was.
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
		}
	}

	/**
	 * Runs the brand lookup off the UI thread; failed is written in doInBackground and read in
	 * onPostExecute on the UI thread.
	 */
	public class getList extends AsyncTask<Void, Void, Void> {
		boolean failed = false;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {

			myprogress = new myprogressbar(getOwnerActivity(),
					"正在加载……");
		    myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Connection con = null;
			try {

				con = DBUtil.getConnection();
				// Only rows that are not deleted and whose ParentID is '-1' are matched.
				String sql = "select id,model from ERCCarModel where IsDelete = 0 and ParentID = '-1'AND Model LIKE ?";
				PreparedStatement preparedStatement = con
						.prepareStatement(sql);
				preparedStatement.setString(1, "%" + name + "%");
				
				ResultSet resultSet = preparedStatement.executeQuery();
				
				// brandIds is a static map on FindByBrandDialog2, created on first use and cleared
				// before each lookup so it holds only this lookup's model names; a repeated model
				// name keeps the id of its later row.
				if (FindByBrandDialog2.brandIds == null) {
					FindByBrandDialog2.brandIds = new HashMap<String, Integer>();
				}
				FindByBrandDialog2.brandIds.clear();
				
				// Every row overwrites carId and FindCarActivity2.brandID, so after the loop both
				// hold the id of the last row read.
				while (resultSet.next()) {
					matchCount++;
					FindByBrandDialog2.brandIds.put(resultSet.getString("model"),
							resultSet.getInt("id"));
					
					carId = resultSet.getInt("id");
					FindCarActivity2.brandID = resultSet.getInt("id");
						
				}

			} catch (Exception ex) {

				// Any failure in connecting, querying or reading sets failed; entries already put
				// into brandIds stay there.
				ex.printStackTrace();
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

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			// On failure no list load is started.
			if (failed) {
				myprogress.dismiss();
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}

			// matchCount is only ever incremented, never reset, so it counts matching rows across
			// every brand lookup made from this dialog instance. More than one counted row opens
			// the second dialog for choosing a model. Otherwise the list is loaded for carId.
			if (matchCount > 1) {
				
				// The second dialog is shown after brandIds has been filled by doInBackground
				// above.
				FindByBrandDialog2 brandDialog = new FindByBrandDialog2(context,
						R.style.dialog);
				Window window = brandDialog.getWindow();
				// A default LayoutParams is applied to the second dialog's window before it is
				// shown.
				WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
				window.setAttributes(wl);
				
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
	 * Loads the list for either all brands or carId and copies it into FindCarActivity2.
	 * Exceptions in doInBackground are only printed; if getConnection throws, rows keeps whatever
	 * an earlier load left, or null on a new dialog.
	 */
	public class getList2 extends AsyncTask<Void, Void, Void> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {

			// Built on context rather than the owner activity that getList uses.
			myprogress = new myprogressbar(context, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				
				if (isAll) {
					connect2(con);
				} else {
					connect(con);
				}

			} catch (Exception ex) {

				ex.printStackTrace();

			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e2) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			myprogress.dismiss();
			if (FindCarActivity2.adapter == null) {
				return;// the list's screen is closed
			}
			if (rows == null) {
				Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// The rows loaded in the background replace the list's here, on the UI thread.
			FindCarActivity2.arra.clear();
			FindCarActivity2.arra.addAll(rows);
			FindCarActivity2.adapter.notifyDataSetChanged();
			FindCarActivity2.carlistView.invalidate();
		}

	}

	/**
	 * Calls the second procedure with carId and FindCarActivity2's place and isPersonWhere. If
	 * preparing or executing the call fails, rows becomes null and getList2 shows the failure
	 * toast; a SQLException while reading rows is only printed, leaving rows with the maps added
	 * so far.
	 */
	public void connect(Connection con) throws IOException {

		// A new list replaces any earlier result before the call is made.
		rows = new ArrayList<HashMap<String, Object>>();

		CallableStatement callStatement = null;

		try {

			callStatement = con
					.prepareCall("{call CommonDataBast_CarList_WebApp2(?,?,?,?,?,?,?,?,?,?,?,?)}");
			callStatement.setInt(1, carId); // 品牌
			callStatement.setString(2, FindCarActivity2.place); // 地址
			callStatement.setString(3, "CarUsedType_01"); // 车辆状态
			callStatement.setString(4, "0"); // 最低起步价
			callStatement.setString(5, "20000"); // 最高起步价
			callStatement.setString(6, "a.DLeasePrice");
			callStatement.setString(7, FindCarActivity2.isPersonWhere);
			callStatement.setInt(8, 0);
			callStatement.setString(9, " ");
			callStatement.setInt(10, 0);
			callStatement.setInt(11, 10);
			callStatement.setInt(12, 10);

		} catch (Exception e1) {
			System.out.println(e1.getMessage());
			e1.printStackTrace();
			rows = null;
			return;
		}
		ResultSet resultSet = null;
		try {
			resultSet = callStatement.executeQuery();

		} catch (SQLException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			rows = null;
			return;
		}
		try {

			while (resultSet.next()) {

				Bitmap bitmap = null;

				int brandID = resultSet.getInt("Brand"); // 品牌ID
				int Reputation = resultSet.getInt("Reputation");
				String ModelZW = resultSet.getString("ModelZW");
				int OrderPrice = resultSet.getInt("OrderPrice");
				String mErcCarNumber = resultSet.getString("CarNumber");
				// CarNumber must be at least 9 characters. A shorter or null value throws an
				// exception that the SQLException catch does not handle. It reaches
				// doInBackground's catch and leaves rows only partly filled.
				String mErcCode = mErcCarNumber.substring(0, 9);

				Float DisplaceMent = resultSet.getFloat("DisplaceMent");
				int gearFlag = resultSet.getInt("IsAutoGear");
				String IsAutoGear;
				// gearFlag 1 gets the first label; any other value, including 0, gets the second.
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}
				int modelId = resultSet.getInt("carmodel"); // 车型ID

				// Car images are cached in the local carModel table
				SQLiteOpenHelper dbOpenHelper = new MyDBOpenHelper(context);
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?", new String[] {modelId+""});
				// On a local hit the stored blob is decoded. On a miss the image is read from
				// ERCCarModel over the same JDBC connection, re-encoded as PNG at quality 100 and
				// inserted with the row's other columns, so the next load of that modelId hits the
				// cache. A missing remote row or null image leaves bitmap null and caches nothing,
				// so that model is fetched remotely each time.
				if (c != null && c.moveToFirst()) {
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				}
				else {
					String sqlPicture = "SELECT * FROM ERCCarModel WHERE ID = ?";

					PreparedStatement statment = con
							.prepareStatement(sqlPicture);

					statment.setInt(1, modelId);

					ResultSet rs = statment.executeQuery();

					if (rs.next()) {

						InputStream in = rs.getBinaryStream("CarImage");
						if (in == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(in);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							
							int id = rs.getInt("ID");
						    String model = rs.getString("Model");
							int parentID = rs.getInt("ParentID");
							int isDelete = rs.getInt("IsDelete");
							String modelCase = rs.getString("ModelCase");
							int isShowIndex = rs.getInt("IsShowIndex");
							
							ContentValues cv = new ContentValues();
							cv.put("ID", id);
							cv.put("Model", model);
							cv.put("ParentID", parentID);
							cv.put("IsDelete", isDelete);
							cv.put("ModelCase", modelCase);
							cv.put("IsShowIndex", isShowIndex);
							cv.put("CarImage", baos.toByteArray());
							
							db.insert("carModel", null, cv);
						}
						if (in != null) {
							in.close();
						}
					}
					statment.close();
					rs.close();
				}
				c.close();
				db.close();
				
				map = new HashMap<String, Object>();

				// flag is 1 when ModelZW was already in checkSome before this row; for models A,
				// B, A in a row it gives 0, 0, 1. checkSome is not cleared here, so names from
				// earlier loads count too.
				if (FindCarActivity2.checkSome.contains(ModelZW)) {
					map.put("flag", 1);
				} else {
					map.put("flag", 0);
				}
				FindCarActivity2.checkSome.add(ModelZW);

				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				// A displacement of 1.6 becomes the string "1.6L".
				map.put("DisplaceMent", DisplaceMent + "L");
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				// ercCode holds the first nine characters of CarNumber, ercCarNumber the full
				// value.
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber", mErcCarNumber);

				rows.add(map);

			}

		} catch (SQLException ex) {

			ex.printStackTrace();
		}
	}

	/**
	 * Handles rows exactly as connect does, but calls the procedure in findSql with brand 0 and a
	 * single-space place instead of carId and FindCarActivity2.place.
	 */
	public void connect2(Connection con) throws IOException {

		rows = new ArrayList<HashMap<String, Object>>();

		CallableStatement callStatement = null;

		try {

			callStatement = con
					.prepareCall(findSql);
			callStatement.setInt(1, 0); // 品牌
			callStatement.setString(2, " "); // 地址
			callStatement.setString(3, "CarUsedType_01"); // 车辆状态
			callStatement.setString(4, "0"); // 最低起步价
			callStatement.setString(5, "20000"); // 最高起步价
			callStatement.setString(6, "a.DLeasePrice");
			callStatement.setString(7, FindCarActivity2.isPersonWhere);
			callStatement.setInt(8, 0);
			callStatement.setString(9, " ");
			callStatement.setInt(10, 0);
			callStatement.setInt(11, 10);
			callStatement.setInt(12, 10);

		} catch (Exception e1) {
			e1.printStackTrace();
			rows = null;
			return;
		}
		ResultSet resultSet = null;
		try {
			resultSet = callStatement.executeQuery();

		} catch (SQLException ex) {
			ex.printStackTrace();
			rows = null;
			return;
		}
		try {

			while (resultSet.next()) {

				Bitmap bitmap = null;

				int brandID = resultSet.getInt("Brand"); // 品牌ID
				int Reputation = resultSet.getInt("Reputation");
				String mErcCarNumber = resultSet.getString("CarNumber");
				// CarNumber needs at least nine characters here as in connect, and it is cut
				// before ModelZW is read.
				String mErcCode = mErcCarNumber.substring(0, 9);
				String ModelZW = resultSet.getString("ModelZW");

				int OrderPrice = resultSet.getInt("OrderPrice");
				Float DisplaceMent = resultSet.getFloat("DisplaceMent");
				int gearFlag = resultSet.getInt("IsAutoGear");
				String IsAutoGear;
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}
				int modelId = resultSet.getInt("carmodel"); // 车型ID

				// Car images are cached in the local carModel table
				SQLiteOpenHelper dbOpenHelper = new MyDBOpenHelper(context);
				SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?", new String[] {modelId+""});
				if (c != null && c.moveToFirst()) {
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				}
				else {
					String sqlPicture = "SELECT * FROM ERCCarModel WHERE ID = ?";

					PreparedStatement statment = con
							.prepareStatement(sqlPicture);

					statment.setInt(1, modelId);

					ResultSet rs = statment.executeQuery();

					if (rs.next()) {

						InputStream in = rs.getBinaryStream("CarImage");
						if (in == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(in);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
							
							int id = rs.getInt("ID");
						    String model = rs.getString("Model");
							int parentID = rs.getInt("ParentID");
							int isDelete = rs.getInt("IsDelete");
							String modelCase = rs.getString("ModelCase");
							int isShowIndex = rs.getInt("IsShowIndex");
							
							ContentValues cv = new ContentValues();
							cv.put("ID", id);
							cv.put("Model", model);
							cv.put("ParentID", parentID);
							cv.put("IsDelete", isDelete);
							cv.put("ModelCase", modelCase);
							cv.put("IsShowIndex", isShowIndex);
							cv.put("CarImage", baos.toByteArray());
							
							db.insert("carModel", null, cv);
						}
						if (in != null) {
							in.close();
						}
					}
					statment.close();
					rs.close();
				}
				c.close();
				db.close();
				
				map = new HashMap<String, Object>();

				if (FindCarActivity2.checkSome.contains(ModelZW)) {
					map.put("flag", 1);
				} else {
					map.put("flag", 0);
				}
				FindCarActivity2.checkSome.add(ModelZW);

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

		} catch (SQLException ex) {

			ex.printStackTrace();
		}
	}

}
