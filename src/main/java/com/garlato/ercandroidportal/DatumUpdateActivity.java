/*
 * Shows and edits a member's profile row in UAMemberInfo, keyed by the phone number passed in the
 * "telephone" intent extra. init starts initData, which reads the row on a background thread.
 * initData then fills the widgets, the static license/zip/company/address fields and
 * DatumUpdateActivity2's saved fields; if loading fails, it closes the screen. Submit runs upload,
 * which writes the widget texts, the gender code and the static fields back in one UPDATE for the
 * same phone. The birthday field opens a date wheel dialog, and "more" passes the static fields to
 * DatumUpdateActivity2 as extras.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.wheel.view.BirthDateDialog3;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatumUpdateActivity extends BaseAct implements View.OnClickListener , RadioGroup.OnCheckedChangeListener{
	// 头部
	private View back;
	private View submit;
	// 用户名
	private EditText userName;
	// 真实姓名
	private EditText realyName;
	// 生日
	private TextView birthDay;
	// 性别
	private RadioGroup gender;
	// 联系电话
	private EditText phone;
	// email
	private EditText email;
	// qq
	private EditText qq;
	private View more;
	//加载圈
	private myprogressbar myprogress;
	/**
	 * Phone number from the intent extra; both the SELECT and the UPDATE use it as the row key.
	 */
	private String telephone;
	
	/**
	 * These five have no widget on this screen. initData sets them, the "more" click sends them to
	 * DatumUpdateActivity2 as extras, and upload writes them as parameters 8 to 12.
	 */
	public static String licenseNo;// 执业证号
	public static String licenseType;// 执业证类型
	public static String zipCode;// 邮编
	public static String companyName;// 所在公司
	public static String address;// 居住地址
	/**
	 * Gender code that upload writes. initData sets it from the loaded row, and onCheckedChanged
	 * sets it to "m" or "f"; it is null until one of those runs.
	 */
	private String gen;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datum_update);
		init();
		
	} 
	
	private void init(){
		//初始化控件
		back = findViewById(R.id.datum_update_back);
		submit = findViewById(R.id.datum_update_submit);
		userName = (EditText) findViewById(R.id.datum_update_username);
		realyName = (EditText) findViewById(R.id.datum_update_realname);
		phone = (EditText) findViewById(R.id.datum_update_phone);
		email = (EditText) findViewById(R.id.datum_update_email);
		qq = (EditText) findViewById(R.id.datum_update_qq);
		gender = (RadioGroup) findViewById(R.id.datum_update_gender);
		birthDay = (TextView) findViewById(R.id.datum_update_birthday);
		more = findViewById(R.id.datum_update_more);
		
		//添加监听器
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		birthDay.setOnClickListener(this);
		gender.setOnCheckedChangeListener(this);
		more.setOnClickListener(this);
		
		// 获取手机号
		telephone = getIntent().getStringExtra("telephone");
		
		// initData queries by telephone, so the extra must be read before the task starts.
		new initData().execute();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datum_update_back:
			finish();
			break;
		case R.id.datum_update_submit:
			new upload().execute();
			break;
		case R.id.datum_update_birthday:
			getDate();
			break;
		case R.id.datum_update_more:
			Intent intent = new Intent(this , DatumUpdateActivity2.class);
			intent.putExtra("address", address);
			intent.putExtra("licenseNo", licenseNo);
			intent.putExtra("licenseType", licenseType);
			intent.putExtra("companyName", companyName);
			intent.putExtra("zipCode", zipCode);
			startActivity(intent);
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection rather than checkedId; any id other than the two
		// buttons leaves gen unchanged.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.datum_update_m:
			gen = "m";
			break;
		case R.id.datum_update_f:
			gen = "f";
			break;
		default:
			break;
		}
	}
	
	
	
	private class upload extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogress = new myprogressbar(DatumUpdateActivity.this,"正在提交数据……");
			myprogress.showDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only an exception yields null. An UPDATE that matched no row still returns 1 and
			// shows completion.
			Toast.makeText(DatumUpdateActivity.this, result == null ? "提交失败！" : "提交完成", Toast.LENGTH_SHORT).show();
			myprogress.dismiss();
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			Connection con = null;
			String sql = "UPDATE UAMemberInfo SET UserName = ? , Name = ? , BirthDay = ? , Gender = ? , ContactPhone = ? , Email = ? , QQ = ? , LicenseNo = ? , LicenseType = ? , ZipCode = ? , CompanyName = ? , Address = ? WHERE Mobile = ?";
			try {
				con = DBUtil.getConnection();
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				// Parameter order must match the column order in sql: 1 to 7 come from the widgets
				// and gen, 8 to 12 from the static fields, and 13 is the phone key. An empty
				// widget writes an empty string to its column.
				preparedStatement.setString(1, userName.getText().toString() == null ? "" : userName.getText().toString());
				preparedStatement.setString(2, realyName.getText().toString() == null ? "" : realyName.getText().toString());
				preparedStatement.setString(3, birthDay.getText().toString() == null ? "" : birthDay.getText().toString());
				preparedStatement.setString(4, gen);
				preparedStatement.setString(5, phone.getText().toString() == null ? "" : phone.getText().toString());
				preparedStatement.setString(6, email.getText().toString() == null ? "" : email.getText().toString());
				preparedStatement.setString(7, qq.getText().toString() == null ? "" : qq.getText().toString());
				preparedStatement.setString(8, licenseNo);
				preparedStatement.setString(9, licenseType);
				preparedStatement.setString(10, zipCode);
				preparedStatement.setString(11, companyName);
				preparedStatement.setString(12, address);
				preparedStatement.setString(13, telephone);
				preparedStatement.executeUpdate();
				return 1;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("资料修改报错：" + e + "--" + e.getMessage());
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
	}
	
	private class initData extends AsyncTask<Void, Integer, Integer> {
		/**
		 * These "" defaults remain when no row matches, and a null column is also turned into "",
		 * so onPostExecute never sets a null text.
		 */
		String  	UserName = "",//用户名
				 	Name = "",//姓名
					BirthDay = "",//生日
					Gender = "",//性别
					ContactPhone = "",//手机
					Email = "",//邮箱
					LicenseNo = "",//营业执照号
					LicenseType = "",//执照类型
					ZipCode = "",//邮编
					CompanyName = "",//公司
					Address = "",//地址
					QQ = "";//QQ
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		myprogress = new myprogressbar(DatumUpdateActivity.this,"正在获取原始数据……");
		myprogress.showDialog();
	}
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// 资料没有读到时不显示空白资料，以免提交时覆盖原有资料
		if (result == null) {
			myprogress.dismiss();
			Toast.makeText(DatumUpdateActivity.this, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		userName.setText(UserName);
		realyName.setText(Name);
		birthDay.setText(BirthDay);
		phone.setText(ContactPhone);
		email.setText(Email);
		licenseNo = LicenseNo;
		licenseType = LicenseType;
		zipCode = ZipCode;
		companyName = CompanyName;
		address = Address;
		qq.setText(QQ);
		
		// Set before gender.check, so gen holds the stored code even if the check leaves the
		// selection unchanged.
		gen = Gender;
		
		DatumUpdateActivity2.savedLicenseNo = LicenseNo;
		DatumUpdateActivity2.savedAddress = Address;
		DatumUpdateActivity2.savedCompanyName = CompanyName;
		DatumUpdateActivity2.savedLicenseType = LicenseType;
		DatumUpdateActivity2.savedZipCode = ZipCode;
		
		// 初始化性别选择
		if (Gender.equals("F") || Gender.equals("f")) {
			gender.check(R.id.datum_update_f);
		}else{
			gender.check(R.id.datum_update_m);
		}
		
		
		myprogress.dismiss();
	}
	
	
	
	@Override
	protected Integer doInBackground(Void... params) {
		Connection con = null;
		try {
			con = DBUtil.getConnection();
			// Sql
			String sql = "SELECT * FROM UAMemberInfo WHERE Mobile = ?";
			// 预处理Sql
			PreparedStatement preparedStatement = con.prepareStatement(sql);
			preparedStatement.setString(1, telephone);
			// 执行Sql
			ResultSet resultSet = preparedStatement.executeQuery();
			// 拿到结果集

				if (resultSet.next()) {
						UserName  = 		resultSet.getString("UserName")==null ? "" : resultSet.getString("UserName");
						// Read as an object and converted to text, so a date or timestamp column
						// yields its toString form, which getDate later parses by position.
						BirthDay  = 		resultSet.getObject("BirthDay")==null ? "" : resultSet.getObject("BirthDay")+"";
						Name  = 			resultSet.getString("Name")==null ? "" : resultSet.getString("Name");
						Gender  = 			resultSet.getString("Gender")==null ? "" : resultSet.getString("Gender");
						ContactPhone  = 	resultSet.getString("ContactPhone")==null ? "" : resultSet.getString("ContactPhone");
						Email  = 			resultSet.getString("Email")==null ? "" : resultSet.getString("Email");
						LicenseNo  = 		resultSet.getString("LicenseNo")==null ? "" : resultSet.getString("LicenseNo");
						LicenseType  = 		resultSet.getString("LicenseType")==null ? "" : resultSet.getString("LicenseType");
						ZipCode  = 			resultSet.getString("ZipCode")==null ? "" : resultSet.getString("ZipCode");
						CompanyName  = 		resultSet.getString("CompanyName")==null ? "" : resultSet.getString("CompanyName");
						Address  = 			resultSet.getString("Address")==null ? "" : resultSet.getString("Address");
						QQ  = 				resultSet.getString("QQ")==null ? "" : resultSet.getString("QQ");
				}
				// Returns 1 even when no row matched, so the form opens with empty fields instead
				// of closing.
				return 1;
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
		// Null tells onPostExecute that the load failed, which closes the screen.
		return null;
	}

	}
	
	/**
	 * Opens the birthday wheel dialog at the date currently in the field and writes the chosen
	 * date back into the field.
	 */
	public void getDate() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		String curDte = birthDay.getText().toString();
		if (curDte == null || curDte.equals("")) {
			// Start date used when the field is empty; the parsing below turns it into 2014, 1, 1.
			curDte = "2014-01-01 00:00:00";
		}
		// Parses by fixed position, so the text must begin with yyyy-MM-dd. For example,
		// "1990-05-12 00:00:00.0" gives 1990, 5, 12, while text shorter than 10 characters throws.
		int date[] = { Integer.parseInt(curDte.substring(0, 4)),
				Integer.parseInt(curDte.substring(5, 7)),
				Integer.parseInt(curDte.substring(8, 10)) };
		BirthDateDialog3 birthDiolog = new BirthDateDialog3(
				DatumUpdateActivity.this,
				new BirthDateDialog3.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, String month,
							String day) {
						// The chosen date is joined with dashes as year-month-day, and upload
						// sends this text as BirthDay.
						birthDay.setText(year + "-" + month + "-" + day);
					}
				}, date[0], date[1], date[2], width, height, "生日");
		// The dialog is centred with the dialogstyle animation and can be dismissed without
		// choosing a date.
		Window window = birthDiolog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogstyle);
		birthDiolog.setCancelable(true);
		birthDiolog.show();
	}
	
}
