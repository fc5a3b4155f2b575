/*
 * Android screen for editing and submitting one car listing. On creation it reads the car key,
 * plate text and phone number from the launching intent, resets the shared car fields, and loads
 * the car's database row in a background task. The row rows open other screens, and car values
 * live in public static fields that other classes can read or set. Submit runs a second background
 * task that resolves the member ID and city from the phone number, creates a basic-info record if
 * none exists, and then calls the car stored procedure with the static values. It closes the
 * screen on success and shows a toast on failure.
 */
package com.pp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.util.DBUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PPCarMsgMainActivity extends Activity implements View.OnClickListener{

	private View back;
	private TextView carNumber;
	private View submit;
	private View carMsg,address,money,fcc,description,method;
	public ImageView firstImage;
	/**
	 * Car values are held as strings even for numeric columns, and saveCar parses them back. Any
	 * value that is not a valid number, including the empty string set in onCreate, makes
	 * Integer.parseInt or Float.parseFloat throw, and the submit task then reports failure.
	 */
	public static String carNumberFirstS,carNumberLastS,carModelS,carBrandS,carGearS,carDisplacementS,carYearS,
	               carMoneyS,carIsPublishS,carColorS,carOtherS,carAddressS,carHowGetS,carDescriptionS;
	/**
	 * ercCarNumber comes from the "carID" extra. It is the key for the lookup in getData and is
	 * passed again as parameter 20 of the car procedure.
	 */
	private String ercCarNumber,telephone;
	private Intent intent;
	/**
	 * Each background task has its own progress dialog: progressbar for loading, myprogress for
	 * submitting.
	 */
	private myprogressbar progressbar,myprogress;
	/**
	 * Opened in saveCar and bound to every binary parameter of the car procedure.
	 */
	private FileInputStream fdemo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_carmsg_main);
		
		back = findViewById(R.id.pp_carmsg_main_back);
		carNumber = (TextView) findViewById(R.id.pp_carmsg_main_carnumber);
		submit = findViewById(R.id.pp_carmsg_main_submit);
		firstImage = (ImageView) findViewById(R.id.pp_carmsg_main_image);
		carMsg = findViewById(R.id.pp_carmsg_main_carmsg);
		address = findViewById(R.id.pp_carmsg_main_address);
		money = findViewById(R.id.pp_carmsg_main_money);
		fcc = findViewById(R.id.pp_carmsg_main_fcc);
		description = findViewById(R.id.pp_carmsg_main_description);
		method = findViewById(R.id.pp_carmsg_main_method);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		firstImage.setOnClickListener(this);
		carMsg.setOnClickListener(this);
		address.setOnClickListener(this);
		money.setOnClickListener(this);
		fcc.setOnClickListener(this);
		description.setOnClickListener(this);
		method.setOnClickListener(this);
		
		intent = getIntent();
		ercCarNumber = intent.getStringExtra("carID");
		carNumber.setText(intent.getStringExtra("carNumber"));

		Log.d("sjz", "ercCarNumber"+ercCarNumber);
		Log.d("sjz", "carNumber"+carNumber.getText().toString());
		telephone = intent.getStringExtra("telephone");
		
		// Statics outlive the activity instance, so they are cleared before loading. carAddressS,
		// carHowGetS and carDescriptionS are not cleared here and keep earlier values unless
		// getData overwrites them.
		carNumberFirstS = null;carNumberLastS = null;carModelS = "";carBrandS = "";carGearS = "";carDisplacementS = "";carYearS = "";
        carMoneyS = "";carIsPublishS = "";carColorS = "";carOtherS = "";
		// The JDBC query runs on AsyncTask's worker thread, and the UI is updated only in
		// onPostExecute.
		new initData().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// This runs on every return from a sub-screen, and once more after loading. It copies
			// carOtherS into carDescriptionS so the description that gets submitted follows the
			// latest "other" text.
			carDescriptionS = carOtherS;
			System.out.println(carNumberFirstS+"+"+carNumberLastS+"+"+carModelS+"+"+carGearS+"+"+carDisplacementS+"+"+carYearS+"+"+
			carMoneyS+"+"+carIsPublishS+"+"+carColorS+"+"+carOtherS);
			System.out.println(carAddressS+"+"+carDescriptionS+"+"+carHowGetS);
		}catch(Exception e) {
			Log.d("sjz", "错误");
			System.out.println(getClass().getName()+e);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {

			case R.id.pp_carmsg_main_back:
				// Photo and attestation images are cleared before leaving so the next car does not
				// see them.
				closePhoto();
				finish();
				break;
			case R.id.pp_carmsg_main_submit:
				new submit().execute();
				break;
				
			case R.id.pp_carmsg_main_image:
				intent = new Intent(PPCarMsgMainActivity.this, PPCarPhotoActivity.class);
				intent.putExtra("telephone", telephone);
				intent.putExtra("ercCarNumber", ercCarNumber);
				startActivity(intent);
				break;
				
			case R.id.pp_carmsg_main_carmsg:
				intent = new Intent(PPCarMsgMainActivity.this, PPCarMessageActivity.class);
				// The extra key is spelled "stauts" and must match whatever key the receiving
				// screen reads.
				intent.putExtra("stauts", 0);
				intent.putExtra("ercCarNumber", ercCarNumber);
				intent.putExtra("carNumberFirst", carNumberFirstS);
				intent.putExtra("carNumberLast", carNumberLastS);
				intent.putExtra("carModel", carModelS);
				intent.putExtra("carGear", carGearS);
				intent.putExtra("carDisplacement", carDisplacementS);
				intent.putExtra("carYear", carYearS);
				intent.putExtra("carMoney", carMoneyS);
				intent.putExtra("carIsPublish", carIsPublishS);
				intent.putExtra("carColor", carColorS);
				intent.putExtra("carNumberLast", carNumberLastS);
				intent.putExtra("carOther", carOtherS);
				intent.putExtra("carBrand", carBrandS);
				startActivity(intent);
				break;
				
			case R.id.pp_carmsg_main_address:
				intent = new Intent(PPCarMsgMainActivity.this, PPMoreSettingActivity.class);
				// PPMoreSettingActivity is opened from three rows, with isDescribe 2 for address,
				// 0 for description and 1 for method.
				intent.putExtra("isDescribe", 2);
				startActivity(intent);
				break;
				
			case R.id.pp_carmsg_main_money:
				intent = new Intent(PPCarMsgMainActivity.this, PublishMoneyActivity.class);
				intent.putExtra("moneyValue", carMoneyS);
				startActivity(intent);
				break;
				
			case R.id.pp_carmsg_main_fcc:
				intent = new Intent(PPCarMsgMainActivity.this, PPAttestationActivity.class);
				intent.putExtra("telephone", telephone);
				startActivity(intent);
				break;
			
			case R.id.pp_carmsg_main_description:
				intent = new Intent(PPCarMsgMainActivity.this, PPMoreSettingActivity.class);
				intent.putExtra("isDescribe", 0);
				startActivity(intent);
				break;
				
			case R.id.pp_carmsg_main_method:
				intent = new Intent(PPCarMsgMainActivity.this, PPMoreSettingActivity.class);
				intent.putExtra("isDescribe", 1);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Nulls the eight static photos and the three attestation images kept by the other two
	 * activities.
	 */
	private void closePhoto() {
		PPCarPhotoActivity.carPhoto1 = null;
		PPCarPhotoActivity.carPhoto2 = null;
		PPCarPhotoActivity.carPhoto3 = null;
		PPCarPhotoActivity.carPhoto4 = null;
		PPCarPhotoActivity.carPhoto5 = null;
		PPCarPhotoActivity.carPhoto6 = null;
		PPCarPhotoActivity.carPhoto7 = null;
		PPCarPhotoActivity.carPhoto8 = null;
		PPAttestationActivity.carDriverCardB = null;
		PPAttestationActivity.carIdCardB = null;
		PPAttestationActivity.carInsuranceB = null;
	}
	
	/**
	 * Fills the static fields from the first ERCCarInfoTest row whose carnumber matches
	 * ercCarNumber. If there is no row, the else branch runs the same query once more and fills
	 * the fields the same way, except that a null CarCase becomes "". Exceptions go up to the
	 * initData task.
	 */
	private void getData(Connection con) throws Exception {
		ResultSet rs = null;
		PreparedStatement ps = null;
		System.out.println("ercCarNumber:"+ercCarNumber);
		String carSelect = "SELECT * FROM ERCCarInfoTest WHERE carnumber  = ?";
		
		ps = con.prepareStatement(carSelect);
		ps.setString(1, ercCarNumber);
		rs = ps.executeQuery();
		if(rs.next()) {
			carColorS = rs.getString("Color");
			// Numbers are turned into text by concatenation, e.g. Brand 3 gives "3" and
			// DLeasePrice 150 gives "150.0", so Float.parseFloat can read them back later.
			carBrandS = ""+rs.getInt("Brand");
			carDisplacementS = ""+rs.getDouble("Displacement");
			carIsPublishS = ""+rs.getInt("IsPubilsh");
			carMoneyS = ""+rs.getDouble("DLeasePrice");
			carOtherS = rs.getString("CarCase");
			carModelS = ""+rs.getInt("CarModel");
			carGearS = ""+rs.getInt("IsAutoGear");
			carYearS = ""+rs.getInt("UseAge");
			String carLicense = rs.getString("CarLicense");
			if(carLicense != null) {
				// The last five characters become carNumberLastS, and everything before their
				// first occurrence becomes carNumberFirstS. For "AB12345" that gives "12345" and
				// "AB". A license shorter than five characters throws here.
				carNumberLastS = carLicense.substring(carLicense.length()-5);
				carNumberFirstS = carLicense.substring(0, carLicense.indexOf(carNumberLastS));
				Log.d("sjz", carNumberLastS);
				Log.d("sjz", carNumberFirstS);
			}
			
			// Autocriticism stores the address and the handover method joined by "||".
			// "Station||Pickup" splits into "Station" and "Pickup", and saveCar joins them again
			// the same way. Without "||" both fields keep their earlier values.
			String handover = rs.getString("Autocriticism");
			if(handover.indexOf("||") != -1) {
				carAddressS = handover.substring(0, handover.indexOf("||"));
				carHowGetS = handover.substring(handover.indexOf("||")+2);
			}
			carDescriptionS = carOtherS;
		}
		else {
			ps = con.prepareStatement(carSelect);
			ps.setString(1, ercCarNumber);
			rs = ps.executeQuery();
			if(rs.next()) {
				carColorS = rs.getString("Color");
				carBrandS = ""+rs.getInt("Brand");
				carDisplacementS = ""+rs.getDouble("Displacement");
				carIsPublishS = ""+rs.getInt("IsPubilsh");
				carMoneyS = ""+rs.getDouble("DLeasePrice");
				if(rs.getString("CarCase") == null) carOtherS = "";
				else {carOtherS = rs.getString("CarCase");}
				carModelS = ""+rs.getInt("CarModel");
				carGearS = ""+rs.getInt("IsAutoGear");
				carYearS = ""+rs.getInt("UseAge");
				String carLicense = rs.getString("CarLicense");
				if(carLicense != null) {
					carNumberLastS = carLicense.substring(carLicense.length()-5);
					carNumberFirstS = carLicense.substring(0, carLicense.indexOf(carNumberLastS));
				}
				
				String handover = rs.getString("Autocriticism");
				if(handover.indexOf("||") != -1) {
					carAddressS = handover.substring(0, handover.indexOf("||"));
					carHowGetS = handover.substring(handover.indexOf("||")+2);
				}
				carDescriptionS = carOtherS;
			}
		}
	}
	
	/**
	 * Writes the edited car through two stored procedures. A file at
	 * /sdcard/AltaRo/CarPhoto/demo.jpg is created along with its folders if missing, and opened as
	 * fdemo, whose stream fills binary parameters 12 to 19. isCarline goes into parameter 22.
	 */
	private void saveCar(Connection con,int isCarline) throws Exception {
		CallableStatement callstatement = null;
		File myFile = new File("/sdcard/AltaRo/CarPhoto/demo.jpg");
		myFile.getParentFile().mkdirs();
		if (!myFile.exists()) {
			myFile.createNewFile();
		}

		PrintWriter pw = new PrintWriter(new FileWriter(myFile));
		pw.println("11");
		fdemo = new FileInputStream(myFile);
		System.out.println(getClass().getName()+"telephone:"+telephone);
		// If a lookup returns no row, the defaults -1 and "" are passed on to the procedures.
		int userId = -1;
		String city = "";
		ResultSet rs = null;
		PreparedStatement ps = null;
		String memberIdSelect = "SELECT ID FROM UAMemberInfo WHERE Mobile = ?";
		String citySelect = "SELECT City FROM MobileLocate WHERE MobileHead = ?";
		String ercCodeSelect = "SELECT ERCCode FROM ERCBasicInfo WHERE RegMobile = ?";
		
		ps = con.prepareStatement(memberIdSelect);
		// 配置占位符的值
		ps.setString(1, telephone);
		rs = ps.executeQuery();
		if(rs.next()) {
			userId = rs.getInt(1);
		}
		System.out.println("用户ID查询结束："+userId);
		
		ps = con.prepareStatement(citySelect);
		// The city is keyed by the first seven characters of the phone, e.g. "13812345678" gives
		// "1381234". A null phone, or one shorter than seven characters, throws and fails the
		// submit.
		ps.setString(1, telephone.substring(0, 7));
		rs = ps.executeQuery();
		if(rs.next()) {
			city = rs.getString(1);
		}
		System.out.println("城市获取完毕："+city);
		
		ps = con.prepareStatement(ercCodeSelect);
		ps.setString(1, telephone);
		rs = ps.executeQuery();
		// The basic-info procedure runs only when no ERCBasicInfo row is registered to this
		// mobile, so repeated submits do not call it again.
		if(!rs.next()) {
			callstatement = con.prepareCall("{call UP_APP_ERCBasicinfo_PP_ADD (?,?,?,?)}");
			callstatement.setString(1, city);
			callstatement.setInt(2, userId);
			callstatement.setString(3, telephone);
			callstatement.setInt(4, 0);
			callstatement.executeUpdate();
		}
		
		
		System.out.println("更新开始");
		
		System.out.println("carBrandS"+carBrandS);
		System.out.println("carMoneyS"+carMoneyS);
		System.out.println("userId"+userId);
		System.out.println("carModelS"+carModelS);
		System.out.println("carYearS"+carYearS);
		System.out.println("carGearS"+carGearS);
		System.out.println("carNumberFirstS+carNumberLastS"+carNumberFirstS+carNumberLastS);
		System.out.println("telephone"+telephone);
		System.out.println("carAddressS,carHowGetS"+carAddressS+"||"+carHowGetS);
		System.out.println("carDisplacementS"+carDisplacementS);
		System.out.println("carDescriptionS"+carDescriptionS);
		System.out.println("ercCarNumber"+ercCarNumber);
		System.out.println("carColorS"+carColorS);
		System.out.println("carIsPublishS"+carIsPublishS);
		System.out.println("(carAddressS carHowGetS):"+carAddressS+"||"+carHowGetS+"||"+carDisplacementS);
		// 生成存储过程
		callstatement = con.prepareCall("{call UP_APP_ERCCarinfo_ADD (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		callstatement.setInt(1, Integer.parseInt(carBrandS));
		callstatement.setFloat(2, Float.parseFloat(carMoneyS));
		callstatement.setInt(3, userId);
		callstatement.setInt(4, Integer.parseInt(carModelS));
		callstatement.setInt(5, Integer.parseInt(carYearS));
		callstatement.setInt(6, Integer.parseInt(carGearS));
		callstatement.setString(7, carNumberFirstS+carNumberLastS);
		callstatement.setString(8, telephone);
		// Joins the two parts back into the same "||" form that getData split.
		callstatement.setString(9, carAddressS+"||"+carHowGetS);
		callstatement.setFloat(10, Float.parseFloat(carDisplacementS));
		callstatement.setString(11, carDescriptionS);
		callstatement.setBinaryStream(12, fdemo, fdemo.available());
		callstatement.setBinaryStream(13, fdemo, fdemo.available());
		callstatement.setBinaryStream(14, fdemo, fdemo.available());
		callstatement.setBinaryStream(15, fdemo, fdemo.available());
		callstatement.setBinaryStream(16, fdemo, fdemo.available());
		callstatement.setBinaryStream(17, fdemo, fdemo.available());
		callstatement.setBinaryStream(18, fdemo, fdemo.available());
		callstatement.setBinaryStream(19, fdemo, fdemo.available());
		callstatement.setString(20, ercCarNumber);
		callstatement.setInt(21, 1);
		callstatement.setInt(22, isCarline);
		callstatement.setInt(23, Integer.parseInt(carIsPublishS));
		callstatement.setString(24, carColorS);

		callstatement.executeUpdate();
		
		}
	
	/**
	 * Opens a connection, runs getData and closes the connection in finally. Errors are only
	 * printed, so the screen still shows, holding the values reset in onCreate.
	 */
	private class initData extends AsyncTask<Void, Integer, Integer>
	{
		Connection con = null;
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				con = DBUtil.getConnection();
				getData(con);
			}catch(Exception e) {
				System.out.println(getClass().getName()+":"+e);
			}finally {
				if(con != null) {
					try {
						con.close();
					}catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PPCarMsgMainActivity.this, "正在加载...");
			progressbar.show();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onResume is called directly so carDescriptionS takes the freshly loaded carOtherS
			// before the dialog closes.
			onResume();
			progressbar.dismiss();
		}
	}
	
	/**
	 * Sets failed on any exception from the connection or saveCar, because doInBackground always
	 * returns null and cannot report the outcome.
	 */
	private class submit extends AsyncTask<Void, Integer, Integer>
	{
		boolean failed = false;
		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				saveCar(con,1);	
			}catch(Exception e) {
				System.out.println(getClass().getName()+":"+e);
				failed = true;
			}finally {
				if(con != null) {
					try {
						con.close();
					}catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogress = new myprogressbar(PPCarMsgMainActivity.this, "正在提交...");
			myprogress.show();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			// On failure the screen stays open with its values intact, so the user can correct
			// them and submit again.
			if(failed) {
				Toast.makeText(PPCarMsgMainActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The screen closes only after the car procedure has completed without an exception.
			finish();
		}
	}
}
