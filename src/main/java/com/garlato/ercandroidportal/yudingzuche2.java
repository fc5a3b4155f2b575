/*
 * Runs a car-booking screen where the user picks a car class, pickup address, start time, contact
 * and an optional flower service, and submitting writes the order into the remote database over
 * JDBC. Three AsyncTasks do the database work off the UI thread: getprice fills the four price
 * strings, getColor fills the colour spinner, and uploadorder calls submitOrder and then opens
 * AlipayActivity if no exception was thrown. Click handlers write the screen state into instance
 * fields, and the submit handler reads those fields. Public static fields carry the city, contact
 * and start time between this screen and others. The submit handler copies the form into fields
 * before uploadorder starts, because submitOrder reads only those fields and never the views.
 */
package com.garlato.ercandroidportal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garteTix.FindLocationActivity;
import com.garteTix.MapFlowerActivity;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class yudingzuche2 extends BaseAct implements OnClickListener{
	/**
	 * duihao1 and duihao2 mark which of the two options behind selectleft and selectright is
	 * chosen; onClick swaps the qule and weiqu drawables between them.
	 */
	private ImageView duihao1, duihao2;
	private CheckBox flower;
	private View leftOption, rightOption;
	TextView tvprice;
	View v;
	public myprogressbar myprogress;
	String bianma = "ERCFZ0362";
	String carbianma = "ERCFZ0362001";
	/**
	 * getprice fills these as float text such as "300.0". priceN belongs to the car number ending
	 * in 00N, so priceN matches select value N.
	 */
	public String price1, price2, price3, price4;
	public String[] a, b, c, d;

	MsgApplication msg = null;
	List<HashMap<String, Object>> list = null;
	HashMap<String, Object> map1 = null;

	TextView titleView = null, cityView = null, personView = null;
	EditText cityplace;
	private Spinner sp;

	/**
	 * selection is a copy of select taken at submit time, and submitOrder uses it as the last
	 * digit of CarNumber.
	 */
	protected int selection;
	/**
	 * isziqu is 0 after the left option is tapped and 1 after the right one.
	 */
	private int isziqu;
	
	ArrayList<String> colors = null;
	public static String travalplace = "旅游地点";
	public static String travalcity = "福州";

	ArrayAdapter<String> adapter = null;
	public static String nametelephone = "";
	LinearLayout economyOption, comfortOption, businessOption, luxuryOption;
	String price;
	protected String jiechetime;
	String time;
	public static String statictime = "";
	TextView startTimeView;
	/**
	 * select is 0 until a class row is tapped, and the submit check refuses 0. The business and
	 * luxury rows set it to 3 and 4.
	 */
	int select = 0;
	protected String color;
	String cityplaces;
	protected String place;
	protected String namev;
	protected String telephone;
	ImageView economyCheck, comfortCheck, businessCheck, luxuryCheck;
	String pickupTime;
	String defaultjiechetime;
	/**
	 * needFlower is appended unescaped to the order's Comment column; onClick switches it between
	 * the N and F forms from the checkbox state.
	 */
	private String needFlower ="(鲜花服务N)";

	@Override
	protected void onStart() {
		// onStart runs after onCreate and again on every return to this screen, so these static
		// values replace the text that onCreate put into the same views.
		cityView.setText(travalcity);
		personView.setText(nametelephone);
		startTimeView.setText(statictime);
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		setContentView(R.layout.zucheyuding2);

		// Without a network, prices are never fetched for this instance, and the submit check
		// refuses an empty price.
		if (NetConnect.checkNetwork(yudingzuche2.this)) {
			new getprice().execute();
		} else {
			Toast.makeText(yudingzuche2.this, "亲，网络好像出了问题！", Toast.LENGTH_LONG)
					.show();
		}

		Intent intenttrans = getIntent();

		titleView = (TextView) findViewById(R.id.title);
		cityView = (TextView) findViewById(R.id.place2);
		personView = (TextView) findViewById(R.id.person2);

		personView.setText(nametelephone);
		
		cityplace = (EditText) findViewById(R.id.cityplace);
		sp = (Spinner) findViewById(R.id.spner);

		economyOption = (LinearLayout) findViewById(R.id.jingji1);
		comfortOption = (LinearLayout) findViewById(R.id.shushi1);
		businessOption = (LinearLayout) findViewById(R.id.shangwu1);
		luxuryOption = (LinearLayout) findViewById(R.id.haohua1);

		economyCheck = (ImageView) findViewById(R.id.acar1);
		comfortCheck = (ImageView) findViewById(R.id.acar2);
		businessCheck = (ImageView) findViewById(R.id.acar3);
		luxuryCheck = (ImageView) findViewById(R.id.acar4);
		
		duihao1 = (ImageView)findViewById(R.id.duihao1);
		duihao2 = (ImageView)findViewById(R.id.duihao2);
		
		flower = (CheckBox)findViewById(R.id.yudingzuche2_flowers);
		
		leftOption = (View)findViewById(R.id.selectleft);
		rightOption = (View)findViewById(R.id.selectright);
		
		leftOption.setOnClickListener(this);
		rightOption.setOnClickListener(this);
		flower.setOnClickListener(this);
		
		// standardtime records this screen's creation time to the millisecond. submitOrder writes
		// it as ApplyTime and then finds the new order's ApplyID by matching that same string.
		String currenttime = new StringBuilder(
				String.valueOf(System.currentTimeMillis())).toString();
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:S");
		standardtime = smp.format(new Date(Long.parseLong(currenttime)));

		tvprice = (TextView) findViewById(R.id.carmayprice);

		businessOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.qule);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 3;
				// price3 is null until getprice finishes, so a tap before then leaves the price
				// text empty.
				tvprice.setText(price3);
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

		String cityx = getSharedPreferences("11", MODE_PRIVATE).getString("cityname", "");
		System.out.println(cityx);
		// An empty "cityname" preference falls back to "福州". Otherwise the last character is
		// dropped, so "福州市" shows as "福州".
		if (cityx.equals("")) {
			cityView.setText("福州");
		} else {
			cityView.setText(cityx.substring(0, cityx.length() - 1));
		}

		String titlename = getSharedPreferences("13", MODE_PRIVATE).getString("titlename2", "");
		System.out.println(titlename);
		titleView.setText(titlename);

		// Only an intent whose flags are exactly read plus write URI permission carries contact
		// extras. The name and phone are joined with one space, which is the separator the submit
		// handler splits on.
		if (intenttrans.getFlags() == (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
			Bundle bundle = intenttrans.getExtras();
			String tele = bundle.getString("telephone");
			String name = bundle.getString("name");
			personView.setText(name + " " + tele);
		}

		LinearLayout cityRow = (LinearLayout) findViewById(R.id.selectplace);
		cityRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(yudingzuche2.this,
						citylist2.class);
				startActivity(intent);
			}
		});

		TextView submitView = (TextView) findViewById(R.id.list6);
		submitView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// timeChosen becomes 1 once the time dialog has returned a value. Until then the
				// default time, one hour ahead, is sent.
				if(timeChosen==1){
					pickupTime = timenew;
				}else{
					pickupTime = defaultjiechetime;
				}
				
				// The colour is not checked here, so it may still be empty when the spinner has no
				// items.
				if (tvprice.getText().toString().equals("")
						|| personView.getText().toString().equals("")
						|| cityplace.getText().toString().equals("")
						|| select == 0 ) {
					Toast.makeText(yudingzuche2.this, "亲，请将信息填写完整哦！",
							Toast.LENGTH_LONG).show();
				} else {
					place = cityView.getText().toString();
					String person = personView.getText().toString();
					// The person text must contain a space: "A 123" gives namev "A" and telephone
					// "123". Without a space, indexOf returns -1 and substring throws.
					namev = person.substring(0, person.indexOf(" "));
					telephone = person.substring(person.indexOf(" ") + 1,
							person.length());

					price = tvprice.getText().toString();
					jiechetime = startTimeView.getText().toString();
					cityplaces = cityplace.getText().toString();
					// These fields are written before execute because the background thread reads
					// them through submitOrder.
					color = sp.getSelectedItem() == null ? "" : sp.getSelectedItem().toString();
					selection = select;
					new uploadorder().execute();
				}
			}
		});
		
		LinearLayout personRow = (LinearLayout) findViewById(R.id.listone);
		personRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentb = new Intent(yudingzuche2.this,
						personimage2.class);
				startActivity(intentb);
			}
		});

		LinearLayout lookRow = (LinearLayout) findViewById(R.id.clicktoplook);
		lookRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(yudingzuche2.this,
						lookupcar.class);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			}
		});

		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		startTimeView = (TextView) findViewById(R.id.timexx);
		Calendar c1 = Calendar.getInstance();
		// The default pickup time is one hour after now; Calendar carries the added hour over into
		// the day, month and year.
		c1.add(Calendar.HOUR_OF_DAY, 1);
		int year = c1.get(Calendar.YEAR); // 获取当前年份
		int month = c1.get(Calendar.MONTH) + 1;// 获取当前月份
		int day = c1.get(Calendar.DAY_OF_MONTH);// 获取当日期
		int hour = c1.get(Calendar.HOUR_OF_DAY);// 获取小时
		int minute = c1.get(Calendar.MINUTE);// 获取分钟

		// Numbers are not zero-padded, so hour 9 and minute 5 give "9时5分" here and "9:5:00:00"
		// below. chooseStartTime later parses this display form back by its unit characters.
		time = new StringBuilder().append(year).append("年").append(month)
				.append("月").append(day).append("日").append(hour).append("时")
				.append(minute).append("分").toString();
		
		defaultjiechetime = new StringBuilder().append(year).append("-").append(month)
				.append("-").append(day).append(" ").append(hour).append(":")
				.append(minute).append(":").append("00").append(":")
				.append("00").toString();

		// statictime mirrors the shown time so that onStart restores it.
		statictime = time;

		startTimeView.setText(time);
		startTimeView.setTextColor(Color.RED);
		
		LinearLayout startTimeRow = (LinearLayout) findViewById(R.id.choosetime);
		startTimeRow.setOnClickListener(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View arg0) {
				chooseStartTime();
			}
		});

		// Colours load on every creation, regardless of the network check above. A failed load
		// shows as the toast in onPostExecute.
		new getColor().execute();

	}

	/**
	 * getprice only fills price1..price4 and updates no view, so tvprice shows a price only after
	 * a class row is tapped. Errors are printed, and the prices stay null.
	 */
	public class getprice extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				loadPrices(con);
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
		 * The four fixed car numbers map in reverse order: 004 goes to price4 and 001 to price1. A
		 * missing row leaves its price null.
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
				// getFloat plus "" gives text such as "300.0", which submitOrder parses back with
				// Float.parseFloat.
				price4 = set1.getFloat("DLeasePrice") + "";
		}
			if (set2.next()) {
				price3 = set2.getFloat("DLeasePrice") + "";
		}
			if (set3.next()) {
				price2 = set3.getFloat("DLeasePrice") + "";
		}
			if (set4.next()) {
				price1 = set4.getFloat("DLeasePrice") + "";
		}}
	}

	// 转义SQL字符串中的单引号，防止SQL注入
	private static String sqlEscape(String value) {
		// Each single quote is doubled, so O'Neil becomes O''Neil and the value stays inside one
		// SQL literal. Null passes through, and StringBuilder.append then writes the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	
	 /**
	  * standardtime is set once in onCreate and reused as ApplyTime, ExpectReturnTime and the SMS
	  * CreateTime. submitOrder runs on uploadorder's worker thread, closes the connection it is
	  * given, and lets SQLException propagate so that uploadorder marks the upload failed.
	  */
	 @SuppressLint("SimpleDateFormat") String standardtime; public
	 void submitOrder(Connection con) throws SQLException{
		 // The six random characters become a new member's password: the SMS text carries the
		 // plain value, and UAMemberInfo stores its MD5.
		 String sixString =
		  GetRandomString.getRandomString(6); 
		 String message =new StringBuilder( "您好，感谢您使用星途出行，系统检测到您未注册，已自动为您生成账号，用户名：").append(telephone).append(",")
		 		.append("密码：").append(sixString).append(",") .append("您可以登录www.rental.example修改密码，谢谢！").toString();
		 String pass = new MD5().md5(sixString); 
		 try { 
		 // The SMS row is built here, but it is executed only in the new-member branch, after the
		 // order inserts.
		 String smssql = new StringBuilder( "insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) values(") 
		 .append("'").append(sqlEscape(telephone)).append("'").append(",")
		 .append("'").append(sqlEscape(message)).append("'").append(",").append(0).append(",")
		 .append("'").append(standardtime).append("'").append(",").append(0).append(",")
		 .append("'").append("APP").append("'").append(")").toString(); String
		 sqlpanduan = "select ID from UAMemberInfo where Mobile=" + "'" +
		 sqlEscape(telephone) + "'"; Statement stmt = con.createStatement(); Statement stmt2
		 = con.createStatement(); Statement stmt3 = con.createStatement();
		 Statement stmt4 = con.createStatement(); Statement stmt5 =
		 con.createStatement(); Statement stmt6 = con.createStatement();
		 Statement stmt7 = con.createStatement(); Statement stmt8 =
		 con.createStatement(); Statement stmt9 = con.createStatement();
		 // If a member already has this mobile number, the order is written directly; otherwise
		 // the else branch registers a member first.
		 Statement stmt10 = con.createStatement(); ResultSet set =
		 stmt2.executeQuery(sqlpanduan); if (set.next()) { String id = new
		 StringBuilder( String.valueOf(set.getInt("ID"))).toString();
				// Comment joins place, flower flag and colour, so "福州", "(鲜花服务N)" and "红" give
				// "福州(鲜花服务N) 红". With selection 3, the CarNumber literal becomes 'ERCFZ0362003'. A
				// non-numeric price makes Float.parseFloat throw before anything is written.
				String sql = new StringBuilder("insert into ERCPreRentApply(ApplyUser,Mobile,Comment,ForwardAddress,ExpectLeaseTime,ApplyTime,OrderClass,RemoteCarAddress,IsOLinePay,OnLinePay,IsDriving,IsDelete,Status,HireType,ERCCode,CarNumber,ExpectReturnTime,ERCCarID,Resource) values ('")
						.append(id).append("','").append(sqlEscape(telephone)).append("','")
						.append(sqlEscape(place)).append(needFlower).append(" ").append(sqlEscape(color)).append("','").append(sqlEscape(cityplaces)).append("','")
						.append(sqlEscape(pickupTime)).append("','").append(standardtime).append("',").append(1).append(",")// ordertype
						.append(0).append(",")
						.append(0).append(",")
						.append(Float.parseFloat(price)).append(",")
						.append(0).append(",")// isdriving
						.append(0).append(",")// isdelete
						.append(5).append(",")// status
						.append(1).append(",")
						.append("'ERCFZ0362'").append(",")// ercode
						.append("'ERCFZ036200").append(selection).append("'").append(",")// cardnumber
						.append("'").append(standardtime).append("'").append(",")
						.append(66).append(",")// erccardID
						.append(1).append(")").toString();
				// The next lookup finds the new row only by an ApplyTime equal to standardtime. If
				// no row matches, the TakeBrideInfo insert is skipped without any message.
				stmt.execute(sql);
				// 接车信息
				String sqlApplyId = "select ApplyID from ERCPreRentApply where ApplyTime = '"
						+ standardtime + "'";
				ResultSet applyIdSet = stmt9.executeQuery(sqlApplyId);
				if (applyIdSet.next()) {
					int applyId = applyIdSet.getInt("ApplyID");
					// The address in cityplaces fills all three address columns, and pickupTime
					// fills TakeBrideTime.
					String sqlTakeBride = new StringBuilder("insert into TakeBrideInfo(ApplyID,TakeBrideTime,TakeBrideAddress,ReachAddress,HotelAddress) values('")
							.append(applyId).append("','").append(sqlEscape(pickupTime)).append("','").append(sqlEscape(cityplaces))
							.append("','").append(sqlEscape(cityplaces)).append("','").append(sqlEscape(cityplaces)).append("')").toString();
					stmt10.execute(sqlTakeBride);
				}
				// The stored procedure gets "MOrder", a single space and myapplication.ID in both
				// branches.
				CallableStatement calstatementwy = con.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
				calstatementwy.setString(1, "MOrder");
				calstatementwy.setString(2, " ");
				calstatementwy.setInt(3,myapplication.ID);
				calstatementwy.execute();
				// The toast goes through runOnUiThread because this code runs on the AsyncTask
				// worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(yudingzuche2.this, "您已提交订单！",Toast.LENGTH_LONG).show(); } });
		 } 
		 else {
			 // The new member gets RoleID 60, namev as UserName, and the MD5 of the random
			 // password.
			 String  sqlinsert =  new StringBuilder("insert into UAMemberInfo(RoleID,UserName,PassWord,Mobile,Status,RegisterTime,IsDelete,SMSActivated) values(60,'")
			 .append(sqlEscape(namev)).append("'").append(",") .append("'").append(pass).append("'").append(",")
			 .append("'").append(sqlEscape(telephone)).append("'").append(",") .append(0).append(",")
			 .append("'").append(standardtime).append("'").append(",") .append(0).append(",")
			 .append(1).append(")").toString();
			 stmt3.execute(sqlinsert);
			 
			 // The ID is read back by mobile after the insert, so the order links to the member
			 // just created.
			 String sqlselectID = "select ID from UAMemberInfo where Mobile=" +"'"+  sqlEscape(telephone) + "'";
			 ResultSet set2 = stmt6.executeQuery(sqlselectID);
			 if (set2.next()) {
				 String id = new StringBuilder(String.valueOf(set2.getInt("ID"))).toString();
				 String  sqlx = new StringBuilder("insert into ERCPreRentApply(ApplyUser,Mobile,Comment,ForwardAddress,ExpectLeaseTime,ApplyTime,OrderClass,RemoteCarAddress,IsOLinePay,OnLinePay,IsDriving,IsDelete,Status,HireType,ERCCode,CarNumber,ExpectReturnTime,ERCCarID,Resource) values ('")
						 .append(id).append("','").append(sqlEscape(telephone)).append("','")
					     .append(sqlEscape(place)).append(needFlower).append(" ").append(sqlEscape(color)).append("','").append(sqlEscape(cityplaces)).append("','")
					     .append(sqlEscape(pickupTime)).append("','").append(standardtime).append("',")
					     .append(1).append(",")// ordertype
					     .append(0).append(",")
					     .append(0).append(",")
					     .append(Float.parseFloat(price)).append(",")
					     .append(0).append(",")// isdriving
					     .append(0).append(",")// isdelete
					     .append(5).append(",")// status
					     .append(1).append(",")
					     .append("'ERCFZ0362'").append(",")// ercode
					     .append("'ERCFZ036200").append(selection).append("'").append(",")// cardnumber
					     .append("'").append(standardtime).append("'").append(",")
					     .append(66).append(",")// erccardID
					     .append(1).append(")").toString();
					 stmt5.execute(sqlx);
					// 接车信息
					String sqlApplyId = "select ApplyID from ERCPreRentApply where ApplyTime = '"
							+  standardtime + "'";
					ResultSet applyIdSet = stmt7.executeQuery(sqlApplyId);
					if (applyIdSet.next()) {
						int applyId = applyIdSet.getInt("ApplyID");
						String sqlTakeBride = new StringBuilder("insert into TakeBrideInfo(ApplyID,TakeBrideTime,TakeBrideAddress,ReachAddress,HotelAddress) values('")
								.append(applyId).append("','").append(sqlEscape(pickupTime)).append("','").append(sqlEscape(cityplaces))
								.append("','").append(sqlEscape(cityplaces)).append("','").append(sqlEscape(cityplaces)).append("')").toString();
						stmt8.execute(sqlTakeBride);
					}
					CallableStatement calstatementw = con.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
				    calstatementw.setString(1, "MOrder");
				    calstatementw.setString(2, " ");
				    calstatementw.setInt(3, myapplication.ID);
			        calstatementw.execute(); 
					runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(yudingzuche2.this,
											"您已提交订单！", Toast.LENGTH_LONG).show();
								}
							});
				} else {
						runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(yudingzuche2.this,
											"提交失败！", Toast.LENGTH_LONG).show();
								}
							});
				}
				// This runs on every new-member submit, whether or not the order row was written.
				stmt4.execute(smssql);
			}
			// These closes are skipped when an exception is thrown, but the finally block still
			// closes the connection.
			stmt.close();
			stmt2.close();
			stmt3.close();
			stmt4.close();
			stmt5.close();
			stmt6.close();
		} finally {
			// The caller's connection is closed here, so uploadorder must not use it after
			// submitOrder returns.
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	

	// 时间的改变；

	int timeChosen=0;
	/**
	 * timenew is the dialog's choice in dash form, and it is used only once timeChosen is 1.
	 */
	String timenew;
	public void chooseStartTime() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The fallback reads the field time, because the local array named time is declared after
		// this line.
		String curDte = startTimeView.getText().toString();
		if (curDte.equals("")) {
			curDte = time;
		}
		
		int[] date = new int[3];
		int[] time = new int[3];

		System.out.println(curDte.substring(0, curDte.indexOf("年")));
		System.out.println(curDte.substring(curDte.indexOf("年"),
				curDte.indexOf("月")));
		System.out.println(curDte.substring(curDte.indexOf("月"),
				curDte.indexOf("日")));
		System.out.println(curDte.substring(curDte.indexOf("日"),
				curDte.indexOf("时")));
		System.out.println(curDte.substring(curDte.indexOf("时"),
				curDte.indexOf("分")));

		
		// The display text is parsed by its unit characters, so "…日9时5分" gives hour 9 and minute
		// 5. Text in any other form throws on the UI thread.
		date[0] = Integer.parseInt(curDte.substring(0, curDte.indexOf("年")));
		date[1] = Integer.parseInt(curDte.substring(curDte.indexOf("年") + 1,
				curDte.indexOf("月")));
		date[2] = Integer.parseInt(curDte.substring(curDte.indexOf("月") + 1,
				curDte.indexOf("日")));
		time[0] = Integer.parseInt(curDte.substring(curDte.indexOf("日") + 1,
				curDte.indexOf("时")));
		time[1] = Integer.parseInt(curDte.substring(curDte.indexOf("时") + 1,
				curDte.indexOf("分")));
		time[2] = 0;
		
		// The dialog opens at the parsed date and time; seconds are always 0, and the screen size
		// is passed for its layout.
		BirthDateDialogtimepic birthDiolog = new BirthDateDialogtimepic(this,
				new PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day, String hours, String mins) {
						String time = new StringBuilder().append(year)
								.append("年").append(month).append("月")
								.append(day).append("日").toString();
						String time2 = new StringBuilder().append(hours)
								.append("时").append(mins).append("分")
								.toString();
						String timezong = new StringBuilder().append(time)
								.append(time2).toString();
						
						// timenew has three time parts ("9:5:00"), while defaultjiechetime has
						// four. The submit handler sends whichever one applies as pickupTime.
						timenew =new StringBuilder().append(year).append("-").append(month)
								.append("-").append(day).append(" ").append(hours)
								.append(":").append(mins).append(":")
								.append("00").toString();
						statictime = timezong;
						startTimeView.setText(timezong);

						// From here on, the submit handler uses timenew instead of the default
						// time.
						timeChosen=1;
					}
				}, date[0], date[1], date[2], time[0], time[1], time[2], width,
				height, "选择时间");

		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	private class getColor extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before doInBackground, so the list exists when rows are
			// added; removeAll(colors) empties it.
			if (colors != null) {
				colors.removeAll(colors);
			} else {
				colors = new ArrayList<String>();
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (colors == null || colors.size() == 0) {
				Toast.makeText(yudingzuche2.this, "请检查网络后重新获取车辆颜色", Toast.LENGTH_SHORT).show();
			} else {
				adapter = new ArrayAdapter<String>(yudingzuche2.this,
						android.R.layout.simple_spinner_item, colors);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				sp.invalidate();
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			PreparedStatement p = null;
			ResultSet r = null;
			try {
				con = DBUtil.getConnection();
				// Each dictname with dicttype 01 becomes one spinner entry, in result order.
				p = con.prepareStatement("SELECT dictname from sydictinfo where dicttype=01");
				r = p.executeQuery();
				while (r.next()) {
					colors.add(r.getString("dictname"));
				}
			} catch (Exception e) {
			} finally {
				try {
					if (r != null) {
						r.close();
					}
					if (p != null) {
						p.close();
					}
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the two option views and the flower checkbox reach this listener; every other row
		// has its own anonymous listener.
		switch(v.getId()){
		case R.id.selectleft:
			duihao1.setImageResource(R.drawable.qule);
			duihao2.setImageResource(R.drawable.weiqu);
			isziqu = 0;
			break;
		case R.id.selectright:
			duihao2.setImageResource(R.drawable.qule);
			duihao1.setImageResource(R.drawable.weiqu);
			isziqu = 1;			
			Intent i = new Intent(this,FindLocationActivity.class);
			i.putExtra("日租", "送来");
			// Request code 101 must match the check in onActivityResult.
			startActivityForResult(i,101);
			break;
		case R.id.yudingzuche2_flowers:
			// isChecked already holds the new state when the click listener runs.
			if(flower.isChecked()){
				needFlower = "(鲜花服务F)";
				startActivity(new Intent(this,MapFlowerActivity.class));
			}else{
				needFlower = "(鲜花服务N)";
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,	int resultCode, Intent data) 
	{
		// Both the request code and the result code must be 101. Any other result, including a
		// cancel, leaves cityplace unchanged.
		if(requestCode==101&& resultCode ==101){
			cityplace.setText(data.getStringExtra("address"));
			if(cityplace.getText().toString().equals("")){
				Toast.makeText(this, "不能获取到您当前的位置,请检查您的网络之后再重试", Toast.LENGTH_SHORT).show();
			}			
		}
	}

	public class uploadorder extends AsyncTask<Void, Void, Void> {
		boolean failed;
		@Override
		protected void onPreExecute() {
			// The progress dialog is created on the UI thread and dismissed in onPostExecute.
			myprogress = new myprogressbar(yudingzuche2.this, "正在提交订单……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				submitOrder(con);
			} catch (Exception e) {
				e.printStackTrace();
				// failed covers only thrown exceptions, such as SQL errors passed up from
				// submitOrder or a bad price number.
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			if (failed) {
				Toast.makeText(yudingzuche2.this, "提交失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// AlipayActivity gets the phone number and price through its static fields, which are
			// set before it starts.
			Intent intent = new Intent(yudingzuche2.this,AlipayActivity.class);
			AlipayActivity.telephone = yudingzuche2.this.telephone;
			AlipayActivity.dinjin = yudingzuche2.this.price;
			AlipayActivity.quane = null;// 全额由订金算出，不沿用上一笔订单的
			yudingzuche2.this.startActivity(intent);
		}
	}
}
