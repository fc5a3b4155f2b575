/*
 * Collects a car's plate, model, gearbox, displacement and purchase year, writes a car record to a
 * remote database over JDBC, then hands the entered values to CarRegister. Picker screens such as
 * DisplaceMent write their choice into the public static text fields and start this activity
 * again, and onStart copies those statics back into the views, so the statics are the state shared
 * between screens. onCreate starts a thread that resolves the member ID from the stored phone
 * number. gotopp validates the form and runs uploadcar, whose background step calls findMemberID
 * if ID is still null and then addCar. addCar resolves the area and model, calls the insert
 * procedures and sets failed on SQL errors.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sortlistview.select_ID;
import com.altaro.widget.myprogressbar;
import com.util.GetCurrentCity;
import com.util.DBUtil;
import com.util.NetConnect;
import com.wheel.view.BirthDateDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class Carsetings extends Activity {
	LinearLayout LLicense;
	TextView tvProvince;
	Intent receive;
	public ProgressDialog progress;
	LinearLayout askcodeLinear;
	myprogressbar myprogress;
	Statement stmt=null;
	Statement stmt2=null;
	EditText edit;
	EditText askcodeEdit;
	UUID uuid;
	String askcode;
	String guid;
	LinearLayout brandLayout,gearLayout,displacementLayout,yearLayout;
	TextView brand,biansu,pailiang,registerYear;
	String place,placearea;
	Calendar ca;
	//保存选择城市
	public static String chars="京A";
	/**
	 * Updated on every keystroke by the TextWatcher so the typed plate survives when another
	 * screen starts a fresh instance.
	 */
	public static CharSequence plateText="";
	public static String brandText="";
	public static String gearText="";
	public static String displacementText="";
	public static String yearText="";
	//注册需要的数据
	String CarLicense;
	String Brandt;
	int Gear;
	float Displacement;
	String BuyDate;
	String CurrMileage;
	String SeatCount;
	String telephone;
	/**
	 * Member ID as text, filled by findMemberID; addCar parses it with Integer.parseInt, so a
	 * non-numeric value fails the upload.
	 */
	public static String ID;
	int modelID;
	String CarNumber,CarModelID;
	InputStream smallcarImage,carImage,bigcarimage;
	ImageView iv;
	/**
	 * Reset in onPreExecute and set by doInBackground or addCar; onPostExecute reads it to decide
	 * between the failure toast and moving on to CarRegister.
	 */
	boolean failed;
	/**
	 * Runs after onCreate and on every return to this screen, re-applying the static texts so
	 * choices made on picker screens show up.
	 */
	@Override
	protected void onStart() {
			tvProvince.setText(chars);
			edit.setText(plateText);
			brand.setText(brandText);
			biansu.setText(gearText);
			pailiang.setText(displacementText);
			registerYear.setText(yearText);
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_seting);
		iv=(ImageView)findViewById(R.id.fanhui);
		ca=Calendar.getInstance();
		iv.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intent=new Intent(Carsetings.this, StartActivity.class);
				startActivity(intent);
			}
		});
		//获取保存的数据
		SharedPreferences st=getSharedPreferences("1", MODE_PRIVATE);
		telephone=st.getString("usertelephone", "");//手机号
		
		edit = (EditText) findViewById(R.id.carnum_body);
		LLicense = (LinearLayout) findViewById(R.id.select_carlicense);
		tvProvince = (TextView) findViewById(R.id.select_province);
		askcodeEdit = (EditText) findViewById(R.id.carsetcode);
		
		askcodeLinear = (LinearLayout) findViewById(R.id.linearaskcode);
		
		// Members who already have a car don't see the invite code field; addCar likewise skips
		// the invite-code procedure when hascar is 1.
		if(myapplication.hascar==1)
		{
			 askcodeLinear.setVisibility(View.GONE);  
		}
		LLicense.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				DisplayMetrics dm = new DisplayMetrics();  
				getWindowManager().getDefaultDisplay().getMetrics(dm);    
				// Dialog takes four fifths of the screen width, e.g. 1080 px gives 864 px, and the
				// full height.
				int width = dm.widthPixels*4/5;     
				int height = dm.heightPixels;       
				
				BirthDateDialog birthDiolog = new BirthDateDialog(Carsetings.this, new BirthDateDialog.PriorityListener() {                                 
					public void refreshPriorityUI(String provice,String abc) {
						tvProvince.setText(provice+abc);
						// The province and letter are joined into the plate prefix and kept in the
						// static so onStart restores it.
						chars=provice+abc;
				}
					},width,height,"选择车辆归属地");
				Window window = birthDiolog.getWindow();
			    window.setGravity(Gravity.CENTER);
			    window.setWindowAnimations(R.style.dialogstyle);
				birthDiolog.setCancelable(true);
				birthDiolog.show();
			}
		});
		
		brand=(TextView) findViewById(R.id.goto_brand);
		biansu=(TextView) findViewById(R.id.goto_gaerbox);
		pailiang=(TextView) findViewById(R.id.goto_displacement);
		registerYear=(TextView) findViewById(R.id.goto_registeryear);
		tvProvince.setText(chars);
		edit.setText(plateText);
		brand.setText(brandText);
		biansu.setText(gearText);
		pailiang.setText(displacementText);
		registerYear.setText(yearText);
		brandLayout=(LinearLayout) findViewById(R.id.brand);
		gearLayout=(LinearLayout) findViewById(R.id.gear);
		displacementLayout=(LinearLayout) findViewById(R.id.displacement);
		yearLayout=(LinearLayout) findViewById(R.id.registertime);
		edit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				plateText=arg0;
			}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		brandLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				Intent intent =new Intent(Carsetings.this,select_ID.class);
				startActivity(intent);
			}
		});
		gearLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				Intent intent =new Intent(Carsetings.this,Gear.class);
				startActivity(intent);
			}
		});
		displacementLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				Intent intent =new Intent(Carsetings.this,DisplaceMent.class);
				startActivity(intent);
			}
		});
		yearLayout.setOnClickListener(new OnClickListener() {			
			public void onClick(View arg0) {
				Intent intent =new Intent(Carsetings.this,registerYear.class);
				startActivity(intent);
			}
		});
		
		// Flag value 1 marks an intent carrying an existing car; Gear "1" shows the automatic
		// label and any other value shows manual, and the displacement codes map to the same four
		// labels gotopp maps back, while an unmatched code leaves the field as it was.
		Intent carry = getIntent();
		if (carry.getFlags()==1) {
			String Carlicense = carry.getStringExtra("Carlicense");
			String Gear = carry.getStringExtra("Gear");
			String BrandID= carry.getStringExtra("BrandID");
			String  Displacement = carry.getStringExtra("Displacement");
			String buydate=carry.getStringExtra("buydate");
			if (Gear.equals("1")) {
				biansu.setText("自动挡");
			} else {
				biansu.setText("手动挡");
			}
			if (Displacement.equals("1.5")) {
				pailiang.setText("1.5L及以下");
			}
			if (Displacement.equals("2.0")) {
				pailiang.setText("1.6L-2.0或1.6T及以下");
			}
			if (Displacement.equals("2.5")) {
				pailiang.setText("2.1L-2.5L或1.7T-2.0T");
			}
			if (Displacement.equals("2.6")) {
				pailiang.setText("2.6L或2.1T及以上");
			}
			registerYear.setText(buydate);
			edit.setText(Carlicense);
			brand.setText(BrandID);
		}
		// The database lookup runs on a worker thread because JDBC calls block; errors are only
		// printed, so ID may still be null when the user submits.
		new Thread(){
			public void run() {
				try {
					Connection con = DBUtil.getConnection();
					findMemberID(con);
					con.close();
				} catch (Exception e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
				super.run();
			};
		} .start();
	}
	/**
	 * Builds the record from the views: CarLicense is prefix plus typed text, e.g. "京A" + "12345"
	 * gives "京A12345"; any gearbox label but the automatic one gives 2; each of the four
	 * displacement labels maps to 1.5, 2.0, 2.5 or 2.6, and if none matches Displacement keeps its
	 * earlier value.
	 */
	public void gotopp(View view){
		uuid = UUID.randomUUID();
		guid = uuid.toString();
		CarLicense=chars+edit.getText().toString();
		Brandt=brand.getText().toString();
		if(biansu.getText().toString().equals("自动挡"))
		{
			Gear=1;
		}else
		{
			Gear=2;
		}
		if(pailiang.getText().toString().equals("1.5L及以下"))
		{
			Displacement=1.5f;
		}
		if(pailiang.getText().toString().equals("1.6L-2.0或1.6T及以下"))
		{
			Displacement=2.0f;
		}
		if(pailiang.getText().toString().equals("2.1L-2.5L或1.7T-2.0T"))
		{
			Displacement=2.5f;
		}
		if(pailiang.getText().toString().equals("2.6L或2.1T及以上"))
		{
			Displacement=2.6f;
		}
		BuyDate=registerYear.getText().toString();
		
		// Upload starts only when plate, model, displacement, gearbox and purchase year are all
		// non-empty; otherwise a short toast asks for a complete form.
		if(CarLicense!=null&&!CarLicense.equals("")&&!Brandt.equals("")&&Brandt!=null&&!Brandt.equals("")&&Brandt!=null&&!pailiang.getText().toString().equals("")&&pailiang.getText().toString()!=null&&!biansu.getText().toString().equals("")&&biansu.getText().toString()!=null&&!BuyDate.equals("")&&BuyDate!=null)
		{
			new uploadcar().execute();
		}else
		{
		 Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();	
		}
	}

	/**
	 * Runs the upload in three phases: onPreExecute on the UI thread reads location, invite code
	 * and network state; doInBackground does the database work; onPostExecute records the car and
	 * opens CarRegister.
	 */
	public class uploadcar extends AsyncTask<Void, Void, Void>{
		boolean online;
		protected void onPreExecute() {
			myprogress=new myprogressbar(Carsetings.this, "正在提交……");
			myprogress.showDialog();

			GetCurrentCity.getCNBylocation(Carsetings.this);
			// getCNBylocation fills the static cityName, which becomes the area name addCar looks
			// up.
			place=GetCurrentCity.cityName;
			System.out.println("---------------place:"+place);
			askcode=askcodeEdit.getText().toString();
			// An empty invite code is sent as "0" to the points procedure.
			if(askcode.equals(""))
			{
				askcode="0";
			}
			failed=false;
			online=NetConnect.checkNetwork(Carsetings.this);

			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Offline: no connection is tried, failed is set and the toast is posted through
			// runOnUiThread since this method runs off the UI thread.
			if(online)
			{
				Connection con = null;
				try {
					con = DBUtil.getConnection();
					// ID is null when the startup thread has not finished or found no member, so
					// the lookup is retried on this connection.
					if (ID == null) {
						findMemberID(con);
					}
					try {
						addCar(con);
					} catch (IOException e) {
						e.printStackTrace();
						failed=true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed=true;
				} finally {
					if (con != null) { try { con.close(); } catch (SQLException e) { e.printStackTrace(); } }
				}
			}else
			{
				failed=true;
				runOnUiThread(new Runnable() {			
					public void run() {
						Toast.makeText(Carsetings.this, "亲，网络未连接！", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			// On failure nothing is added to the application list and the user stays on this
			// screen.
			if (failed) {
				Toast.makeText(Carsetings.this, "提交失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// Entry appended to the application list: carbaseflag is 1 and the other flags start
			// at 0.
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("carbaseflag", 1);
			map.put("Carlicense", CarLicense);
			map.put("Brand", Brandt);
			map.put("Gear", Gear);
			map.put("Displacement", Displacement);
			map.put("buydate",BuyDate);
			map.put("carphotoflag", 0);
			map.put("carplaceflag", 0);
			map.put("carpriceflag", 0);
			map.put("cercifi", 0);
			map.put("carintrolduceflag", 0);
			myapplication.addtoArray(map);
			System.out.println(myapplication.getarrayLength()+"长度");
			// Points CarRegister at the entry just added: after this append a length of 3 gives
			// index 2.
			CarRegister.i=myapplication.getarrayLength()-1;
			System.out.println("dfgh");
			Intent intent=new Intent(Carsetings.this,CarRegister.class);
			startActivity(intent);
		}
		
	}
	/**
	 * Runs on the background thread with the caller's connection; SQL errors inside the main try
	 * set failed instead of being thrown, while IOException and runtime errors reach the caller.
	 */
	public void addCar(Connection con) throws IOException,
			SQLException {
		String sqlarea = "select PathCode from SYAreaInfo where AreaName=?";
		PreparedStatement stmts = con.prepareStatement(sqlarea);
		stmts.setString(1, place);
		ResultSet sets = stmts.executeQuery();
		if (sets.next()) {
			placearea = sets.getString("PathCode");
		}
		// With no area row for the city, or a null place, the fixed path code is used so the later
		// split always has segments.
		if(placearea == null || placearea.equals("")) {
			placearea = "1.117.32";
		}
		// select 查找根据车型名称，查询车型相关信息，
		try {
			// The text shown in the brand field is matched against the model name; no match throws
			// an SQLException that the catch at the end turns into failed.
			String sql = "select ID,SmallImage,CarImage from ERCCarModel where Model = ?";
			PreparedStatement modelQuery = con.prepareStatement(sql);
			modelQuery.setString(1, Brandt);
			stmt = modelQuery;
			ResultSet set = modelQuery.executeQuery();
			if (set.next()) {
				// CarImage is read into two separate streams because two procedure parameters each
				// consume one; any null column is replaced by the cached point.png.
				smallcarImage = set.getBinaryStream("SmallImage");
				carImage = set.getBinaryStream("CarImage");
				bigcarimage = set.getBinaryStream("CarImage");
				if (smallcarImage == null) {
					smallcarImage = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
				}
				if (carImage == null) {
					carImage = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
				}
				if (bigcarimage == null) {
					bigcarimage = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
				}
				modelID = set.getInt("ID");
			} else {
				throw new SQLException("no car model " + Brandt);
			}
			
			
			//车型相关信息索引完成 
			//插入信息：
			CallableStatement callstatement = con.prepareCall("{?=call UP_APP_ERCCarinfo_ADD(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			callstatement.registerOutParameter(1, java.sql.Types.INTEGER);
			callstatement.setInt(2, 0);
			callstatement.setInt(3, modelID);
			callstatement.setFloat(4, 0);
			callstatement.setInt(5, Integer.parseInt(ID));
			callstatement.setInt(6, modelID);
			callstatement.setInt(7, Integer.parseInt(BuyDate));
			callstatement.setString(8, placearea);
			callstatement.setInt(9, Gear);
			callstatement.setString(10,CarLicense);//"车牌"
			callstatement.setString(11, Integer.parseInt(ID)+"");
			callstatement.setString(12, " ");
			callstatement.setFloat(13, Displacement);
			callstatement.setString(14, " ");
			
			// Eight separate streams of the same cached image feed parameters 15 to 22, each sized
			// with available(); a missing file is rethrown as IOException.
			FileInputStream in=null,in2=null,in3=null,in4=null,in5=null,in6=null,in7=null,in8=null;
			try
			{
				in=new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				in2 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				 in3 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				 in4 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				 in5 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				 in6 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				 in7 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
				 in8 = new FileInputStream("/sdcard/CarRental/cacheImage/point.png");
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				throw e;
			}
			
			callstatement.setBinaryStream(15,in, in.available());
			callstatement.setBinaryStream(16,in2, in2.available());
			callstatement.setBinaryStream(17,in3, in3.available());
			callstatement.setBinaryStream(18,in4, in4.available());
			callstatement.setBinaryStream(19,in5, in5.available());
			callstatement.setBinaryStream(20,in6, in6.available());
			callstatement.setBinaryStream(21,in7, in7.available());
			callstatement.setBinaryStream(22,in8, in8.available());
			
			callstatement.setInt(23, 0);
			callstatement.setInt(24, 1);
			
			callstatement.setBinaryStream(25, carImage, carImage.available());//车辆展示大图
			callstatement.setBinaryStream(26,bigcarimage, bigcarimage.available());
			callstatement.setBinaryStream(27, smallcarImage, smallcarImage.available());//车辆小图  
			
			
			try {
				callstatement.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			
			
			//插入ERCbasicinfo表当中
			 Statement basicInfoStmt=con.createStatement();
				// Checks for an existing basic-info row by the application's ID rather than the ID
				// field used above.
				String basicInfoSql="select * from ERCbasicinfo where CreateUser="+myapplication.ID;
				ResultSet basicInfo=null;
				try
				{
					basicInfo=basicInfoStmt.executeQuery(basicInfoSql);
				}catch(Exception e)
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
				// Only a member without a basic-info row gets one; pathCodes[1] is the second
				// dot-separated segment, e.g. "x.y.z" gives "y".
				if(!basicInfo.next())
				{
					CallableStatement callstatement2=null;
					try
					{
						callstatement2=con.prepareCall("{call UP_APP_ERCBasicinfo_PP_ADD(?,?,?,?,?)}");
						System.out.println(placearea);
						String[] pathCodes=placearea.split("\\."); 
						System.out.println(pathCodes[1]);
						callstatement2.setString(1, pathCodes[1]);
						callstatement2.setString(2, placearea);
						callstatement2.setInt(3, myapplication.ID);
						callstatement2.setString(4, myapplication.telephone);
						callstatement2.setInt(5, 0);
					}catch (Exception e) {
						e.printStackTrace();
							}
					try {
						callstatement2.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			
				// The invite-code points change runs only before the member's first car, and its
				// errors are printed without failing the upload.
				if(myapplication.hascar!=1)
				{
				//调用邀请码
				CallableStatement calstatement=con.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
				calstatement.setString(1, "ERCReg");
				calstatement.setString(2,askcode);
				System.out.println(askcode);
				calstatement.setInt(3, myapplication.ID);
				System.out.println(myapplication.ID);
				try
				{
					calstatement.execute();
				}catch (Exception e) {
					System.out.println(e.getMessage()+"xxxxxxxxxxxxxxxddd");
					e.printStackTrace();
				}
				}
			
				runOnUiThread(new Runnable() {		
					public void run() {
						Toast.makeText(Carsetings.this,"提交成功",Toast.LENGTH_LONG).show();
					}
				});
			
				// Marks the member as having a car, so later visits hide the invite field and skip
				// the points call.
				myapplication.hascar=1;
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			failed=true;
		}
		
		System.out.println("向上提交结束");
	}
	
	/**
	 * Looks up the member by the stored phone number; if several rows match, the loop leaves the
	 * last one's ID, and if none match ID keeps its value. The statement is closed through the
	 * stmt field, which holds this query.
	 */
	public void findMemberID(Connection con){
		try {
			String sql="select ID from UAMemberInfo where Mobile=?";
			PreparedStatement query=null;
			try {
				query=con.prepareStatement(sql);
				query.setString(1, telephone);
				stmt=query;
			} catch (SQLException e) {
				e.printStackTrace();
			}

			ResultSet set=query.executeQuery();
			while(set.next()){
			ID=set.getString("ID");	
			}
			set.close();//关闭记录集
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			stmt.close();//关闭会话
		} catch (SQLException e) {
			e.printStackTrace();
		}
					
	}
}
