/*
 * Shows a paged list of long-term rental cars loaded from a remote SQL database and lets the user
 * pick one. onCreate binds the shared list arra to the adapter and starts a getList task. getList
 * opens a connection in the background and calls connectByMoney or connectByBrand depending on
 * type; these fill rows and cache each model image in the local SQLite carModel table.
 * onPostExecute copies rows into arra and refreshes the list, while clicks change the static
 * filter fields (company or personal, page, type) and rerun getList. Picking a row copies its
 * texts into LongRentActivity's static fields and finishes with result 105.
 */
package com.altaro.longrent;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class LongRentFindCarActivity extends Activity implements OnClickListener, OnItemClickListener {
	
	/**
	 * Static, so the company or personal choice survives re-creating the activity; onClick checks
	 * it so that tapping the option already active does not reload.
	 */
	public static boolean isPerson = false;//企业或者个人
	
	private ImageView bannerBg;//banner条的背景图
	private TextView enterprise,person;//banner上的企业和个人按钮
	private LinearLayout buttonBg;//三个按钮下方的背景图
	private TextView button1,button2,button3;//三个按钮
	private View back,gotomap;
	public static ListView carlistView;//列表的listview
	private Button lastPage,nextPage;
	/**
	 * Set to 1 or 3 by the filter buttons: 1 routes getList to connectByMoney, 3 to
	 * connectByBrand.
	 */
	private int type=1;//存储筛选方式

	private HashMap<String,Object> map = null;//保存当前条目信息
	/**
	 * The same list object the adapter was built with, so getList refreshes it in place with clear
	 * and addAll instead of reassigning it.
	 */
	public static ArrayList<HashMap<String,Object>> arra = null;//保存所有条目的list
	/**
	 * Written by the background loaders and read in onPostExecute; null means the query could not
	 * be prepared or run, while a list cut short by an error mid-loop is still shown.
	 */
	private ArrayList<HashMap<String,Object>> rows;//后台加载的新条目，加载失败时为null
	/**
	 * Static and nulled in onDestroy, which lets a getList that finishes after the activity closes
	 * detect that and skip its UI update.
	 */
	public static myImageAdapter adapter = null;//适配器
	/**
	 * Page index sent to the stored procedure; onClick keeps it between 0 and 5 and resets it to 0
	 * whenever a filter changes, but onCreate does not reset it.
	 */
	public static int page = 0;//列表页数
	public static int brandID=1;//通过品牌查询时的品牌ID
	/**
	 * Price bounds as strings, used only by connectByMoney; connectByBrand sends its own fixed
	 * range.
	 */
	public static String leaseprice="0";//最低的价格
	public static String highprice = "20000";//最高的价格
	public static String place = "";//当前城市
	/**
	 * SQL condition text passed as parameter 7 to both procedures; it compares the first five
	 * characters of erccode with that prefix, excluding it for companies and requiring it for
	 * persons.
	 */
	public static String isPersonWhere = "and left(a.erccode,5)!='ERC9E'";//个人或者企业
	private myprogressbar myprogress;//加载等待动画
	public static String loginflagin;

	private String erccode = "";
	private boolean isForOneErc = false;//标示此车商车辆是否为单个车
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goto_find_car_list);
		
		// Only a stored loginFlags value of "1" sets loginflagin to "1"; any other value,
		// including a missing key, leaves it empty.
		SharedPreferences preferences = this.getSharedPreferences("1",
				Context.MODE_PRIVATE);
		if (preferences.getString("loginFlags", "").equals("1")) {
			loginflagin = "1";
		} else {
			loginflagin = "";					
		}	
		// Cleared on each creation, so the static city filter does not carry over from an earlier
		// instance.
		place = "";		
		gotomap = findViewById(R.id.gotomap);				
		gotomap.setOnClickListener(this);
		arra = new ArrayList<HashMap<String,Object>>();
		
		
		map = new HashMap<String,Object>();
		
		//获取所有控件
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
		
		//添加监听器
		
		back.setOnClickListener(this);
		enterprise.setOnClickListener(this);
		person.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		lastPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		
		carlistView = (ListView) findViewById(R.id.carlist);
		
		// Keys and view ids pair by position, e.g. the map's "OrderPrice" value goes into carcash;
		// onItemClick reads these views back, so both arrays must stay in step with the keys the
		// loaders put.
		adapter = new myImageAdapter(this, arra, R.layout.find_car_select,
				new String[] { "brand","OrderPrice","DisplaceMent","IsAutoGear","bitmap","ercCarNumber","ercCode"},
				new int[] { R.id.carLicense,R.id.carcash,R.id.carDisplacement,R.id.Gear,R.id.carphoto,R.id.find_car_erccarnumber,R.id.find_car_erccode});//适配器
		
		carlistView.setAdapter(adapter);
		
		// The first load uses type 1 (the price query) with whatever page, price and person values
		// the static fields already hold.
		new getList().execute();
		carlistView.setOnItemClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Switching to company acts only when personal is active, then resets paging and reloads
		// with the company condition.
		case R.id.find_car_choice0:
			
			if(isPerson){
				enterprise.setTextColor(Color.parseColor("#ffffff"));
				person.setTextColor(Color.parseColor("#000000"));
				bannerBg.setImageResource(R.drawable.bg2);
				isPerson = false;
				page=0;
				isPersonWhere = "and left(a.erccode,5)<>'ERC9E'";
				new getList().execute();
			}
			
			break;
		// Mirror of the company case for the personal list.
		case R.id.find_car_choice1:
			if(!isPerson){
				enterprise.setTextColor(Color.parseColor("#000000"));
				person.setTextColor(Color.parseColor("#ffffff"));
				bannerBg.setImageResource(R.drawable.bg1);
				isPerson = true;
				page=0;
				isPersonWhere ="and left(a.erccode,5)='ERC9E'";
				new getList().execute();
			}
			
			break;
		case R.id.gotomap:
			// Starts the location screen with an extra and finishes this one, so going back from
			// there does not return here.
			Intent i = new Intent(LongRentFindCarActivity.this,FindLocationActivity.class);
			i.putExtra("长租", "自取");
			startActivity(i);
			finish();
			break;
		case R.id.find_car_choice_back:
			this.finish();
			break;
		// Price filter: sets type 1 and page 0 but does not reload here; the dialog is shown with
		// this activity as its owner.
		case R.id.goto_find_car_list_button_1:
			button1.setTextColor(Color.parseColor("#000000"));
			button2.setTextColor(Color.parseColor("#ffffff"));
			button3.setTextColor(Color.parseColor("#ffffff"));
			type = 1;
			buttonBg.setBackgroundResource(R.drawable.d1);
			page=0;
			LongRentFindCarByMoneyDialog fbmd = new LongRentFindCarByMoneyDialog(this,
					R.style.dialog);
			Window window1 = fbmd.getWindow();
			WindowManager.LayoutParams wl1 = new WindowManager.LayoutParams();
			window1.setAttributes(wl1);
			fbmd.setCanceledOnTouchOutside(true);
			fbmd.setOwnerActivity(this);
			fbmd.show();
			break;
		// Also uses type 1, but reloads at once with the current price bounds.
		case R.id.goto_find_car_list_button_2:
			button1.setTextColor(Color.parseColor("#ffffff"));
			button2.setTextColor(Color.parseColor("#000000"));
			button3.setTextColor(Color.parseColor("#ffffff"));
			type = 1;
			buttonBg.setBackgroundResource(R.drawable.d2);
			page=0;
			new getList().execute();
			break;
		// Brand filter: type 3 routes the next getList to connectByBrand; no reload is started
		// here.
		case R.id.goto_find_car_list_button_3:
			button1.setTextColor(Color.parseColor("#ffffff"));
			button2.setTextColor(Color.parseColor("#ffffff"));
			button3.setTextColor(Color.parseColor("#000000"));
			type = 3;
			page=0;
			buttonBg.setBackgroundResource(R.drawable.d3);
			LongRentFindCarByBrandDialog fbbd = new LongRentFindCarByBrandDialog(this,
					R.style.dialog);
			Window window = fbbd.getWindow();
			WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
			window.setAttributes(wl);
			fbbd.setCanceledOnTouchOutside(true);
			fbbd.setOwnerActivity(this);
			fbbd.show();
			break;
		// Paging is clamped to 0 to 5: previous on page 0 stays at 0 and next on page 5 stays at
		// 5, yet both still rerun the query.
		case R.id.find_car_lastpage:
			if(page>0){
				page--;
			}else{
				page = 0;
			}
			new getList().execute();
			break;
		case R.id.find_car_nextpage:
			if(page<5){
				page++;
			}else{
				page = 5;
			}
			new getList().execute();
			break;
		}
	}
	
	/**
	 * Starts the activity that answers the "com.login" action, with the given flags.
	 */
	public void gotologin(){
		Intent intent = new Intent("com.login");
		intent.addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivity(intent);
	}
	
	
	
	/**
	 * 联网获取车辆列表,以品牌筛选
	 */
	public void connectByBrand(Connection con) {
		// Fresh list for this load. Each failure before iterating sets it to null and returns,
		// which onPostExecute reports as a load failure; with a null connection prepareCall throws
		// and lands in the first catch.
		rows = new ArrayList<HashMap<String,Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp2(?,?,?,?,?,?,?,?,?,?,?,?)}");
			// Parameters in order: brand id, city, a fixed usage type, a fixed "0" to "20000"
			// range rather than leaseprice and highprice, the column text a.DLeasePrice, the
			// person or company condition, then page and two fixed values of 10.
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
				set.getInt("Brand");
				int Reputation = set.getInt("Reputation");
				String ModelZW = set.getString("ModelZW");
				int OrderPrice = set.getInt("OrderPrice");
				Float DisplaceMent = set.getFloat("DisplaceMent");
				int gearFlag = set.getInt("IsAutoGear");
				String IsAutoGear;
				// A flag of 1 gives the first label; any other value gives the second.
				if (gearFlag == 1)
					IsAutoGear = "手动挡";
				else
					IsAutoGear = "自动挡";

				String mErcCarNumber = set.getString("CarNumber");
				// First nine characters of the car number, e.g. "ABCDEFGHIJK" gives "ABCDEFGHI"; a
				// shorter value throws and ends the loop with the rows read so far.
				String mErcCode = mErcCarNumber.substring(0, 9);

				int modelId = set.getInt("carmodel");

				// A local database is opened for each row to check the image cache, keyed by model
				// id.
				SQLiteDatabase db = new MyDBOpenHelper(this)
						.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { modelId + "" });// 车型id

				// On a cache hit the stored bytes are decoded. On a miss the model row is fetched
				// from the server and its image decoded, then stored as PNG with the other model
				// columns, so the next load of this model skips the server query.
				if (c != null && c.moveToFirst()) {// 是否已经存在图片的数据库中，如果存了就不存
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} else {
					String sql = "SELECT * FROM ERCCarModel WHERE ID = ?";

					PreparedStatement statment = con.prepareStatement(sql);
					statment.setInt(1, modelId);
					ResultSet rs = statment.executeQuery();
					if (rs.next()) {
						InputStream input = rs
								.getBinaryStream("CarImage");
						if (input == null) {
							bitmap = null;
						} else {

							bitmap = BitmapFactory.decodeStream(input);

							// 将获取到的图片转为byte数组二进制存进数据库
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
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
				map.put("Reputation",Reputation );
				map.put("OrderPrice", OrderPrice);
				map.put("DisplaceMent", DisplaceMent);
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber", mErcCarNumber);
				// Keys match the adapter mapping in onCreate; Reputation is stored but is not
				// bound to any view.
				rows.add(map);// 往arraylist中添加数据

			}
		} catch (SQLException e) {

			// Errors while reading rows are only logged; rows keeps what was added before the
			// error, so a partial list is shown rather than the failure toast.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("findCarActivity2.connectByBrand:" + e);
		}
	}

	/**
	 * 联网获取车辆列表，以价格筛选
	 * 
	 * @throws IOException
	 */
	public void connectByMoney(Connection con) throws IOException {
		// Same flow as connectByBrand, except for the procedure name, a brand parameter of 0, the
		// user's price bounds and a displacement shown with an "L" suffix.
		rows = new ArrayList<HashMap<String,Object>>();
		CallableStatement calstatementw = null;
		try {
			calstatementw = con
					.prepareCall("{call CommonDataBast_CarList_WebApp (?,?,?,?,?,?,?,?,?,?,?,?)}");
			calstatementw.setInt(1, 0);
			calstatementw.setString(2, place);
			calstatementw.setString(3, "CarUsedType_01");
			// leaseprice and highprice are sent unchanged as strings, "0" and "20000" by default.
			calstatementw.setString(4, leaseprice);
			calstatementw.setString(5, highprice);
			calstatementw.setString(6, "a.DLeasePrice");
			calstatementw.setString(7, isPersonWhere);
			calstatementw.setInt(8, 0);
			calstatementw.setString(9, " ");
			calstatementw.setInt(10, page);
			calstatementw.setInt(11, 10);
			calstatementw.setInt(12, 10);
		} catch (Exception e1) {
			e1.printStackTrace();
			rows = null;
			return;
		}

		ResultSet set = null;
		try {
			set = calstatementw.executeQuery();
		} catch (Exception e1) {
			e1.printStackTrace();
			rows = null;
			return;
		}
		try {

			while (set.next()) {
				Bitmap bitmap = null;
				set.getInt("Brand");
				
				String mErcCarNumber = set.getString("CarNumber");
				String mErcCode = mErcCarNumber.substring(0, 9);

				
				int Reputation = set.getInt("Reputation");
				String ModelZW = set.getString("ModelZW");
				int OrderPrice = set.getInt("OrderPrice");
				Float DisplaceMent = set.getFloat("DisplaceMent");

				int gearFlag = set.getInt("IsAutoGear");
				String IsAutoGear;
				if (gearFlag == 1)
					IsAutoGear = "手动挡";
				else
					IsAutoGear = "自动挡";
				
				
				int modelId = set.getInt("carmodel");

				SQLiteDatabase db = new MyDBOpenHelper(this)
						.getWritableDatabase();
				Cursor c = db.rawQuery("select * from carModel where id = ?",
						new String[] { modelId + "" });// 车型id

				if (c != null && c.moveToFirst()) {// 是否已经存在图片的数据库中，如果存了就不存
					byte[] b = c.getBlob(c.getColumnIndex("CarImage"));
					bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				} else {
					String sql = "SELECT * FROM ERCCarModel WHERE ID = ?";

					PreparedStatement statment = con.prepareStatement(sql);
					statment.setInt(1, modelId);
					ResultSet rs = statment.executeQuery();
					if (rs.next()) {
						InputStream input = rs
								.getBinaryStream("CarImage");
						if (input == null) {
							bitmap = null;
						} else {

							bitmap = BitmapFactory.decodeStream(input);

							// 将获取到的图片转为byte数组二进制存进数据库
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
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
				

				map.put("brand", ModelZW);
				map.put("Reputation", Reputation);
				map.put("OrderPrice", OrderPrice);
				// Displacement as text, e.g. 1.6f becomes "1.6L"; the brand loader stores the bare
				// Float.
				map.put("DisplaceMent", DisplaceMent+"L");
				
				map.put("IsAutoGear", IsAutoGear);
				map.put("bitmap", bitmap);

				
				map.put("ercCode", mErcCode);
				map.put("ercCarNumber", mErcCarNumber);
				rows.add(map);// 往arraylist中添加数据

			}
		} catch (Exception e) {
			// Only logged; rows keeps the entries added so far.
			e.printStackTrace();
		}
	}

	/**
	 * inputstream转换为byte
	 * 
	 * @param in
	 *            输入流对象
	 * @return 字节数组
	 * @throws IOException
	 */
	public byte[] InputStreamTOByte(InputStream in) throws IOException {

		// Copies in 4096-byte chunks until read returns -1, e.g. 10000 bytes arrive as 4096, 4096
		// and 1808; the stream is not closed here.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[4096];
		int count = -1;
		while ((count = in.read(data, 0, 4096)) != -1)
			outStream.write(data, 0, count);

		return outStream.toByteArray();
	}

	/**
	 * Runs one load: a progress dialog on the UI thread, database work in the background, then the
	 * list update back on the UI thread. Each click creates a new instance because an AsyncTask
	 * can execute only once.
	 */
	public class getList extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(LongRentFindCarActivity.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				// If no connection is obtained, con stays null and the loaders fail at
				// prepareCall, leaving rows null.
				con = DBUtil.getConnection();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				if (type == 1) {
					connectByMoney(con);
				} else if (type == 3) {
					connectByBrand(con);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Close errors are swallowed here, so the task still goes on to onPostExecute.
				try {
					if (con != null) {
						con.close();
					}
					con.close();
				} catch (Exception e) {
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			// Dismissed before the checks so the dialog closes on every path.
			myprogress.dismiss();
			if (adapter == null) {
				return;//界面已关闭
			}
			if (rows == null) {
				Toast.makeText(LongRentFindCarActivity.this, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				return;
			}
			// Replacing the contents of the list the adapter holds, then notifying it, redraws the
			// rows.
			arra.clear();
			arra.addAll(rows);
			adapter.notifyDataSetChanged();
			carlistView.invalidate();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static references lets a pending getList see adapter as null and return.
		carlistView = null;
		adapter = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Values are read from the row's views rather than from arra, so they are the texts the
		// adapter bound.
		TextView erc = (TextView) view.findViewById(R.id.find_car_erccode);
		TextView car = (TextView) view.findViewById(R.id.find_car_erccarnumber);
		TextView model = (TextView) view.findViewById(R.id.carLicense);
		TextView gear = (TextView) view.findViewById(R.id.Gear);
		TextView discharge = (TextView) view.findViewById(R.id.carDisplacement);
		TextView money = (TextView) view.findViewById(R.id.carcash);
		LongRentActivity.bianma = erc.getText().toString();
		LongRentActivity.carbianma = car.getText().toString();
		// Price text times 30, e.g. "150" becomes "4500.0"; text that is not numeric throws
		// NumberFormatException.
		LongRentActivity.money = String.valueOf(Double.parseDouble(money.getText().toString()) * 30);
		LongRentActivity.gear = gear.getText().toString();
		LongRentActivity.discharge = discharge.getText().toString();
		LongRentActivity.carModel = model.getText().toString();
		LongRentActivity.isFindCar = true;
		// First nine characters of the code text; the loaders already cut ercCode to nine
		// characters.
		LongRentActivity.erccode = erc.getText().toString().substring(0, 9);
		// The caller receives result code 105 with no data Intent.
		setResult(105);
		finish();
	}
}
