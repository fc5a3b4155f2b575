/*
 * Lists cars a page at a time, filtered by a price range or a brand and by an enterprise or
 * personal code-prefix clause, and on a tap copies the chosen car's details into yudingzuche's
 * static fields. onCreate binds the views and starts a getList task. Each filter or paging click
 * updates shared static state (type, page, isPersonWhere, prices, brand) and starts another task.
 * The task opens a database connection off the UI thread, and connectByMoney or connectByBrand
 * calls a stored procedure and builds rows, taking each car's picture from a local SQLite cache or
 * from the remote model table. onPostExecute then replaces arra's contents with those rows and
 * refreshes the adapter.
 */
package search_car;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garteTix.FindLocationActivity;
import com.altaro.widget.myprogressbar;
import com.galdeno.util.MyDBOpenHelper;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.yudingzuche;
import com.util.DBUtil;
import com.util.myImageAdapter;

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
import java.util.List;

public class FindCarActivity2 extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Which tab is active: false for enterprise, true for personal. The tab clicks recolour and
	 * reload only when this value actually changes.
	 */
	public static boolean isPerson = false;
	private TextView enterprise, person, button1, button2, button3;
	private View back, gotomap;
	public static ListView carlistView;
	/**
	 * Picks the loader in doInBackground: 1 runs connectByMoney, 3 runs connectByBrand.
	 */
	private int type = 1;
	public static String loginflagin;

	private ImageView bannerBg;
	private LinearLayout buttonBg;
	/**
	 * Backing list handed to the adapter in onCreate. After that it is only cleared and refilled
	 * in onPostExecute on the UI thread, so the adapter never reads a half-built list.
	 */
	public static ArrayList<HashMap<String, Object>> arra = null;
	/**
	 * The rows the last load read, put into arra on the UI thread; null when the list could not be
	 * loaded.
	 */
	private ArrayList<HashMap<String, Object>> rows;
	private HashMap<String, Object> map = null;
	public static myImageAdapter adapter = null;
	public static String place;
	/**
	 * Zero-based page index sent to both stored procedures. Paging clicks keep it between 0 and 5,
	 * and every filter click resets it to 0.
	 */
	public static int page = 0;
	public static int brandID = 1;
	/**
	 * Price bounds are sent as strings, and only by connectByMoney. connectByBrand sends its own
	 * fixed bounds instead.
	 */
	public static String leaseprice = "0";
	public static String highprice = "20000";
	/**
	 * SQL fragment passed to both stored procedures as a parameter. It keeps or drops rows whose
	 * erccode starts with the fixed five-character prefix, and the tab clicks swap it.
	 */
	public static String isPersonWhere = "and left(a.erccode,5)!='ERC9E'";
	private Button lastPage;
	private Button nextPage;
	/**
	 * Model names already listed since the last clear. A row whose model is in here gets flag 1,
	 * otherwise 0. It grows across reloads and pages and is emptied only when the screen is left
	 * through back, map or an item tap.
	 */
	public static List<String> checkSome = new ArrayList<String>();

	private String erccode = "";

	private boolean isForOneErc = false;

	private myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goto_find_car_list);

		// Any stored loginFlags value other than "1", including a missing one that reads as "",
		// leaves loginflagin empty.
		SharedPreferences preferences = getSharedPreferences("1",
				Context.MODE_PRIVATE);
		String loginFlags = preferences.getString("loginFlags", "");
		if (loginFlags.equals("1")) {
			loginflagin = "1";
		} else {
			loginflagin = "";
		}

		place = "";
		gotomap = findViewById(R.id.gotomap);
		gotomap.setOnClickListener(this);

		// arra must exist before the adapter is built, because the adapter is given this same list
		// and onPostExecute refills it in place.
		arra = new ArrayList<HashMap<String, Object>>();
		map = new HashMap<String, Object>();
		back = findViewById(R.id.find_car_choice_back);
		enterprise = (TextView) findViewById(R.id.find_car_choice0);
		person = (TextView) findViewById(R.id.find_car_choice1);
		bannerBg = (ImageView) findViewById(R.id.find_car_choice_bg);
		button1 = (TextView) findViewById(R.id.goto_find_car_list_button_1);
		button2 = (TextView) findViewById(R.id.goto_find_car_list_button_2);
		button3 = (TextView) findViewById(R.id.goto_find_car_list_button_3);
		buttonBg = (LinearLayout) findViewById(R.id.goto_find_car_list_button_bg);
		lastPage = (Button) findViewById(R.id.find_car_lastpage);
		nextPage = (Button) findViewById(R.id.find_car_nextpage);
		back.setOnClickListener(this);
		enterprise.setOnClickListener(this);
		person.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		lastPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);

		carlistView = (ListView) findViewById(R.id.carlist);
		// The key array and the view id array are paired by position, so brand fills carLicense,
		// ercCode fills find_car_erccode and so on. onItemClick reads those same views back.
		adapter = new myImageAdapter(this, arra, R.layout.find_car_select,
				new String[] { "brand", "OrderPrice", "DisplaceMent",
						"IsAutoGear", "bitmap", "ercCarNumber", "ercCode" },
				new int[] { R.id.carLicense, R.id.carcash,
						R.id.carDisplacement, R.id.Gear, R.id.carphoto,
						R.id.find_car_erccarnumber, R.id.find_car_erccode });

		carlistView.setAdapter(adapter);
		// type is 1 here, so the first load goes through connectByMoney with the current static
		// filters. onCreate does not reset page, isPersonWhere or the prices, so they keep
		// whatever an earlier instance left.
		new getList().execute();
		carlistView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 商户点击事件
		case R.id.find_car_choice0:
			// Only a switch away from the personal tab acts. Tapping the enterprise tab while it
			// is already active neither recolours nor reloads.
			if (isPerson) {
				enterprise.setTextColor(Color.parseColor("#ffffff"));
				person.setTextColor(Color.parseColor("#000000"));
				bannerBg.setImageResource(R.drawable.bg2);// 大背景图
				isPerson = false;
				page = 0;
				isPersonWhere = "and left(a.erccode,5)<>'ERC9E'";
				new getList().execute();
			}

			break;
		// 个人点击事件
		case R.id.find_car_choice1:
			if (!isPerson) {
				enterprise.setTextColor(Color.parseColor("#000000"));
				person.setTextColor(Color.parseColor("#ffffff"));
				bannerBg.setImageResource(R.drawable.bg1);// 大背景图
				isPerson = true;
				page = 0;
				isPersonWhere = "and left(a.erccode,5)='ERC9E'";
				new getList().execute();
			}

			break;
		case R.id.gotomap:
			Intent i = new Intent(this, FindLocationActivity.class);
			i.putExtra("日租", "自取");
			startActivity(i);
			finish();
			checkSome.clear();
			break;
		case R.id.find_car_choice_back:
			finish();
			checkSome.clear();
			break;
		// Sets type 1 and page 0 but starts no load here. It only shows the price dialog, owned by
		// this activity.
		case R.id.goto_find_car_list_button_1:
			button1.setTextColor(Color.parseColor("#000000"));
			button2.setTextColor(Color.parseColor("#ffffff"));
			button3.setTextColor(Color.parseColor("#ffffff"));
			type = 1;
			buttonBg.setBackgroundResource(R.drawable.d1);
			page = 0;
			FindByMoneyDialog fbmd = new FindByMoneyDialog(this,
					R.style.dialog);
			Window win2 = fbmd.getWindow();
			WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
			win2.setAttributes(params2);
			fbmd.setCanceledOnTouchOutside(true);
			fbmd.setOwnerActivity(FindCarActivity2.this);
			fbmd.show();

			break;
		// Uses the price loader like button 1, but reloads at once with the current leaseprice and
		// highprice.
		case R.id.goto_find_car_list_button_2:
			button1.setTextColor(Color.parseColor("#ffffff"));
			button2.setTextColor(Color.parseColor("#000000"));
			button3.setTextColor(Color.parseColor("#ffffff"));
			type = 1;
			buttonBg.setBackgroundResource(R.drawable.d2);
			page = 0;
			new getList().execute();
			break;
		// Switches to the brand loader. Like button 1, it only opens a dialog and starts no load
		// itself.
		case R.id.goto_find_car_list_button_3:
			button1.setTextColor(Color.parseColor("#ffffff"));
			button2.setTextColor(Color.parseColor("#ffffff"));
			button3.setTextColor(Color.parseColor("#000000"));
			type = 3;
			page = 0;
			buttonBg.setBackgroundResource(R.drawable.d3);
			FindByBrandDialog fbbd = new FindByBrandDialog(this,
					R.style.dialog);
			Window win3 = fbbd.getWindow();
			WindowManager.LayoutParams params3 = new WindowManager.LayoutParams();
			win3.setAttributes(params3);
			fbbd.setCanceledOnTouchOutside(true);
			fbbd.setOwnerActivity(FindCarActivity2.this);
			fbbd.show();

			break;
		case R.id.find_car_lastpage:
			// Clamps at 0. For example, a back click on page 0 stays at 0 and still reloads that
			// page.
			if (page > 0) {
				page--;
			} else {
				page = 0;
			}
			new getList().execute();
			break;
		case R.id.find_car_nextpage:
			// The upper bound is 5, so only pages 0 to 5 are reachable. A next click on page 5
			// reloads page 5.
			if (page < 5) {
				page++;
			} else {
				page = 5;
			}
			new getList().execute();
			break;
		}
	}

	public void gotologin() {
		// Starts whichever activity handles this implicit action string, with the two flags
		// combined by bitwise or.
		Intent intent = new Intent("com.login");
		intent.addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivity(intent);
	}

	/**
	 * A new instance is created for every load, because an AsyncTask runs only once. onPreExecute
	 * and onPostExecute run on the UI thread, and doInBackground runs off it.
	 */
	public class getList extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Kept in the activity field so onPostExecute can dismiss it.
			myprogress = new myprogressbar(FindCarActivity2.this,"正在加载……");
			myprogress.showDialog();
		}
		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				// If this fails, con stays null. Both loaders then set rows to null, so the list
				// keeps its rows and onPostExecute says the load failed.
				con = DBUtil.getConnection();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// type is read when the task runs, not when it was started.
				if (type == 1) {

					connectByMoney(con);

				} else if (type == 3) {
					connectByBrand(con);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing runs whether or not the loader threw, and only when a connection was
				// obtained.
				try {
					if (con != null)
						con.close();
				} catch (Exception eSQL) {
					// failures while closing are ignored
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before either early return, so it never stays up after a
			// failed or abandoned load.
			myprogress.dismiss();
			if (adapter == null) {
				return;// the screen is closed
			}
			if (rows == null) {
				Toast.makeText(FindCarActivity2.this, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// rows is copied into arra here, on the UI thread, because the adapter reads arra. An
			// empty but non-null rows clears the list.
			arra.clear();
			arra.addAll(rows);
			adapter.notifyDataSetChanged();
			carlistView.invalidate();
		}
	}

	/**
	 * Loads one page for brandID through the second stored procedure, with fixed price bounds 0
	 * and 20000 instead of leaseprice and highprice. rows is reset first, and set to null if the
	 * call cannot be prepared or run. Displacement is stored as the raw Float, without the unit
	 * suffix that connectByMoney adds.
	 */
	public void connectByBrand(Connection con) {
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp2(?,?,?,?,?,?,?,?,?,?,?,?)}");

			calstatementw.setInt(1, brandID);
			calstatementw.setString(2, place);
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, "0");
			calstatementw.setString(5, "20000");
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7, isPersonWhere);
			calstatementw.setInt(8, 0);
			calstatementw.setString(9, " ");
			calstatementw.setInt(10, page);
			calstatementw.setInt(11, 10);
			calstatementw.setInt(12, 10);
		} catch (Exception e1) {
			System.out.println(e1.getMessage());
			e1.printStackTrace();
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
				int Reputation = set.getInt("Reputation");
				String ModelZW = set.getString("ModelZW");
				int OrderPrice = set.getInt("OrderPrice");
				Float DisplaceMent = set.getFloat("DisplaceMent");
				String IsAutoGear = null;
				// A gear flag of 1 gives the manual-gear label; every other value, including 0,
				// gives the automatic one.
				int gearFlag = set.getInt("IsAutoGear");
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}

				String mErcCarNumber = set.getString("CarNumber");
				// Row code is the first 9 characters of CarNumber, e.g. "ABCDE1234XYZ" gives
				// "ABCDE1234". A shorter CarNumber throws, and the catch below ends the loop,
				// keeping only the rows added so far.
				String mErcCode = mErcCarNumber.substring(0, 9);

				// 获取车的图片信息
				int carModelId = set.getInt("carmodel");

				// A new helper and database handle are opened for each row and closed at the end
				// of that row.
				MyDBOpenHelper helper = new MyDBOpenHelper(this);
				SQLiteDatabase db = helper.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { carModelId + "" });
				// Cache hit: the image is decoded straight from the locally stored blob, with no
				// remote query.
				if (c != null && c.moveToFirst()) {
					// 如果数据库中有这个车型图片的信息
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} else {

					// 查询图片信息表
					String sql = "SELECT * FROM ERCCarModel WHERE ID = ?";
					// Cache miss: the model row is fetched over the same connection. If it has an
					// image, the image is decoded, re-encoded and inserted into the local carModel
					// table, so the next load of that model hits the cache. A missing row or a
					// null image leaves bitmap null and caches nothing, so that model is queried
					// remotely again next time.
					PreparedStatement statment = con.prepareStatement(sql);
					statment.setInt(1, carModelId);
					ResultSet rs = statment.executeQuery();
					if (rs.next()) {
						InputStream input = rs.getBinaryStream("CarImage");
						if (input == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(input);

							ByteArrayOutputStream os = new ByteArrayOutputStream();

							// PNG is lossless, so the quality argument has no effect. The cached
							// bytes are this re-encoding, not the bytes of the original stream.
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
				// For example, the first time a model name appears its row gets 0 and the name is
				// then added. A second row with that name, on this page or any later load, gets 1.
				if (checkSome.contains(ModelZW)) {
					map.put("flag", 1);
				} else {
					map.put("flag", 0);
				}
				checkSome.add(ModelZW);

				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				map.put("DisplaceMent", DisplaceMent);
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber", mErcCarNumber);
				rows.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("findCarActivity2.connectByBrand:" + e);
		}

	}

	/**
	 * Same flow as connectByBrand, but through the first stored procedure, with brand 0 and the
	 * bounds leaseprice and highprice. Any failure while reading rows ends the loop and keeps the
	 * rows added so far. Every step is inside a try that catches Exception, so the declared
	 * IOException never leaves this method.
	 */
	public void connectByMoney(Connection con) throws IOException {
		rows = new ArrayList<HashMap<String, Object>>();
		CallableStatement calstatementw = null;// 定义CallableStatement变量

		try {
			// 根据存储过程的名字准备调用
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp (?,?,?,?,?,?,?,?,?,?,?,?)}");

			calstatementw.setInt(1, 0);
			calstatementw.setString(2, place);
			calstatementw.setString(3, "CarUsedType_01");
			calstatementw.setString(4, leaseprice);
			calstatementw.setString(5, highprice);
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7, isPersonWhere);
			calstatementw.setInt(8, 0);
			calstatementw.setString(9, " ");
			calstatementw.setInt(10, page);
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
		} catch (Exception e) {
			e.printStackTrace();
			rows = null;
			return;
		}
		// 调用存储过程取值
		try {
			while (set.next()) {
				Bitmap bitmap = null;
				set.getInt("Brand");

				String mErcCarNumber = set.getString("CarNumber");
				// The code is cut before the remaining columns are read. A CarNumber under nine
				// characters throws here, and the outer catch ends the loop.
				String mErcCode = mErcCarNumber.substring(0, 9);

				int Reputation = set.getInt("Reputation");
				String ModelZW = set.getString("ModelZW");
				int OrderPrice = set.getInt("OrderPrice");
				Float DisplaceMent = set.getFloat("DisplaceMent");
				String IsAutoGear = null;
				int gearFlag = set.getInt("IsAutoGear");
				if (gearFlag == 1) {
					IsAutoGear = "手动挡";
				} else {
					IsAutoGear = "自动挡";
				}

				// 获取车的图片信息
				int carModelId = set.getInt("carmodel");

				MyDBOpenHelper helper = new MyDBOpenHelper(this);
				SQLiteDatabase db = helper.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { carModelId + "" });
				if (c != null && c.moveToFirst()) {
					// 如果数据库中有这个车型图片的信息
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} else {

					// 查询图片信息表
					String sql = "SELECT * FROM ERCCarModel WHERE ID = ?";
					PreparedStatement statment = con.prepareStatement(sql);
					statment.setInt(1, carModelId);
					ResultSet rs = statment.executeQuery();
					if (rs.next()) {
						InputStream input = rs.getBinaryStream("CarImage");
						if (input == null) {
							bitmap = null;
						} else {
							bitmap = BitmapFactory.decodeStream(input);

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

				if (checkSome.contains(ModelZW)) {
					map.put("flag", 1);
				} else {
					map.put("flag", 0);
				}
				checkSome.add(ModelZW);

				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				// Displacement becomes text with an L suffix, e.g. 1.6f gives "1.6L".
				map.put("DisplaceMent", DisplaceMent + "L");
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber", mErcCarNumber);
				rows.add(map);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the whole stream into a byte array in chunks of up to 4096 bytes. For example, a
	 * 10000-byte stream read in full chunks arrives as 4096, 4096 and 1808 bytes. The stream is
	 * not closed here.
	 */
	public byte[] InputStreamTOByte(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1)
			outStream.write(data, 0, count);
		return outStream.toByteArray();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing these statics lets a task that finishes after the screen is gone see adapter as
		// null and return early in onPostExecute.
		carlistView = null;
		adapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Details are read from the tapped row's views, not from arra, so they hold exactly the
		// text the adapter displayed.
		TextView erc = (TextView) view.findViewById(R.id.find_car_erccode);
		TextView car = (TextView) view
				.findViewById(R.id.find_car_erccarnumber);
		TextView model = (TextView) view.findViewById(R.id.carLicense);
		TextView gear = (TextView) view.findViewById(R.id.Gear);
		TextView discharge = (TextView) view.findViewById(R.id.carDisplacement);
		TextView money = (TextView) view.findViewById(R.id.carcash);

		yudingzuche.bianma = erc.getText().toString();
		yudingzuche.carbianma = car.getText().toString();
		yudingzuche.money = money.getText().toString();
		yudingzuche.gear = gear.getText().toString();
		yudingzuche.discharge = discharge.getText().toString();
		yudingzuche.carModel = model.getText().toString();
		yudingzuche.isFindCar = true;
		// Takes the first 9 characters of the row code, e.g. "ABCDE1234". Shorter text throws.
		yudingzuche.erccode = erc.getText().toString().substring(0, 9);

		// Finishes with result code 102 once yudingzuche's fields and isFindCar are set. checkSome
		// is cleared so the next visit starts with no repeated-model flags.
		setResult(102);
		finish();
		checkSome.clear();
	}
}
