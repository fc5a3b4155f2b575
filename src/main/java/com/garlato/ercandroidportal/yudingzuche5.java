/*
 * Runs a lease order form: on create it fetches four daily lease prices in the background, wires
 * rows that open other activities for city, person and place, and fills a default start time one
 * hour ahead. Four option rows each mark one check image, store a choice from 1 to 4 in select and
 * show the matching price. The submit row validates the form, copies view texts into fields and
 * runs uploadorder, which calls submitOrder on a worker thread. submitOrder looks up or creates a
 * member by mobile number and inserts the order row through JDBC. Static fields hold city, person,
 * place and start time so onStart can put them back into the views.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.GetRandomString;
import com.util.MD5;
import com.util.MsgApplication;
import com.util.NetConnect;
import com.wheel.view.BirthDateDialogtimepic;
import com.wheel.view.BirthDateDialogtimepic.PriorityListener;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class yudingzuche5 extends BaseAct {
	/**
	 * Static, so the value outlives the instance; onStart copies it into personView, and the
	 * submit handler later splits that view's text at its first space into name and telephone.
	 */
	public static String nametelephone = "";
	/**
	 * travalcity and travalplace are copied into cityView and airplace by onStart each time the
	 * activity becomes visible.
	 */
	public static String travalcity = "福州";
	public static String travalplace = "旅游地点";


	LinearLayout Lno;
	public String[] firstArray;
	public String[] secondArray;
	public String[] thirdArray;
	public String[] fourthArray;
	MsgApplication msg = null;
	List<HashMap<String, Object>> list = null;
	HashMap<String, Object> map1 = null;
	SimpleAdapter adapter1 = null;
	TextView titleView = null;
	TextView cityView = null;
	TextView personView = null;
	EditText hanban;
	EditText carrybackcity;
	ImageView leftCheck, rightCheck;
	/**
	 * Written in onCreate with the default start time and in the time dialog callback; onStart
	 * restores it into startTimeView, and chooseStartTime parses that text back into numbers.
	 */
	public static  String statictime = "";
	View v;

	LinearLayout lis;
	String time, timenew;
	String defaultjiechetime;
	String jiecheshijian;
	TextView startTimeView;
	LinearLayout economyOption, comfortOption, businessOption, luxuryOption;
	ImageView economyCheck;
	ImageView comfortCheck;
	TextView tvprice;
	String price;
	ImageView businessCheck;
	ImageView luxuryCheck;
	/**
	 * Chosen option, 1 to 4 in the order economy, comfort, business, luxury; 0 means none and
	 * blocks submission. submitOrder appends it to the car number prefix.
	 */
	int select = 0;
	/**
	 * Stays 0 until the time dialog returns a value; the submit handler then uses timenew instead
	 * of defaultjiechetime.
	 */
	int flags = 0;
	public myprogressbar myprogress;


	/**
	 * Filled by getprice; price1 goes with select 1 and the last car number queried, price4 with
	 * select 4 and the first. Each stays null if its query finds no row.
	 */
	public String price4;
	public String price3;
	public String price2;
	public String price1;
    protected String airaddress;
    TextView airplace;
    /**
     * Runs after onCreate and again whenever the activity returns to the foreground, so these
     * static values replace what onCreate put into the views, including the city from preferences
     * and the name from intent extras.
     */
    protected void onStart(){
    	cityView.setText(travalcity);
    	personView.setText(nametelephone);
    	startTimeView.setText(statictime);
    	airplace.setText(travalplace);
    	super.onStart();
    }
    String backcity="";
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		setContentView(R.layout.zucheyuding5);
		carrybackcity =(EditText) findViewById(R.id.carrybackcity);
	
		
		// Prices are fetched only when a network is found; otherwise the price fields stay null,
		// the options show an empty price, and the empty-price check refuses submission.
		if (NetConnect.checkNetwork(this)) {
		
			new getprice().execute();
		} else {
			
			Toast.makeText(this, "亲，网络好像出了问题！", Toast.LENGTH_LONG).show();

		}


		Intent intenttrans = getIntent();
		titleView = (TextView) findViewById(R.id.title);
		cityView = (TextView) findViewById(R.id.place);
		personView = (TextView) findViewById(R.id.person);
		personView.setText(nametelephone);
		airplace=(TextView) findViewById(R.id.airplace);
		airplace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(yudingzuche5.this, TravelCar.class));

				
			}
		});
		


		leftCheck = (ImageView) findViewById(R.id.duihao1);
		rightCheck = (ImageView) findViewById(R.id.duihao2);
		System.out.println("啊哦1");

		System.out.println("啊哦2");


		economyOption = (LinearLayout) findViewById(R.id.jingji2);
		comfortOption = (LinearLayout) findViewById(R.id.shushi2);
		businessOption = (LinearLayout) findViewById(R.id.shangwu2);
		luxuryOption = (LinearLayout) findViewById(R.id.haohua2);

		economyCheck = (ImageView) findViewById(R.id.ca1);
		comfortCheck = (ImageView) findViewById(R.id.ca2);
		businessCheck = (ImageView) findViewById(R.id.ca3);
		luxuryCheck = (ImageView) findViewById(R.id.ca4);

		// Drops the last character of the stored name, e.g. a three-character name shows as two; a
		// missing key falls back to the default city.
		String cityx = getSharedPreferences("11", MODE_PRIVATE).getString("cityname", "");
		if (cityx.equals("")) {
			cityView.setText("福州");
		} else {
			cityView.setText((cityx.substring(0, cityx.length() - 1)));

		}
		titleView.setText(getSharedPreferences("15", MODE_PRIVATE).getString("titlename4", ""));
		tvprice = (TextView) findViewById(R.id.carmayprice);

		// Each of the four option listeners sets qule on its own check image and weiqu on the
		// other three, so exactly one appears chosen.
		economyOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.qule);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.weiqu);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 1;
				tvprice.setText(price1);
			}
		});

		comfortOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.qule);
				businessCheck.setImageResource(R.drawable.weiqu);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 2;
				tvprice.setText(price2);
			}
		});
		// 点击确认预定的位置
		TextView submitView = (TextView) findViewById(R.id.list6);
		submitView.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// An untouched form submits the default time computed in onCreate.
				if (flags == 0) {

					jiecheshijian = defaultjiechetime;
				} else {

					jiecheshijian = timenew;
				}

				System.out.println();

				// All four must hold: a shown price, a person text, a place text and a chosen
				// option.
				if (!tvprice.getText().toString().equals("")
						&& !personView.getText().toString().equals("")&&!airplace.getText().toString().equals("")&&
						select != 0) {
					place = cityView.getText().toString();
					String person = personView.getText().toString();
					// Splits at the first space: for text "A 123" namev becomes "A" and telephone
					// "123". Text without a space makes indexOf return -1 and substring throw.
					namev = person.substring(0, person.indexOf(" "));
					telephone = person.substring(person.indexOf(" ") + 1,
							person.length());
					price = tvprice.getText().toString();
					// An empty return city leaves backcity at its previous value, initially empty.
					if(!carrybackcity.getText().toString().equals("")){
					backcity=carrybackcity.getText().toString();
					}
					airaddress=airplace.getText().toString();

					

					selection = select;
					new uploadorder().execute();
				} else {
					Toast.makeText(yudingzuche5.this, "亲，请将信息填写完整哦！",
							Toast.LENGTH_LONG).show();
				}

			}

		});

		businessOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.qule);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 3;
				tvprice.setText(price3);

			}
		});

		LinearLayout lookRow = (LinearLayout) findViewById(R.id.clicktoplook);
		lookRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(yudingzuche5.this, lookupcar.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			}
		});

		luxuryOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.weiqu);
				luxuryCheck.setImageResource(R.drawable.qule);
				select = 4;
				tvprice.setText(price4);
			}
		});

		// Name and telephone extras are read only when the intent flags equal exactly these two
		// grant flags, the same pair this screen sets when it starts lookupcar.
		if (intenttrans.getFlags() == (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
			Bundle bundle = intenttrans.getExtras();
			String tele = bundle.getString("telephone");
			String name = bundle.getString("name");
			personView.setText(name + " " + tele);

		}

		LinearLayout cityRow = (LinearLayout) findViewById(R.id.selectplace);
		cityRow.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(yudingzuche5.this, citylist5.class);
				startActivity(intent);

			}

		});

		LinearLayout personRow = (LinearLayout) findViewById(R.id.listone);
		personRow.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intentb = new Intent(yudingzuche5.this, personimage5.class);
				startActivity(intentb);

			}

		});



		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(yudingzuche5.this, StartActivity.class);
				startActivity(intent);

			}

		});
		startTimeView = (TextView) findViewById(R.id.timexx);

		Calendar calendar = Calendar.getInstance();// 获得对象
		// Adding one hour lets the calendar roll over day, month and year, e.g. 23:30 becomes 0:30
		// of the next day.
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		int year, month, day, hour, minute;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE) ;// 启动时默认时间为当前时间往后1小时
		// Display form with unpadded parts, e.g. hour 14 and minute 5 end in 14时5分;
		// chooseStartTime parses this exact layout back.
		time = year + "年" + (month) + "月" + day + "日" + hour + "时"
				+ minute + "分";
		// The same moment in database form, e.g. ending 14:5:00:00; submitted when the time dialog
		// is never used.
		defaultjiechetime = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute + ":"+"00"+":"+"00";
		statictime = time;

		startTimeView.setText(time);

		startTimeView.setTextColor(Color.RED);
		LinearLayout startTimeRow = (LinearLayout) findViewById(R.id.choosetime);
		startTimeRow.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				chooseStartTime();

			}
		});

	}

	// 查询各车型的日租价格
	public class getprice extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Returns null; any failure is only printed, leaving the affected price fields unset.
		 */
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				this.loadPrices(con);

				
			} catch (Exception e) {

				e.printStackTrace();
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

		/**
		 * Each fixed car number is queried through its own statement; only the first row is read
		 * and its float turned into text, e.g. a stored 200 becomes "200.0", which submitOrder
		 * later parses back with Float.parseFloat.
		 */
		private void loadPrices(Connection con) throws SQLException {
			String sql1 = "select DLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362004'";
			String sql2 = "select DLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362003'";
			String sql3 = "select DLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362002'";
			String sql4 = "select DLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362001'";

			Statement stmt1 = con.createStatement();
			Statement stmt2 = con.createStatement();
			Statement stmt3 = con.createStatement();
			Statement stmt4 = con.createStatement();

			ResultSet set1 = stmt1.executeQuery(sql1);
			ResultSet set2 = stmt2.executeQuery(sql2);
			ResultSet set3 = stmt3.executeQuery(sql3);
			ResultSet set4 = stmt4.executeQuery(sql4);

			if (set1.next()) {
				price4 = (set1.getFloat("DLeasePrice")) + "";
			}

			if (set2.next()) {
				price3 = (set2.getFloat("DLeasePrice")) + "";
			}

			if (set3.next()) {
				price2 = (set3.getFloat("DLeasePrice")) + "";
			}

			if (set4.next()) {
				price1 = (set4.getFloat("DLeasePrice")) + "";
			}

		}

	}

	// 将单引号转义，防止SQL注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value fits inside a quoted SQL literal, e.g. it's
		// becomes it''s; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Must run off the UI thread and posts its toasts through runOnUiThread. A known mobile number
	 * gets the order row at once; an unknown one first gets a new member row, whose ID is read
	 * back for the order, and then an SMS row. The finally block closes the given connection
	 * whenever it is non-null, so callers must not reuse it.
	 */
	public void submitOrder(Connection con) throws SQLException {

		// Six random characters become the new member's password: the member row stores their MD5
		// and the SMS text carries them as generated.
		String sixString = GetRandomString.getRandomString(6);
		String currenttime = System.currentTimeMillis() + "";
		// 对currenttime进行格式化。
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
		// S prints milliseconds unpadded, e.g. 7 ms ends in :7. This one string fills ApplyTime,
		// ExpectReturnTime, RegisterTime and the SMS CreateTime.
		standardtime = smp.format(new Date(Long.parseLong(currenttime)));
		String message = "您好，感谢您使用示例出行，系统检测到您未注册，已自动为您生成账号，用户名："
				+ telephone + "," + "密码：" + sixString + ","
				+ "您可以登录www.portal.example修改密码，谢谢！";
		String pass = new MD5().md5(sixString);
		try {
			String smssql = "insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) values('"
					+ escapeSql(telephone)
					+ "'"
					+ ","
					+ "'"
					+ escapeSql(message)
					+ "'"
					+ ","
					+ 0
					+ ","
					+ "'"
					+ standardtime + "'" + "," + 0 + "," + "'" + "APP" + "'" + ")";
			String sqlpanduan = "select ID from UAMemberInfo where Mobile='"
					+ escapeSql(telephone) + "'";
			Statement stmt = con.createStatement();// 建立在数据库操作过程中，所需的容器,在执行sql语句的时候应该指定建立容器的con必须是被实例化后的。
			Statement stmt2 = con.createStatement();
			Statement stmt3 = con.createStatement();
			Statement stmt4 = con.createStatement();
			Statement stmt5 = con.createStatement();
			Statement stmt6 = con.createStatement();
			// Only stmt2 runs this lookup; each later query or insert uses a statement of its own.
			ResultSet set = stmt2.executeQuery(sqlpanduan);// 执行数据查询的sql语句
            //首先判断电话号码是否存在
			if (set.next()) {
				// Existing member: the found ID becomes ApplyUser.
				String id = set.getInt("ID") +"";
				// Values pair up with the column list in order; place and backcity are joined into
				// Comment, and the car number is the fixed prefix followed by selection, e.g.
				// selection 3 gives ERCFZ0362003. This row differs from the new-member row only in
				// HireType, 0 here.
				String sql = "insert into ERCPreRentApply(ApplyUser,Mobile,Comment,ForwardAddress,ExpectLeaseTime,ApplyTime,OrderClass,RemoteCarAddress,IsOLinePay,OnLinePay,IsDriving,IsDelete,Status,HireType,ERCCode,CarNumber,ExpectReturnTime,ERCCarID,Resource) "
						+ "values ("
						+ "'"
						+ id
						+ "','"
						+ escapeSql(telephone)
						+ "','"
						+ escapeSql(place)
						+escapeSql(backcity)
						+ "','"
						+escapeSql(airaddress)
						+ "','"
						+ jiecheshijian
						+ "','"
						+ standardtime
						+ "',"
						+4
						+ ","
						+ 14
						+ ","
						+0
						+ ","
						+ Float.parseFloat(price)
						+ ","
						+0
						+ ","
						+0
						+ ","
						+5
						+","
						+0
						+ ",'"
						+ "ERCFZ0362"
						+ "',"+"'"+"ERCFZ036200"+selection+"',"
						+"'"+standardtime+"'"+ ","
						+66
						+","
						+1
						+")";
				
				try {

					stmt.execute(sql);

				} catch (Exception e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
					// Rethrown so uploadorder sees the failure and reports it instead of moving
					// on.
					throw e;
				}
			
			   
				// 调用存储过程
				CallableStatement calstatementwx = con
						.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
				// Runs only after the order insert succeeded, with the fixed arguments MOrder and
				// a single space plus myapplication.ID.
				calstatementwx.setString(1, "MOrder");
				calstatementwx.setString(2, " ");
				calstatementwx.setInt(3, myapplication.ID);
				calstatementwx.execute();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						System.out
								.println("**************vVVVVVVVVVVVVVVVVVGGGGGGGGGGGGGG11111111111111");
						Toast.makeText(yudingzuche5.this, "您已提交订单！",
								Toast.LENGTH_LONG).show();

					}
				});

			} else {

				// New member: RoleID 60, the MD5 password, the mobile number and standardtime are
				// written before any order.
				String sqlinsert = "insert into UAMemberInfo(RoleID,UserName,PassWord,Mobile,Status,RegisterTime,IsDelete,SMSActivated) values(60,"
						+ "'"
						+ escapeSql(namev)
						+ "'"
						+ ","
						+ "'"
						+ pass
						+ "'"
						+ ","
						+ "'"
						+ escapeSql(telephone)
						+ "'"
						+ ","
						+ 0
						+ ","
						+ "'"
						+ standardtime
						+ "'" + "," + 0 + "," + 1 + ")";

				stmt3.execute(sqlinsert);
				String sqlselectID = "select ID from UAMemberInfo where Mobile='"
						+ escapeSql(telephone) + "'";
				// The ID is read back by mobile number; if no row is found a failure toast is
				// shown and no order is written.
				ResultSet set2 = stmt6.executeQuery(sqlselectID);
				if (set2.next()) {
					String id = set2.getInt("ID") + "";
					String sqlx = "insert into ERCPreRentApply(ApplyUser,Mobile,Comment,ForwardAddress,ExpectLeaseTime,ApplyTime,OrderClass,RemoteCarAddress,IsOLinePay,OnLinePay,IsDriving,IsDelete,Status,HireType,ERCCode,CarNumber,ExpectReturnTime,ERCCarID,Resource) "
							+ "values ("
							+ "'"
							+ id
							+ "','"
							+ escapeSql(telephone)
							+ "','"
							+ escapeSql(place)
							+escapeSql(backcity)
							+ "','"
							+escapeSql(airaddress)
							+ "','"
							+ jiecheshijian
							+ "','"
							+ standardtime
							+ "',"
							+4
							+ ","
							+ 14
							+ ","
							+0
							+ ","
							+ Float.parseFloat(price)
							+ ","
							+0
							+ ","
							+0
							+ ","
							+5
							+","
							+1
							+ ",'"
							+ "ERCFZ0362"
							+ "',"+"'"+"ERCFZ036200"+selection+"',"
							+"'"+standardtime+"'"+ ","
							+66
							+","
							+1
							+")";
					// Same row as for an existing member except HireType 1.
					stmt5.execute(sqlx);

					CallableStatement calstatementw = con
							.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
					calstatementw.setString(1, "MOrder");
					calstatementw.setString(2, " ");
					calstatementw.setInt(3, myapplication.ID);
					calstatementw.execute();
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							System.out
									.println("**************vVVVVVVVVVVVVVVVVVGGGGGGGGGGGGGG2222222222222222");
							Toast.makeText(yudingzuche5.this, "您已提交订单！",
									Toast.LENGTH_LONG).show();

						}
					});
				}

				else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(yudingzuche5.this, "提交失败！",
									Toast.LENGTH_LONG).show();

						}
					});

				}
				
				try {

					// Written only for a newly created member, after the order attempt; a failure
					// here is printed and does not fail the submission.
					stmt4.execute(smssql);

				} catch (Exception e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
				}

			}
			// Reached only when no exception escaped above; on an exception the finally block
			// still closes the connection.
			stmt.close();
			stmt2.close();
			stmt3.close();
			stmt4.close();
			stmt5.close();
			stmt6.close();
		} finally {
			if (con != null) {

				try {
					con.close();
				} catch (SQLException e) {

				}// try

			}// if

		}
	}
	
	protected String hangbanhao;
	protected String beisiji;
	protected String place;
	protected int selection;
	protected String namev;
	protected String telephone;
	protected String ifbesiji;
	public class uploadorder extends AsyncTask<Void, Void, Void> {
		/**
		 * Set by doInBackground on any exception, including a failed connection, and read in
		 * onPostExecute on the UI thread.
		 */
		boolean failed;
		/* 用于提交订单时访问数据库的持续状态显示 */
		protected void onPreExecute() {
			myprogress = new myprogressbar(yudingzuche5.this, "正在提交订单……");
			myprogress.showDialog();

		}

		protected Void doInBackground(Void... arg0) {
			Connection con;
			try {
				con = DBUtil.getConnection();
				// submitOrder closes the connection itself.
				submitOrder(con);

			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}

			return null;
		}

		/**
		 * Dismisses the progress dialog first; on success the telephone and price are placed in
		 * static fields of the next activity before it starts.
		 */
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			if (failed) {
				Toast.makeText(yudingzuche5.this, "提交失败！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(yudingzuche5.this, AlipayActivity.class);
			AlipayActivity.telephone = telephone;
			AlipayActivity.dinjin = price;
			AlipayActivity.quane = null;// 全额由订金算出，不沿用上一笔订单的
			
			startActivity(intent);

		}

	}

	String standardtime;

	/**
	 * Opens StartActivity without calling super, so back does not finish this activity by itself.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);

	}


	/**
	 * Reads the current start text back into numbers and opens BirthDateDialogtimepic at that
	 * moment, sized from the screen metrics.
	 */
	public void chooseStartTime() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 窗口的宽度
		int screenWidth = dm.widthPixels;

		// 窗口高度
		int screenHeight = dm.heightPixels;
		int[] date = new int[3];
		int[] time = new int[3];
		String curDte = startTimeView.getText().toString();

		// An empty view falls back to the default display string built in onCreate.
		if (curDte.equals("")) {
			curDte = this.time;
		}

		System.out.println(curDte.substring(0, curDte.indexOf("年")));
		System.out.println(curDte.substring(curDte.indexOf("年"),
				curDte.indexOf("月")));
		System.out.println(curDte.substring(curDte.indexOf("月"),
				curDte.indexOf("日")));
		System.out.println(curDte.substring(curDte.indexOf("日"),
				curDte.indexOf("时")));
		System.out.println(curDte.substring(curDte.indexOf("时"),
				curDte.indexOf("分")));

		// Each number sits between two marker characters: in text ending 14时5分, time[0] is 14 and
		// time[1] is 5. Text without these markers makes substring or parseInt throw.
		date[0] = Integer.parseInt(curDte.substring(0, curDte.indexOf("年")));
		date[1] = Integer.parseInt(curDte.substring(curDte.indexOf("年") + 1,
				curDte.indexOf("月")));
		date[2] = Integer.parseInt(curDte.substring(curDte.indexOf("月") + 1,
				curDte.indexOf("日")));
		time[0] = Integer.parseInt(curDte.substring(curDte.indexOf("日") + 1,
				curDte.indexOf("时")));
		time[1] = Integer.parseInt(curDte.substring(curDte.indexOf("时") + 1,
				curDte.indexOf("分")));
		// Seconds always start at 0.
		time[2] = 0;
		BirthDateDialogtimepic birthDiolog = new BirthDateDialogtimepic(this,new PriorityListener() {

					// The parameter time shadows the field of the same name, so only these local
					// strings get the unit characters.
					public void refreshPriorityUI(String time, String month,
							String day, String hours, String mins) {

						time = time + "年";
						month = month + "月";
						day = day + "日";

						hours = hours + "时";
						mins = mins + "分";

						time = time + month + day;
						String timecurent = hours + mins;
						String timezong = time + timecurent;

						
						// Strips the markers again to build the database form, e.g. hour 9 and
						// minute 30 give an ending of 9:30:00, kept in timenew for the submit
						// handler.
						timenew = time.substring(0, time.indexOf("年")) +"-"+
								month.substring(0, month.indexOf("月"))+"-"+day.substring(0, day.indexOf("日"))
								+" "+hours.substring(0, hours.indexOf("时"))+":"+mins.substring(0, mins.indexOf("分"))+":"+"00";
						// 已手动选择时间，提交时使用所选时间
						flags = 1;
						// Kept static so onStart restores the chosen time after other activities
						// have been shown.
						statictime = timezong;
						startTimeView.setText(timezong);

					}

				}, date[0], date[1], date[2], time[0], time[1], time[2],
				screenWidth, screenHeight, "选择时间");
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);

		birthDiolog.show();
	}
	protected String jiechetime;
}
