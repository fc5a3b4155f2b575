/*
 * Runs a long-term car rental booking screen: the user picks a city, a contact, a pickup mode and
 * place, a start time, a number of months, and either a price category or a specific car. The
 * screen writes the booking straight to a SQL database over JDBC. Static fields act as a shared
 * mailbox with other screens, which write contact, city, place and selected-car data that onStart
 * and onResume copy back into the views. getprice loads the monthly prices at creation, and each
 * category click or month choice from the dialog recomputes the total in tvprice. On submit the
 * form is checked, the times are converted, and uploadorder runs submitOrder off the UI thread
 * before opening the payment screen.
 */
package com.altaro.longrent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garteTix.FindLocationActivity;
import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.AlipayActivity;
import com.garlato.ercandroidportal.FindCarListActivity;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.citylist5;
import com.garlato.ercandroidportal.lookupcar;
import com.garlato.ercandroidportal.myapplication;
import com.garlato.ercandroidportal.personimage;
import com.util.DBUtil;
import com.util.GetRandomString;
import com.util.MD5;
import com.util.MsgApplication;
import com.util.NetConnect;
import com.wheel.view.BirthDateDialogtimepic;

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

public class LongRentActivity extends Activity implements LongRentCallBack {

	/** 设置的取车地点编码 **/
	public static String erccode = "";
	/** 是否已从车辆列表选中车辆 **/
	public static boolean isFindCar = false;
	public static Bitmap carBitmap;
	/**
	 * Reset to this default in every onCreate, and bound as the CarNumber column of the apply row
	 * in submitOrder.
	 */
	public static String carbianma = "ERCFZ0362001";
	/**
	 * Filled in by another screen when a car is picked from the list; onResume shows them, and
	 * money also drives the rounded price formula and is handed to the payment screen.
	 */
	public static String carModel, gear, discharge, money,city;
	LinearLayout selectRight;
	/**
	 * Reset in onCreate and bound as the ERCCode column of the apply row.
	 */
	public static String bianma = "ERCFZ0362";
	private TextView cashDetail;
	/**
	 * Shown in personView by onStart; submit splits that text at its first space into name and
	 * telephone, so it must have the form "name phone".
	 */
	public static String nametelephone = "";
	String currenttime;
	String standardtime;
	/**
	 * 0 after the left pickup option is tapped and 1 after the right one; saved as a string in the
	 * apply row's IsForward column.
	 */
	int isziqu;
	String ziqu;
	String namev;
	public static String telephone;
	String place;
	/**
	 * Mirror of the start-time text in the Chinese 年月日时分 form; onStart writes it back into
	 * startTimeView, and chooseStartTime updates it.
	 */
	public static String statictime = "";
	public static String statictime2 = "";
	public static String travalplace = "旅游地点";
	/**
	 * Default city that onStart writes into cityView; because onStart runs after onCreate, this
	 * value replaces the city read from shared preferences.
	 */
	public static String travalcity = "福州";
	/**
	 * Request code for the right pickup option; onActivityResult accepts the address only when the
	 * result code equals this same value.
	 */
	public static final int ercsendcar = 104;
	LinearLayout leftOption;
	ImageView leftCheck;
	ImageView rightCheck;
	// 初始时间设置
	String defaultjiechetime;
	String timejieche;
	String price;
	/**
	 * price1 to price4 hold the monthly prices loaded by getprice as float text, e.g. "1500.0";
	 * each stays null if its row was not found or the load failed.
	 */
	String price1;
	String price2;
	String price3;
	String price4;
	ImageView economyCheck;
	ImageView comfortCheck;
	ImageView businessCheck;
	ImageView luxuryCheck;
	String jiechetime;
	/**
	 * Start time in dash form from the picker; used instead of defaultjiechetime once flag is 1.
	 */
	String timenew;
	int applyId = -1;
	// 提交时间
	long submitTime;
	List<HashMap<String, Object>> list = null;
	HashMap<String, Object> map1 = null;
	SimpleAdapter adapter1 = null;
	// 定义三个textView
	TextView titleView = null;
	TextView cityView = null;
	TextView personView = null;

	ArrayList<String> arra = null;
	ArrayAdapter<String> adapter = null;

	TextView startTimeView;
	TextView monthsView;
	TextView end;
	/* 取车地点编辑框 */
	EditText edittextplace;

	String huanchetime;
	String huanchetimenew;

	public LinearLayout carMsg;
	String time;
	public String[] cityOptions,placeOptions,timeOptions,carOptions;
	
	// 0:未选中 1:经济 2:舒适 3:商务 4:豪华 5:从车辆列表选中的车
	int select = 0;
	int type = 1;
	boolean onlinepay = true;
	TextView tvprice;

	LinearLayout economyOption;
	LinearLayout comfortOption;
	LinearLayout businessOption;
	LinearLayout luxuryOption;
	MsgApplication msg;
	myprogressbar myprogress;
	View rootView;
	int counterO = 0;
	int counterF = 0;
	int counterP = 1;
	/**
	 * 0 until the start-time picker returns a value, then 1; the submit handler uses it to choose
	 * between defaultjiechetime and timenew.
	 */
	int flag = 0;
	// 取车地点
	String getcarplaces;
	/**
	 * 1 after the left pickup option is tapped, 2 after the right one.
	 */
	private int getcarflag = 0;
	private LongRentFindCarByMonthDialog getMonthDialog;
	/**
	 * Category 1 to 4 that matches select; sent to the car list as the "price" extra, and stays 0
	 * if no category was tapped.
	 */
	private int priceflag;
	public static final int selfgetcar = 103;
	public static final int gotofindcar = 105;
	/**
	 * Pickup place text restored into edittextplace by onStart; cleared together with erccode when
	 * the screen is closed.
	 */
	public static String getcarplace;
	/**
	 * One range label per category, indexed as category minus one, shown in cashDetail when that
	 * category is tapped.
	 */
	private String[] cashDetailStr ={"0-9000元/月","9001-15000元/月",
			"15001-30000元/月","30001元以上/月"};

	/**
	 * Runs after onCreate and on every return to this screen, so values that other screens stored
	 * in the static fields replace whatever the same views held before.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		cityView.setText(travalcity);
		personView.setText(nametelephone);
		startTimeView.setText(statictime);
		edittextplace.setText(getcarplace);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		setContentView(R.layout.longrent);
		
		cashDetail = (TextView) findViewById(R.id.zucheyuding_cashdetail);
		// The months dialog must exist before the months row's click listener can show it.
		initDialog();
		edittextplace =(EditText) findViewById(R.id.getcarplaces);
		carMsg = (LinearLayout) findViewById(R.id.list4);
		carMsg.setBackgroundColor(Color.parseColor("#ffffff"));
		// Prices load only when a network is present; otherwise price1 to price4 stay null and the
		// category rows show no price.
		if(NetConnect.checkNetwork(LongRentActivity.this)){
			new getprice().execute();
		}else{
			Toast.makeText(LongRentActivity.this, "亲，网络好像出了问题！", Toast.LENGTH_LONG).show();
		}
		// Clears any car chosen from the list in an earlier visit, so onResume does not redraw it
		// and the default codes are used again.
		bianma="ERCFZ0362";
		carbianma="ERCFZ0362001";
		isFindCar = false;
		money = null;
		Intent intenttrans = getIntent();

		// 获取当前时间
		Calendar c1 = Calendar.getInstance();
		// 获取当前 年 月 日 时 分
		int year = c1.get(Calendar.YEAR);
		int month = c1.get(Calendar.MONTH) + 1;
		int day = c1.get(Calendar.DAY_OF_MONTH);
		// The default start is one hour ahead and minutes are not zero-padded, e.g. at 14:05 the
		// text reads "Y年M月D日15时5分".
		int hour = c1.get(Calendar.HOUR_OF_DAY) + 1;
		int minute = c1.get(Calendar.MINUTE);
		time = year + "年" + month + "月" + day + "日" + hour + "时" + minute + "分";
		statictime = time;
		defaultjiechetime = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute + ":" + "00" + ":" + "00";
		System.out.println(time);
		// 初始化标题与信息显示
		titleView = (TextView) findViewById(R.id.title);
		cityView = (TextView) findViewById(R.id.place);
		personView = (TextView) findViewById(R.id.zucheyuding_person);
		monthsView = (TextView) findViewById(R.id.huancheshijian);
		day = day + 1;
		String timeback = year + "年" + month + "月" + day + "日" + hour + "时"
				+ minute + "分";
		statictime2 = timeback;
		/* 选车 */
		TextView findCarView = (TextView) findViewById(R.id.gotoweb);
		findCarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stores the current city in the static field before the car list opens, so the
				// other screen can read it.
				city = cityView.getText().toString();

				Intent intent = new Intent(LongRentActivity.this,
						com.garlato.ercandroidportal.FindCarListActivity.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra("price", priceflag);
				intent.putExtra("place", cityView.getText().toString());
				intent.putExtra("from", "长租");
				startActivity(intent);
			}
		});
		statictime2 = "请选择还车时间";
		leftCheck = (ImageView) findViewById(R.id.duihao1);
		rightCheck = (ImageView) findViewById(R.id.duihao2);
		leftOption = (LinearLayout) findViewById(R.id.selectleft);
		// If no pickup code has been stored yet, the location finder opens; otherwise FindOneErc
		// looks up the address for the stored code and fills the place field.
		leftOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				leftCheck.setImageResource(R.drawable.qule);
				rightCheck.setImageResource(R.drawable.weiqu);
				isziqu = 0;
				getcarflag=1;
				// 跳到百度地图
				if(erccode.equals("")){
					Intent i = new Intent(LongRentActivity.this,FindLocationActivity.class);
					i.putExtra("长租", "自取");
					startActivity(i);
				}else{
					new FindOneErc().execute(erccode);
				}
			}
		});

		selectRight = (LinearLayout) findViewById(R.id.selectright);
		// Opens the location finder for a result; onActivityResult with request code 104 fills the
		// place field from the returned "address" extra.
		selectRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rightCheck.setImageResource(R.drawable.qule);
				leftCheck.setImageResource(R.drawable.weiqu);
				isziqu = 1;
				getcarflag = 2;
				Intent i = new Intent(LongRentActivity.this,FindLocationActivity.class);
				i.putExtra("长租", "送来");
				startActivityForResult(i, ercsendcar);
			}
		});
		TextView submitView = (TextView) findViewById(R.id.list6);
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Without a picked time, the default one-hour-ahead start computed in onCreate is
				// used.
				if (flag == 0) {
					timejieche = defaultjiechetime;
				} else {
					timejieche = timenew;
				}

				// Every field must be non-empty and a category or listed car must be chosen
				// (select is not 0); otherwise only a toast is shown and nothing is sent.
				if (!edittextplace.getText().toString().equals("")
						&& !tvprice.getText().toString().equals("")
						&& !personView.getText().toString().equals("")
						&& !startTimeView.getText().toString().equals("")
						&& !monthsView.getText().toString().equals("")
						&& select!= 0) {
					// 城市
					place = cityView.getText().toString();
					// 联系人
					String person = personView.getText().toString();
					// Text "name phone" becomes namev "name" and telephone "phone"; with no space,
					// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
					namev = person.substring(0, person.indexOf(" "));
					telephone = person.substring(person.indexOf(" ") + 1,
							person.length());

					// 接车时间
					jiechetime = startTimeView.getText().toString();
					price = tvprice.getText().toString();
					getcarplaces =edittextplace.getText().toString();

					// The return time is computed from the start text and the month count, and
					// comes back as "" if either one fails to parse.
					huanchetimenew = getTimeBymonth(jiechetime, monthsView.getText()
							.toString());

					// 取当前系统时间
					currenttime = System.currentTimeMillis() + "";
					// 设置时间显示格式
					SimpleDateFormat smp = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss:S");
					// 利用 smp 进行 格式化 长整型 毫秒值 得到 当前系统时间
					standardtime = smp.format(new Date(Long
							.parseLong(currenttime)));
					submitTime = System.currentTimeMillis();

					// The fields set above are read later by submitOrder on the background thread,
					// so they must all be assigned before this call.
					new uploadorder().execute();

				} else {
					Toast.makeText(LongRentActivity.this, "亲，请将信息填写完整哦！",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		tvprice = (TextView) findViewById(R.id.carmayprice);
		economyOption = (LinearLayout) findViewById(R.id.jingji);
		comfortOption = (LinearLayout) findViewById(R.id.shushi);
		businessOption = (LinearLayout) findViewById(R.id.shangwu);
		luxuryOption = (LinearLayout) findViewById(R.id.haohua);
		economyCheck = (ImageView) findViewById(R.id.cari);
		comfortCheck = (ImageView) findViewById(R.id.carii);
		businessCheck = (ImageView) findViewById(R.id.cariii);
		luxuryCheck = (ImageView) findViewById(R.id.cariiii);
		System.out
				.println("************************************************************");
		// 经济
		economyOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.qule);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.weiqu);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 1;
				priceflag = 1;
				tvprice.setText(price1);
				LongRentFindCarActivity.leaseprice = "0";
				LongRentFindCarActivity.highprice = "300";
				cashDetail.setText(cashDetailStr[0]);
			}
		});
		// 舒适
		comfortOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.qule);
				businessCheck.setImageResource(R.drawable.weiqu);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 2;
				priceflag = 2;
				tvprice.setText(price2);
				cashDetail.setText(cashDetailStr[1]);
				LongRentFindCarActivity.leaseprice = "301";
				LongRentFindCarActivity.highprice = "500";
			}
		});
		// 商务
		businessOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.qule);
				luxuryCheck.setImageResource(R.drawable.weiqu);
				select = 3;
				priceflag = 3;
				tvprice.setText(price3);
				cashDetail.setText(cashDetailStr[2]);
				LongRentFindCarActivity.leaseprice = "500";
				LongRentFindCarActivity.highprice = "1000";
			}
		});
		// 豪华
		luxuryOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				economyCheck.setImageResource(R.drawable.weiqu);
				comfortCheck.setImageResource(R.drawable.weiqu);
				businessCheck.setImageResource(R.drawable.weiqu);
				luxuryCheck.setImageResource(R.drawable.qule);
				select = 4;
				priceflag = 4;
				tvprice.setText(price4);
				cashDetail.setText(cashDetailStr[3]);
				LongRentFindCarActivity.leaseprice = "1001";
				LongRentFindCarActivity.highprice = "20000";
			}
		});

		// 获取存储城市名称
		String cityx = getSharedPreferences("11", Context.MODE_PRIVATE).getString("cityname", "");
		if (cityx.equals("")) {
			cityView.setText("福州");
		} else {
			cityView.setText(cityx.substring(0, cityx.length() - 1));
		}

		// 获取存储的标题名称
		titleView.setText(getSharedPreferences("15", Context.MODE_PRIVATE).getString("titlename4", ""));

		/* 带入联系人信息 */
		if (intenttrans.getFlags() == (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
			Bundle bundle = intenttrans.getExtras();
			String tele = bundle.getString("telephone");
			String name = bundle.getString("name");
			personView.setText(name + " " + tele);
		}
		/* 点击选择城市 */
		LinearLayout cityRow = (LinearLayout) findViewById(R.id.selectplace);
		cityRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LongRentActivity.this,
						citylist5.class);
				startActivity(intent);
			}
		});
		LinearLayout personRow = (LinearLayout) findViewById(R.id.listone);
		personRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentb = new Intent(LongRentActivity.this,
						personimage.class);
				startActivity(intentb);
			}
		});
		// 点击返回
		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		// Closes the screen and clears the static pickup code and place, so the next visit starts
		// without them.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				erccode = "";
				getcarplace="";
			}
		});

		// Bound after the listeners above, which only read it on click and so do not depend on
		// this order.
		startTimeView = (TextView) findViewById(R.id.timexx);
		// 取车时间
		startTimeView.setText(time);
		startTimeView.setTextColor(Color.RED);
		LinearLayout startTimeRow = (LinearLayout) findViewById(R.id.choosetime);
		startTimeRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooseStartTime();
			}
		});

		
		// The dialog reports the chosen count back through findcarBymonth.
		LinearLayout monthsRow = (LinearLayout) findViewById(R.id.huancar);
		monthsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getMonthDialog.show();
				
			}
		});

		// 点击查看车详情
		LinearLayout lookRow = (LinearLayout) findViewById(R.id.clicktoplook);
		lookRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LongRentActivity.this,
						lookupcar.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * 方法描述：操作数据库，添加申请记录
	 * 
	 * @throws SQLException
	 */
	public void submitOrder(Connection con) throws SQLException {
		// 生成六位随机数作为注册用户密码
		String sixString = GetRandomString.getRandomString(6);

		// 短信内容
		String message = new StringBuilder()
				.append("您好，感谢您使用示例租车，系统检测到您未注册，已自动为您生成账号，用户名：")
				.append(telephone).append(",").append("密码：").append(sixString)
				.append(",").append("您可以登录www.rentcar.example修改密码，谢谢！")
				.toString();
		// 对密码加密
		String pass = new MD5().md5(sixString);
		// 插入短信推送表中的信息：手机号、短信内容、创建时间
		String smssql = "insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) "
				+ "values(?,?,0,?,0,'APP')";
		// 按手机号查询用户是否已注册
		String sqlpanduan = "select ID from UAMemberInfo where Mobile=?";
		// 已注册用户的申请记录
		String sql = "insert into ERCPreRentApply(ApplyUser,Mobile,ForwardAddress,Comment,ExpectLeaseTime,ExpectReturnTime,IsForward,ApplyTime,OrderClass,RemoteCarAddress,OnLinePay,IsOLinePay,IsDelete,Status,HireType,ERCCode,CarNumber,IsDriving,ERCCarID,Resource ) "
				+ "values (?,?,?,?,?,?,?,?,'0','0',?,0,0,5,2,?,?,0,66,1)";
		// 自动注册新用户
		String sqlinsert = "insert into UAMemberInfo(RoleID,UserName,PassWord,Mobile,Status,RegisterTime,IsDelete,SMSActivated) "
				+ "values(60,?,?,?,0,?,0,1)";
		String sqlselectID = "select ID from UAMemberInfo where Mobile=?";
		// 新注册用户的申请记录
		String sqlx = "insert into ERCPreRentApply(ApplyUser,Mobile,ForwardAddress,OnLinePay,Comment,ExpectLeaseTime,ExpectReturnTime,IsForward,ApplyTime,OrderClass,RemoteCarAddress,IsDelete,Status,HireType,ERCCode,CarNumber,IsDriving,ERCCarID, IsOLinePay,Resource) "
				+ "values (?,?,?,?,?,?,?,?,?,'0',0,0,5,2,?,?,0,66,0,1)"
				+ "  SELECT @@IDENTITY AS returnName";
		// 创建语句
		PreparedStatement stmt = con.prepareStatement(sql);
		PreparedStatement stmt2 = con.prepareStatement(sqlpanduan);
		PreparedStatement stmt3 = con.prepareStatement(sqlinsert);
		PreparedStatement stmt4 = con.prepareStatement(smssql);
		PreparedStatement stmt5 = con.prepareStatement(sqlx);
		PreparedStatement stmt6 = con.prepareStatement(sqlselectID);
		final ResultSet set;
		// The phone number decides the branch: a matching member row leads to one insert, no match
		// leads to registering a new member first.
		stmt2.setString(1, telephone);
		set = stmt2.executeQuery();

		// Existing member: the apply row is written with that member's ID and the order is
		// confirmed by a toast on the UI thread, since this method runs in the background.
		if (set.next()) {
			String id = set.getInt("ID") + "";
			stmt.setString(1, id);
			stmt.setString(2, telephone);
			stmt.setString(3, getcarplaces);
			stmt.setString(4, place);
			// 取车时间
			stmt.setString(5, timejieche);
			// 还车时间
			stmt.setString(6, huanchetimenew);
			// 是否自取
			stmt.setString(7, String.valueOf(isziqu));
			// 申请时间
			stmt.setString(8, standardtime);
			// 价格
			stmt.setFloat(9, Float.parseFloat(price));
			stmt.setString(10, bianma);
			stmt.setString(11, carbianma);
			stmt.execute();
			// 在UI线程上显示信息
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(LongRentActivity.this, "您已提交订单！",
							Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// New member: the member row is inserted with namev, the MD5 of the six random
			// characters as password, the phone and the timestamp.
			stmt3.setString(1, namev);
			stmt3.setString(2, pass);
			stmt3.setString(3, telephone);
			stmt3.setString(4, standardtime);
			stmt3.execute();
			String id = "";
			ResultSet set2;
			// The new ID is read back by phone number because the insert above does not return it.
			stmt6.setString(1, telephone);
			set2 = stmt6.executeQuery();
			if (set2.next()) {
				id = set2.getInt("ID") + "";
				// 申请用户
				stmt5.setString(1, id);
				stmt5.setString(2, telephone);
				// 取车地点
				stmt5.setString(3, getcarplaces);
				// 价格
				stmt5.setFloat(4, Float.parseFloat(price));
				// 城市
				stmt5.setString(5, place + "市");
				// 取车时间
				stmt5.setString(6, timejieche);
				// 还车时间
				stmt5.setString(7, huanchetimenew);
				// 是否自取
				stmt5.setString(8, String.valueOf(isziqu));
				// 申请时间
				stmt5.setString(9, standardtime);
				// erc网点的编码
				stmt5.setString(10, bianma);
				stmt5.setString(11, carbianma);
				stmt5.executeUpdate();
				// 创建调用sql语句的存储过程
				CallableStatement calstatementw = con.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
				// 给第一个问号赋值
				calstatementw.setString(1, "MOrder");
				// 给第二个问号赋值
				calstatementw.setString(2, " ");
				// 给第三个问号赋值
				calstatementw.setInt(3, myapplication.ID);
				// Runs the points stored procedure with "MOrder", a single space and the
				// application-wide member ID.
				calstatementw.execute();
				// 在UI线程上显示信息
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LongRentActivity.this, "您已成功提交订单！",
								Toast.LENGTH_LONG).show();
					}
				});

			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LongRentActivity.this, "提交失败！",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			// The SMS row carries the generated account name and the plain six-character password.
			stmt4.setString(1, telephone);
			stmt4.setString(2, message);
			stmt4.setString(3, standardtime);
			stmt4.execute();
		}
		// Result sets are not closed here; closing the connection in the caller ends them.
		stmt.close();
		stmt2.close();
		stmt3.close();
		stmt4.close();
		stmt5.close();
		stmt6.close();
	}

	/**
	 * 
	 * 方法描述：返回键关闭页面，并清空取车网点编码与取车地点
	 */

	@Override
	public void onBackPressed() {
		finish();
		// The static fields outlive this activity, so they are cleared on leaving to stop a later
		// visit from reusing the old pickup place.
		erccode = "";
		getcarplace="";
	}

	// 还车时间对话框（精确到分）
	public void chooseReturnTime() {
		// 得到整个程序中窗口的大小
		DisplayMetrics dm = new DisplayMetrics();
		// 指定窗口为手机的窗口
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到手机窗口的宽和高
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String curDte = startTimeView.getText().toString();// 当前日期
		// Falls back to the text computed in onCreate when the start view is empty.
		if (curDte.equals("")) {
			curDte = time;
		}

		int[] date = new int[3]; // 年月日
		int[] time = new int[3]; // 时分秒
		System.out.println(curDte.substring(0, curDte.indexOf("年")));
		System.out.println(curDte.substring(curDte.indexOf("年"),
				curDte.indexOf("月")));
		System.out.println(curDte.substring(curDte.indexOf("月"),
				curDte.indexOf("日")));
		System.out.println(curDte.substring(curDte.indexOf("日"),
				curDte.indexOf("时")));
		System.out.println(curDte.substring(curDte.indexOf("时"),
				curDte.indexOf("分")));
		// Fields are cut from the Chinese 年月日时分 text between the marker characters; the picker
		// opens with the start year plus one.
		date[0] = Integer.parseInt(curDte.substring(0, curDte.indexOf("年"))) + 1;
		date[1] = Integer.parseInt(curDte.substring(curDte.indexOf("年") + 1,
				curDte.indexOf("月")));
		date[2] = Integer.parseInt(curDte.substring(curDte.indexOf("月") + 1,
				curDte.indexOf("日")));
		time[0] = Integer.parseInt(curDte.substring(curDte.indexOf("日") + 1,
				curDte.indexOf("时")));
		time[1] = Integer.parseInt(curDte.substring(curDte.indexOf("时") + 1,
				curDte.indexOf("分")));
		time[2] = 0;

		BirthDateDialogtimepic birthDiolog = new BirthDateDialogtimepic(this,
				new BirthDateDialogtimepic.PriorityListener() {
					// 接口PriorityListener
					@Override
					public void refreshPriorityUI(String year, String month,
							String day, String hours, String mins) {
						// 日期
						String time = year + "年" + month + "月" + day + "日";
						// 时分
						String time2 = hours + "时" + mins + "分";
						String timezong = time + time2;
						// The picked value is stored in statictime2 in display form and in
						// huanchetimenew in dash form.
						statictime2 = timezong;
						huanchetimenew = year + "-" + month + "-" + day + " "
								+ hours + ":" + mins + ":" + "00";
					}

				}, date[0], date[1], date[2], time[0], time[1], time[2], width,
				height, "选择时间");
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	// 取车时间对话框（精确到分）
	public void chooseStartTime() {
		// 得到整个程序中窗口的大小
		DisplayMetrics dm = new DisplayMetrics();
		// 指定窗口为手机的窗口
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到手机窗口的宽和高
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The text must keep the "Y年M月D日H时M分" form, otherwise indexOf returns -1 and substring or
		// parseInt throws.
		String curDte = startTimeView.getText().toString();// 当前日期

		int[] date = new int[3]; // 年月日
		int[] time = new int[3]; // 时分秒
		System.out.println(curDte.substring(0, curDte.indexOf("年")));
		System.out.println(curDte.substring(curDte.indexOf("年") + 1,
				curDte.indexOf("月")));
		System.out.println(curDte.substring(curDte.indexOf("月") + 1,
				curDte.indexOf("日")));
		System.out.println(curDte.substring(curDte.indexOf("日") + 1,
				curDte.indexOf("时")));
		System.out.println(curDte.substring(curDte.indexOf("时") + 1,
				curDte.indexOf("分")));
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

		BirthDateDialogtimepic birthDiolog = new BirthDateDialogtimepic(this,
				new BirthDateDialogtimepic.PriorityListener() {
					// 接口PriorityListener
					@Override
					public void refreshPriorityUI(String year, String month,
							String day, String hours, String mins) {
						// Marks that a start time was picked, so submit uses timenew instead of
						// the default.
						flag = 1;
						// 取车时间，精确到分
						timenew = year + "-" + month + "-" + day + " " + hours
								+ ":" + mins + ":" + "00";
						// 日期
						String time = year + "年" + month + "月" + day + "日";
						// 时分
						String time2 = hours + "时" + mins + "分";
						String timex = year + "年" + month + "月"
								+ (Integer.parseInt(day)) + "日";
						String timezong = time + time2;
						String timezongx = timex + time2;
						// 取车时间
						statictime = timezong;
						// Updates both the static mirror and the view, so onStart later shows the
						// same value.
						startTimeView.setText(timezong);
					}
				}, date[0], date[1], date[2], time[0], time[1], time[2], width,
				height, "选择时间");
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}

	/** 时间日期字符串分割 **/
	public static int[] getYMDArray(String datetime, String splite) {
		// Always returns five slots; null or empty input gives all zeros, fewer pieces leave
		// trailing zeros, more than five throws ArrayIndexOutOfBoundsException, and a non-numeric
		// piece throws NumberFormatException.
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int postion = 0;
			for (String temp : dates) {
				date[postion] = Integer.valueOf(temp);
				postion++;
			}
			return date;
		}
		return date;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When another screen has set isFindCar, the car panel is rebuilt with the model on the
		// left and a column of gear, displacement and monthly price on the right.
		if (isFindCar) {

			carMsg.removeAllViews();
			carMsg.setWeightSum(2);
			carMsg.setOrientation(LinearLayout.HORIZONTAL);

			TextView mModel = new TextView(this);
			mModel.setTextSize(30);
			mModel.setGravity(Gravity.CENTER);
			mModel.setText(carModel);
			TextView mGear = new TextView(this);
			mGear.setTextSize(15);
			mGear.setText("档位:   " + gear);
			mGear.setGravity(Gravity.CENTER_VERTICAL);
			TextView mDischarge = new TextView(this);
			mDischarge.setTextSize(15);
			mDischarge.setText("排量:   " + discharge);
			mDischarge.setGravity(Gravity.CENTER_VERTICAL);
			TextView mMoney = new TextView(this);
			mMoney.setTextSize(15);
			mMoney.setText("价格:   " + money + " 元/月");
			mMoney.setGravity(Gravity.CENTER_VERTICAL);
			mMoney.setTextColor(Color.parseColor("#ff0000"));

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setWeightSum(3);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.weight = 1;
			params2.gravity = Gravity.CENTER_VERTICAL;
			carMsg.addView(mModel, params);
			linearLayout.addView(mGear, params2);
			linearLayout.addView(mDischarge, params2);
			linearLayout.addView(mMoney, params2);
			// Setting select to 5 satisfies the submit check even though no category was tapped.
			select = 5;
			carMsg.addView(linearLayout, params);
			carMsg.invalidate();
			// The total is 20% of the car's monthly price, rounded to the nearest 10, times the
			// months, e.g. 3456 gives rint(69.12) = 69, so 690 per month, and 3 months gives
			// "2070.0"; monthsView must already hold a number or parseInt throws.
			tvprice.setText(Math.rint(Double.parseDouble(money)*0.2*0.1)*10*Integer.parseInt(monthsView.getText().toString().trim())+"");
			price = tvprice.getText().toString();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For each request code, the result code must carry the same value; a cancelled 103
		// request clears the place field, and a 105 result looks up the address for erccode.
		if (requestCode == ercsendcar && resultCode == ercsendcar) {
			edittextplace.setText(data.getStringExtra("address"));
		}else if(requestCode == selfgetcar && resultCode == selfgetcar){
			edittextplace.setText(data.getStringExtra("address"));
			//设置erc编码
			erccode = data.getStringExtra("erccode");
				
		}else if(requestCode==selfgetcar&&resultCode == RESULT_CANCELED){
			edittextplace.setText("");
		}else if(requestCode == gotofindcar && resultCode == gotofindcar){
			new FindOneErc().execute(erccode);
		}
	}
	
	/**
	 * 
	 * 类名称：FindOneErc
	 * 类描述：根据erc编码查询所在地址
	 */
	private class FindOneErc extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Stays "" if the query fails or finds no row, which onPostExecute reports as an
			// address not found.
			String address = "";
			Connection c = null;
			PreparedStatement p = null;
			ResultSet r = null;
			Log.d("sjz", params[0]);
			final String sql = "SELECT address FROM  FJERCCoreDB.dbo.ERCBasicInfo  WHERE erccode=? ";
			try{
				c = DBUtil.getConnection();
				p = c.prepareStatement(sql);
				p.setString(1, params[0]);
				r = p.executeQuery();
				// If several rows match the code, the last one read wins.
				while(r.next()){
					address = r.getString(1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Each resource is closed on its own null check, and close errors are swallowed so
				// the address found is still returned.
				try {
				    if (r != null) {
					r.close();
				    }
				    if (p != null) {
					p.close();
				    }
				    if (c != null) {
					c.close();
				    }
				} catch (Exception e) {
				}
			}
			return address;
		}
		
		@Override
		protected void onPostExecute(String r) {
			super.onPostExecute(r);
			// An empty result puts a prompt to pick the car again into the place field instead of
			// an address.
			if(r.equals("")){
				edittextplace.setText("找不到该商家的地址，请重新选车辆");
			}else{
				edittextplace.setText(r);
			}			
		}
	}

	@Override
	public void findcarBymonth(int months) {
		monthsView.setText(months + "");
		// Categories whose price has not loaded leave tvprice unchanged, and select 0 or 5 falls
		// through with no change.
		switch(select){
		case 1:
			if (price1 != null) {
				tvprice.setText(Double.parseDouble(price1)* months + "");
			}
			break;
		case 2:
			if (price2 != null) {
				tvprice.setText(Double.parseDouble(price2)* months + "");
			}
			break;
		case 3:
			if (price3 != null) {
				tvprice.setText(Double.parseDouble(price3)* months + "");
			}
			break;
		case 4:
			if (price4 != null) {
				tvprice.setText(Double.parseDouble(price4)* months + "");
			}
			break;
		}
		// A car chosen from the list overrides the category total with the same rounded 20%
		// formula that onResume uses.
		if(money!=null&&!money.equals("")){
			tvprice.setText(Math.rint(Double.parseDouble(money)*0.2*0.1)*10*months+"");
		}
	}
	
	/**
	 * 
	 * 方法描述：初始化选择租期月数的对话框
	 */
	private void initDialog() {
		// This activity is passed as the LongRentCallBack, which is how the dialog reaches
		// findcarBymonth.
		getMonthDialog = new LongRentFindCarByMonthDialog(this,
				R.style.dialog, this);
		Window win2 = getMonthDialog.getWindow();
		WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
		win2.setAttributes(params2);
		 getMonthDialog.setCanceledOnTouchOutside(true);
		getMonthDialog.setOwnerActivity(this);


	}
	
	
	// 查询各车型月租价格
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
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		private void loadPrices(Connection con) throws SQLException {
			// The car numbers map to the prices in reverse order: the first query fills price4 and
			// the last fills price1.
			String sql1 = "select MLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362004'";
			String sql2 = "select MLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362003'";
			String sql3 = "select MLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362002'";
			String sql4 = "select MLeasePrice from ERCCarInfo where CarNumber='ERCFZ0362001'";
			Statement stmt1 = con.createStatement();
			Statement stmt2 = con.createStatement();
			Statement stmt3 = con.createStatement();
			Statement stmt4 = con.createStatement();
			ResultSet set1 = stmt1.executeQuery(sql1);
			ResultSet set2 = stmt2.executeQuery(sql2);
			ResultSet set3 = stmt3.executeQuery(sql3);
			ResultSet set4 = stmt4.executeQuery(sql4);
			if (set1.next()) {
				price4 = set1.getFloat("MLeasePrice")+"";
			}
			if (set2.next()) {
				price3 = set2.getFloat("MLeasePrice")+"";
			}
			if (set3.next()) {
				price2 = set3.getFloat("MLeasePrice")+"";
			}
			if (set4.next()) {
				price1 = set4.getFloat("MLeasePrice")+"";
			}
		}
	}
	/**
	 * 
	 * 类名称：uploadorder
	 * 类描述：将订单数据提交到数据库
	 */
	public class uploadorder extends AsyncTask<Void, Void, Void> {
		// 订单是否提交失败
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown before the background work begins and is dismissed in
			// onPostExecute on both paths.
			myprogress = new myprogressbar(
					LongRentActivity.this , "正在提交订单……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;

			try {
				con = DBUtil.getConnection();
				// Any exception from the database, including a bad price text, ends here and marks
				// the upload as failed.
				submitOrder(con);
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			// On failure the screen stays open so the user can retry, and the payment screen is
			// not started.
			if (failed) {
				Toast.makeText(LongRentActivity.this, "提交失败！",
						Toast.LENGTH_LONG).show();
				return;
			}
			// 跳转到支付页面并传入电话、定金与金额
			Intent  intent = new Intent(LongRentActivity.this,AlipayActivity.class);
			// The payment screen reads its inputs from static fields, so they are set before it
			// starts.
			AlipayActivity.telephone = telephone;
			AlipayActivity.dinjin =price;			
			AlipayActivity.quane = money;
			startActivity(intent);
				
		}

	}

	/**
	 * 
	 * 方法描述：输入时间与租的月数，返回还车时间
	 * 
	 * @param time
	 *            格式为 yyyy年MM月dd日HH时mm分
	 * @return 格式为 yyyy-MM-dd HH:mm:ss
	 */
	private String getTimeBymonth(String time, String month) {
		// Stays "" if the month count or the start text fails to parse.
		String returntime = "";
		Calendar c = Calendar.getInstance();
		try {
			// 选择月的数量整形
			int months = Integer.valueOf(month.trim());
			c.setTime((new SimpleDateFormat("yyyy年MM月dd日HH时mm分")).parse(time));
			int year;
			// Adding the months to the 0-based month index decides the year, e.g. index 10 plus 3
			// is 13, which is above 11, so the year goes up by one and the month becomes 13 % 12 =
			// 1.
			if ((c.get(Calendar.MONTH)) + (months) > 11) {
				year = (c.get(Calendar.YEAR)) + 1;

			} else {
				year = c.get(Calendar.YEAR);
			}
			int monthnew;
			monthnew = ((c.get(Calendar.MONTH)) + (months)) % 12;
			// 还车日不超过还车月的最后一天
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The day is moved to 1 before the year and month change, so a start day such as the
			// 31st cannot spill over into the following month.
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, monthnew);
			// The original day is clamped to the length of the target month, e.g. the 30th moved
			// into February becomes the 28th or 29th.
			c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			returntime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
					.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returntime;
	}

}
