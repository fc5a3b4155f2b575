/*
 * Edits a car's plate, brand, gear, displacement and registration year and submits them to a
 * database. The field values live in static strings, so the picker screens (select_ID, Gear,
 * DisplaceMent, registerYear) can write a choice and restart this activity, and onStart copies the
 * statics back into the widgets. gotopp converts the labels into codes and runs updateCar.
 * updateCar shows progress and reads the current city, then calls saveCar on a background thread.
 * It finishes with either a failure toast or a move to CarRegister. saveCar resolves the area and
 * model IDs, calls a stored procedure, and then updates the shared in-memory car list.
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
import com.util.DBUtil;
import com.util.GetCurrentCity;
import com.wheel.view.BirthDateDialog;
import com.wheel.view.BirthDateDialog.PriorityListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Calendar;
import java.util.UUID;

public class UpdateCarseting extends Activity {
	LinearLayout carconfig;
	LinearLayout LLicense;
	LinearLayout brandLayout, gearLayout, displacementLayout, yearLayout, ridefar;// 分别为品牌，变速、排量、注册时间使用的layout
	TextView brand, biansu, pailiang, registerYear, tvProvince;
	/**
	 * Holds the plate's region prefix, with a default of "京A". The region dialog overwrites it,
	 * and gotopp prepends it to the typed plate number.
	 */
	public static String chars = "京A";
	public String place;
	ImageView iv;
	EditText edit;
	Intent receive;
	int flagfirstOncreate;
	/**
	 * Updated on every keystroke, so the plate text outlives the activity instance while a picker
	 * screen is open.
	 */
	public static CharSequence plateText = "";
	public static String brandText = "";
	public static String gearText = "";
	public static String displacementText = "";
	public static String yearText = "";
	UUID uuid;
	Calendar ca;
	public ProgressDialog progress;
	myprogressbar myprogress;
	Statement stmt = null;
	public static String ID;
	FileInputStream in9, in10, in11;
	/**
	 * Index of the entry in myapplication.getarraylist() that saveCar overwrites after a
	 * successful procedure call.
	 */
	public static int i;
	String guid, BuyDate, CarModelID, CarNumber, Brandt,
			CarLicense, SeatCount, CurrMileage;
	/**
	 * Gear is 1 or 2 depending on the gear label. If the label matches neither, the previous value
	 * is kept, which is 0 on a fresh instance.
	 */
	int Gear, modelID;
	String telephone;
	float Displacement;
	String placearea;
	/**
	 * Reset in onPreExecute and set by doInBackground on any exception, or by saveCar on an
	 * SQLException. onPostExecute reads it.
	 */
	boolean failed;

	/**
	 * Runs each time the activity becomes visible again, so values that a picker stored just
	 * before startActivity show up in the widgets.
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_car_seting);
		System.out.println("CBMI");
		ca = Calendar.getInstance();

		iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCarseting.this,
						CarRegister.class);
				startActivity(intent);
			}
		});
		edit = (EditText) findViewById(R.id.carnum_body);
		brand = (TextView) findViewById(R.id.goto_brand);
		biansu = (TextView) findViewById(R.id.goto_gaerbox);
		pailiang = (TextView) findViewById(R.id.goto_displacement);
		registerYear = (TextView) findViewById(R.id.goto_registeryear);
		LLicense = (LinearLayout) findViewById(R.id.select_carlicense);
		tvProvince = (TextView) findViewById(R.id.select_province);
		LLicense.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 获得屏幕分辨率
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The dialog is 4/5 of the screen width. For example, a 1080-pixel-wide screen
				// gives 864.
				int width = dm.widthPixels * 4 / 5;
				int height = dm.heightPixels;
				BirthDateDialog birthDiolog = new BirthDateDialog(
						UpdateCarseting.this, new PriorityListener() {
							@Override
							public void refreshPriorityUI(String provice,
									String abc) {
								// Updates both the label and the static prefix, so the choice
								// survives a restart and is used by gotopp.
								tvProvince.setText(provice + abc);
								chars = provice + abc;

							}
						}, width, height, "选择车辆归属地");
				Window window = birthDiolog.getWindow();
				window.setGravity(Gravity.CENTER);// 设置dialog显示的位置
				window.setWindowAnimations(R.style.dialogstyle); // 添加动画
				birthDiolog.setCancelable(true);
				birthDiolog.show();
			}
		});
		tvProvince.setText(chars);
		edit.setText(plateText);
		brand.setText(brandText);
		biansu.setText(gearText);
		System.out.println(gearText);
		pailiang.setText(displacementText);
		registerYear.setText(yearText);
		flagfirstOncreate = 1;

		brandLayout = (LinearLayout) findViewById(R.id.brand);
		gearLayout = (LinearLayout) findViewById(R.id.gear);
		displacementLayout = (LinearLayout) findViewById(R.id.displacement);
		yearLayout = (LinearLayout) findViewById(R.id.registertime);
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest CharSequence itself; onStart and onCreate write it back into
				// the field.
				plateText = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		brandLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCarseting.this,
						select_ID.class);
				// Flag 5 tells the picker to return its choice to this activity rather than to
				// Carsetings, as Gear's handlers check.
				intent.setFlags(5);
				startActivity(intent);
			}

		});
		gearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCarseting.this, Gear.class);
				intent.setFlags(5);
				startActivity(intent);

			}

		});
		SharedPreferences sp = getSharedPreferences("1", MODE_PRIVATE);
		telephone = sp.getString("usertelephone", "");
		displacementLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCarseting.this,
						DisplaceMent.class);
				intent.setFlags(5);
				startActivity(intent);
			}

		});
		yearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCarseting.this,
						registerYear.class);
				intent.setFlags(5);
				startActivity(intent);
			}

		});

	}

	/**
	 * Takes a View, like a click handler. It builds the submission values from the widgets and
	 * starts updateCar only when the year is usable. CarLicense is the prefix plus the typed text;
	 * for example, the default prefix plus "12345" gives "京A12345".
	 */
	public void gotopp(View v) {
		uuid = UUID.randomUUID();
		guid = uuid.toString();
		CarLicense = chars + edit.getText().toString();
		Brandt = brand.getText().toString();

		if (biansu.getText().toString().equals("自动挡")) {
			Gear = 1;
		} else if (biansu.getText().toString().equals("手动挡")) {
			Gear = 2;
			System.out.println(biansu.getText().toString()
					+ "cVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV");
		}
		// Four exact labels map to 1.5, 2.0, 2.5 and 2.6. Any other text leaves Displacement at
		// its previous value.
		if (pailiang.getText().toString().equals("1.5L及以下")) {
			Displacement = 1.5f;
		}
		if (pailiang.getText().toString().equals("1.6L-2.0或1.6T及以下")) {
			Displacement = 2.0f;
		}
		if (pailiang.getText().toString().equals("2.1L-2.5L或1.7T-2.0T")) {
			Displacement = 2.5f;
		}
		if (pailiang.getText().toString().equals("2.6L或2.1T及以上")) {
			Displacement = 2.6f;
		}
		BuyDate = registerYear.getText().toString();
		// A year text shorter than four characters, such as an empty label when no year was
		// picked, stops here with a toast and no submission.
		if (BuyDate.length() < 4) {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
			return;
		}
		// Keeps only the first four characters; for example, a label starting with 2015 becomes
		// "2015". saveCar parses them with Integer.parseInt, and a NumberFormatException from that
		// propagates to doInBackground, which sets failed.
		BuyDate=BuyDate.substring(0, 4);
		System.out.println(BuyDate);
		new updateCar().execute();
	}

	/**
	 * Called from updateCar.doInBackground on a background thread. The IOException and
	 * SQLException it declares go to that caller, which sets failed.
	 */
	public void saveCar(Connection con) throws IOException, SQLException {
		// Looks up the area PathCode for the city name stored in place during onPreExecute. If no
		// row matches, placearea keeps its earlier value.
		String sqlarea = "select PathCode from SYAreaInfo where AreaName=?";
		PreparedStatement stmts = con.prepareStatement(sqlarea);
		ResultSet sets = null;
		try {
			stmts.setString(1, place);
			sets = stmts.executeQuery();
		} catch (Exception e2) {
			System.out.println(e2.getMessage());
			e2.printStackTrace();
		}
		if(sets.next()){
			placearea = sets.getString("PathCode");
		}
	
		
			// Finds the model ID by the displayed brand text. With no match, modelID keeps its
			// previous value. The statement is kept in stmt so it can be closed at the end.
			try {
				String sql = "select ID from ERCCarModel where Model = ?";
				PreparedStatement modelStmt = con.prepareStatement(sql);
				stmt = modelStmt;
				modelStmt.setString(1, Brandt);
				ResultSet set = modelStmt.executeQuery();
				if (set.next()) {
					modelID = set.getInt("ID");
				}

				// Parameter 1 receives the procedure's integer return value, and parameters 2
				// through 27 are inputs. modelID is passed in both positions 3 and 6.
				CallableStatement callstatement = con
						.prepareCall("{?=call UP_APP_ERCCarinfo_ADD(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
				callstatement.registerOutParameter(1, Types.INTEGER);
				callstatement.setInt(2, 0);
				callstatement.setInt(3, modelID);
				callstatement.setFloat(4, 0);
				callstatement.setInt(5, myapplication.ID);
				callstatement.setInt(6, modelID);
				callstatement.setInt(7, Integer.parseInt(BuyDate));
				callstatement.setString(8, placearea);
				callstatement.setInt(9, Gear);
				callstatement.setString(10, CarLicense);
				callstatement.setString(11, myapplication.ID+"");
				callstatement.setString(12, " ");
				callstatement.setFloat(13, Displacement);
				callstatement.setString(14, " ");
				System.out.println("插入2");
				// Opens eleven streams on the same image file, one for each binary parameter. If
				// the file cannot be opened, the FileNotFoundException is rethrown, which leads
				// doInBackground to set failed.
				FileInputStream in = null;
				FileInputStream in2 = null;
				FileInputStream in3 = null;
				FileInputStream in4 = null;
				FileInputStream in5 = null;
				FileInputStream in6 = null;
				FileInputStream in7 = null;
				FileInputStream in8 = null;
				try {
					in = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in2 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in3 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in4 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in5 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in6 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in7 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in8 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in9 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in10 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
					in11 = new FileInputStream(
							"/sdcard/CarRental/cacheImage/point.png");
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
					throw e2;
				}

				// available() on a fresh FileInputStream supplies the stream length. Unlike the
				// binds below, an IOException here leaves saveCar.
				callstatement.setBinaryStream(15, in, in.available());
				System.out.println("插入3");
				// Errors while binding parameters 16 to 27 are only printed, and the call still
				// goes ahead.
				try {
					callstatement.setBinaryStream(16, in2, in2.available());
					callstatement.setBinaryStream(17, in3, in3.available());
					callstatement.setBinaryStream(18, in4, in4.available());
					callstatement.setBinaryStream(19, in5, in5.available());
					callstatement.setBinaryStream(20, in6, in6.available());
					callstatement.setBinaryStream(21, in7, in7.available());
					callstatement.setBinaryStream(22, in8, in8.available());
					callstatement.setInt(23, 1);
					callstatement.setInt(24, 1);
					callstatement.setBinaryStream(25, in9, in9.available());
					callstatement.setBinaryStream(26, in10, in10.available());
					callstatement.setBinaryStream(27, in11, in11.available());

				} catch (Exception e1) {
					System.out.println(e1.getMessage());
					e1.printStackTrace();
				}
				// A failing executeUpdate is rethrown. An SQLException lands in the catch below
				// and sets failed, so the cache update and the success toast are skipped.
				try {
					int rows = callstatement.executeUpdate();
					System.out.println(rows);
				} catch (Exception e2) {
					System.out.println(e2.getMessage() + "dddddddd");
					e2.printStackTrace();
					throw e2;
				}
				// Copies the saved values into the shared list entry at index i, including
				// carbaseflag set to 1.
				myapplication.getarraylist().get(i).put("carbaseflag", 1);
				myapplication.getarraylist().get(i).put("Carlicense", CarLicense);
				myapplication.getarraylist().get(i).put("Brand", Brandt);
				myapplication.getarraylist().get(i).put("Gear", Gear);
				myapplication.getarraylist().get(i).put("Displacement", Displacement);
				myapplication.getarraylist().get(i).put("buydate", BuyDate);
				// saveCar runs off the UI thread, so the toast has to be posted to it.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(UpdateCarseting.this, "更新成功！", Toast.LENGTH_LONG)
								.show();
					}

				});
			} catch (SQLException e2) {
				System.out.println(e2.getMessage());
				e2.printStackTrace();
				failed = true;
			}

		
		// Closes only the model-query statement held in stmt.
		try {
			stmt.close();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Runs the submission. The UI steps run on the main thread and the database work runs in
	 * doInBackground.
	 */
	public class updateCar extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(UpdateCarseting.this, "正在提交……");

			myprogress.showDialog();
			// place takes whatever GetCurrentCity.cityName holds right after this call.
			GetCurrentCity.getCNBylocation(UpdateCarseting.this);
			place = GetCurrentCity.cityName;
			// Cleared before every run, so a failure from an earlier submission does not carry
			// over.
			failed = false;

		}

		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();

				try {
					saveCar(con);

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}

			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				failed = true;
			} finally {
				// Closes the connection whether or not saveCar succeeded.
				if (con != null) { try { con.close(); } catch (SQLException e) { e.printStackTrace(); } }
			}
			return null;
		}

		/**
		 * Always closes the progress dialog first. It then either reports the failure and stays on
		 * this screen, or opens CarRegister.
		 */
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			if (failed) {
				Toast.makeText(UpdateCarseting.this, "提交失败！", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(UpdateCarseting.this, CarRegister.class);
			startActivity(intent);
		}
	}

}
