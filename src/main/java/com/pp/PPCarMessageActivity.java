/*
 * Edit screen for one car's details: the plate, model, gear, displacement, year, colour, price and
 * extra notes. The selections live in public static fields, and onResume paints them onto the
 * labels each time the screen returns to the front. The intent extra "stauts" picks the mode. With
 * 0, the fields are filled from an existing car, the displayed names are loaded by initData, and
 * submit only copies the values into PPCarMsgMainActivity's static fields. Otherwise the fields
 * are reset, and submit validates them and runs upload. upload calls saveCar, which checks the
 * plate and inserts the car through stored procedures.
 */
package com.pp;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

public class PPCarMessageActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	private View back;
	private View submit;
	private View model;
	private View gear;
	private View pailiang;
	private View year;
	private View color;
	private View other;
	private View money;
	/**
	 * Text views that show the current value of each row; onResume writes them from the static
	 * fields.
	 */
	private TextView moneyT;
	private TextView modelT;
	private TextView gearT;
	private TextView pailiangT;
	private TextView yearT;
	private TextView colorT;
	private TextView otherT;
	private Intent intent;
	private TextView carNumberFirst;
	private EditText carNumberLast;
	/**
	 * Stream opened in submit and read by saveCar for the binary parameters of the insert call; it
	 * must be set before upload starts.
	 */
	private FileInputStream fdemo;
	/**
	 * Shared by all three tasks: each onPreExecute creates one and the matching onPostExecute
	 * dismisses it.
	 */
	private myprogressbar progressbar;
	/**
	 * Static, so the values outlive this instance and stay readable and writable from any class;
	 * onCreate either loads them from the intent or resets them on every start.
	 */
	public static String carBrandId;
	public static String carModelId;
	public static Float displacement;
	public static String others;
	public static String moneyText;
	public static String userYear;
	public static Integer isPublish;
	public static Integer gearType;
	public static String moneyValue;
	/**
	 * 0 means editing an existing car and any other value means adding a new one; it defaults to 1
	 * when the extra is missing.
	 */
	private int status = 1;
	private String telephone;
	/**
	 * Written by saveCar on the background thread and read in upload.onPostExecute to decide
	 * between finishing and a duplicate-plate toast.
	 */
	private boolean carNumberAvailable = false;

	
	public static String colorValue;
	public static String colorKey;
	public static String carModelName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_car_message);

		back = findViewById(R.id.pp_car_message_back);
		submit = findViewById(R.id.pp_car_message_submit);
		model = findViewById(R.id.pp_car_message_model);
		gear = findViewById(R.id.pp_car_message_gear);
		pailiang = findViewById(R.id.pp_car_message_pailiang);
		year = findViewById(R.id.pp_car_message_year);
		color = findViewById(R.id.pp_car_message_color);
		other = findViewById(R.id.pp_car_message_other);
		money = findViewById(R.id.pp_car_message_money);

		moneyT = (TextView) findViewById(R.id.pp_car_message_moneytext);
		modelT = (TextView) findViewById(R.id.pp_car_message_modeltext);
		gearT = (TextView) findViewById(R.id.pp_car_message_geartext);
		pailiangT = (TextView) findViewById(R.id.pp_car_message_pailiangtext);
		yearT = (TextView) findViewById(R.id.pp_car_message_yeartext);
		colorT = (TextView) findViewById(R.id.pp_car_message_colortext);
		otherT = (TextView) findViewById(R.id.pp_car_message_othertext);

		carNumberFirst = (TextView) findViewById(R.id.pp_car_message_carnumfirst);
		carNumberLast = (EditText) findViewById(R.id.pp_car_message_carnumlast);
		// The activity registers itself as the plate watcher, but its three callbacks are empty,
		// so typing triggers nothing.
		carNumberLast.addTextChangedListener(this);

		back.setOnClickListener(this);
		carNumberFirst.setOnClickListener(this);
		submit.setOnClickListener(this);
		model.setOnClickListener(this);
		gear.setOnClickListener(this);
		pailiang.setOnClickListener(this);
		year.setOnClickListener(this);
		color.setOnClickListener(this);
		other.setOnClickListener(this);
		money.setOnClickListener(this);

		Intent intent = getIntent();
		telephone = intent.getStringExtra("telephone");
		// A missing or empty extra falls back to the static telephone of PPCarListActivity.
		if (telephone==null||telephone.equals("")){
			telephone = PPCarListActivity.telephone;
		}
		status = intent.getIntExtra("stauts", 1);
		// Edit mode needs the gear, displacement and publish extras as numeric strings; a missing
		// or non-numeric one makes parseInt or parseFloat throw here.
		if (status == 0) {
			carNumberFirst.setText(intent.getStringExtra("carNumberFirst"));
			carNumberLast.setText(intent.getStringExtra("carNumberLast"));
			colorKey = intent.getStringExtra("carColor");
			carModelId = intent.getStringExtra("carModel");
			carBrandId = intent.getStringExtra("carBrand");
			userYear = intent.getStringExtra("carYear");
			isPublish = Integer.parseInt(intent.getStringExtra("carIsPublish"));
			gearType = Integer.parseInt(intent.getStringExtra("carGear"));
			displacement = Float.parseFloat(intent
					.getStringExtra("carDisplacement"));
			others = intent.getStringExtra("carOther");
			// Two forms of the price are kept: the amount with a unit suffix for the label, and
			// the bare amount that saveCar parses as a float.
			moneyText = intent.getStringExtra("carMoney") + "元/天";
			moneyValue = intent.getStringExtra("carMoney");
		} else {
			// Empty strings and nulls mark a field as unset; submit's checks test exactly these
			// values.
			colorKey = "";
			colorValue = "未选择";
			carBrandId = "";
			carModelId = "";
			carModelName = "未选择";
			userYear = "";
			isPublish = 1;
			gearType = null;
			displacement = null;
			others = "";
			moneyText = null;
			moneyValue = "";
		}
		// In edit mode the plate suffix is locked and initData resolves the model and colour names
		// for display.
		if (status == 0) {
			carNumberLast.setEnabled(false);
			new initData().execute();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-run on every return to the front and by the tasks' onPostExecute, so any change made
		// to the static fields meanwhile shows up here.
		colorT.setText(colorValue);
		modelT.setText(carModelName);
		if (gearType != null) {
			// 0 shows the automatic label; any other non-null value shows the manual one.
			if (gearType == 0) {
				gearT.setText("自动挡");
			} else {
				gearT.setText("手动挡");
			}
		}
		if (displacement != null) {
			// Exact float comparison against the four bucket values; any other value leaves the
			// label's previous text unchanged.
			if (displacement == 1.5F) {
				pailiangT.setText("1.5L以下");
			} else if (displacement == 2.0F) {
				pailiangT.setText("1.6L-2.0L或1.6T及以下");
			} else if (displacement == 2.5F) {
				pailiangT.setText("2.1L-2.5L或1.7T或-2.0T");
			} else if (displacement == 3.0F) {
				pailiangT.setText("2.6L或2.1T及以上");
			}
		}

		if (!others.equals("")) {
			otherT.setText("已添加");
		} else {
			otherT.setText("未添加");
		}

		if (moneyText != null) {
			moneyT.setText(moneyText);
		} else {
			moneyT.setText("未添加");
		}
		if (userYear != null) {
			yearT.setText(userYear);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pp_car_message_back:
			finish();
			break;
		case R.id.pp_car_message_submit:
			// The same button saves locally in edit mode and uploads in add mode.
			if (status == 0) {
				updata();
			} else {
				submit();
			}
			break;
		case R.id.pp_car_message_carnumfirst:
			// The province picker opens only in add mode, so the plate prefix of an existing car
			// cannot change.
			if (status == 1) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// The dialog gets four fifths of the screen width; for example, 1080 px gives 864
				// px.
				int dialogWidth = dm.widthPixels * 4 / 5;
				int height = dm.heightPixels;
				PublishCarNumberFirst carNumberDialog = new PublishCarNumberFirst(
						PPCarMessageActivity.this,
						new PublishCarNumberFirst.PriorityListener() {
							@Override
							public void refreshPriorityUI(String province,
									String letter) {
								carNumberFirst
										.setText(province + letter);
							}
						}, dialogWidth, height, "请选择");
				Window window = carNumberDialog.getWindow();
				window.setGravity(Gravity.CENTER);

				window.setWindowAnimations(R.style.dialogstyle);
				carNumberDialog.setCancelable(true);
				carNumberDialog.show();
			}
			break;
		case R.id.pp_car_message_model:
				startActivity(new Intent(PPCarMessageActivity.this,
						PublishCarBrandActivity.class));
			break;
		case R.id.pp_car_message_gear:
			intent = new Intent(PPCarMessageActivity.this,
					PPCarGearOrPublishActivity.class);
			intent.putExtra("isGear", 0);
			startActivity(intent);
			break;
		case R.id.pp_car_message_pailiang:
				startActivity(new Intent(PPCarMessageActivity.this,
						PPCarDisplacementActivity.class));
			break;
		case R.id.pp_car_message_year:
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int dialogWidth = dm.widthPixels * 4 / 5;
			int height = dm.heightPixels;
			PublishYearActivity yearDiolog = new PublishYearActivity(
					PPCarMessageActivity.this,
					new PublishYearActivity.PriorityListenerForCarYear() {
						@Override
						public void refreshPriorityUI(String carYear) {
							yearT.setText(carYear);
							userYear = carYear;
						}
					}, dialogWidth, height, "请选择");
			Window window = yearDiolog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.dialogstyle);
			yearDiolog.setCancelable(true);
			yearDiolog.show();
			break;
		case R.id.pp_car_message_money:
			intent = new Intent(PPCarMessageActivity.this,
					PublishMoneyActivity.class);
			// The picker receives the current price, which is empty for a new car.
			intent.putExtra("moneyValue", moneyValue);
			startActivity(intent);
			break;
		case R.id.pp_car_message_color:
			startActivity(new Intent(PPCarMessageActivity.this,
					PublishColorActivity.class));
			break;
		case R.id.pp_car_message_other:
			intent = new Intent(PPCarMessageActivity.this,
					PPMoreSettingActivity.class);
			intent.putExtra("isDescribe", 3);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Runs each check in order and toasts only the first one that fails. For example, a suffix
	 * "AB12" (four characters) stops at the plate message before anything else is checked. When
	 * all checks pass, it opens the stream for saveCar and starts upload.
	 */
	private void submit() {
		if (carNumberLast.getText().toString().equals("")
				|| carNumberLast.getText().toString().length() != 5) {
			Toast.makeText(this, "车牌号还没有填好呢！", Toast.LENGTH_SHORT).show();
		} else if (carBrandId.equals("") || carModelId.equals("")) {
			Toast.makeText(this, "车型还没有选择哦！", Toast.LENGTH_SHORT).show();
		} else if (gearType == null) {
			Toast.makeText(this, "您的变速箱是什么样子呢！", Toast.LENGTH_SHORT).show();
		} else if (displacement == null) {
			Toast.makeText(this, "排量还没有选择哦！", Toast.LENGTH_SHORT).show();
		} else if (userYear.equals("")) {
			Toast.makeText(this, "您的爱车生日是哪年呢！", Toast.LENGTH_SHORT).show();
		} else if (isPublish == null) {
			Toast.makeText(this, "您要不要发布呢！", Toast.LENGTH_SHORT).show();
		} else if (colorKey.equals("")) {
			Toast.makeText(this, "颜色还没有选择哦！", Toast.LENGTH_SHORT).show();
		} else if (moneyValue.equals("")) {
			Toast.makeText(this, "价格是必须的哦！", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The parent directories are created first so that createNewFile does not fail on
				// a missing folder; any exception here shows the failure toast and nothing is
				// uploaded.
				File myFile = new File("/sdcard/AltaRo/CarPhoto/demo.jpg");
				myFile.getParentFile().mkdirs();
				if (!myFile.exists()) {
					myFile.createNewFile();
				}
				PrintWriter pw = new PrintWriter(new FileWriter(myFile));
				pw.println("11");
				fdemo = new FileInputStream(myFile);
				new upload().execute();

			} catch (Exception e) {
				Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * No database work is done here: the values go as strings into PPCarMsgMainActivity's static
	 * fields, and this screen closes. String concatenation turns a null gear or displacement into
	 * "null".
	 */
	private void updata() {
		PPCarMsgMainActivity.carNumberFirstS = carNumberFirst.getText()
				.toString();
		PPCarMsgMainActivity.carNumberLastS = carNumberLast.getText()
				.toString().toUpperCase();
		PPCarMsgMainActivity.carModelS = carModelId;
		PPCarMsgMainActivity.carBrandS = carBrandId;
		PPCarMsgMainActivity.carGearS = gearType + "";
		PPCarMsgMainActivity.carDisplacementS = displacement + "";
		PPCarMsgMainActivity.carYearS = userYear;
		PPCarMsgMainActivity.carMoneyS = moneyValue;
		PPCarMsgMainActivity.carIsPublishS = isPublish + "";
		PPCarMsgMainActivity.carColorS = colorKey;
		PPCarMsgMainActivity.carOtherS = others;
		
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Opens a connection and closes it again without any query, so available stays false.
	 * onPostExecute therefore always clears carNumberAvailable after repainting.
	 */
	public class checkCarLicense extends AsyncTask<Void, Integer, Integer> {

		boolean available = false;

		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				if (con == null) {
					return null;
				}
			} catch (Exception e) {
				System.err.println(this.getClass().getName() + ":" + e);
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

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PPCarMessageActivity.this, "正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			onResume();
			carNumberAvailable = available;
			progressbar.dismiss();
		}

	}

	/**
	 * Runs saveCar off the UI thread. Any exception, including a parse error or a shorter
	 * telephone, sets failed. A run without errors finishes the screen only when saveCar found the
	 * plate unused.
	 */
	public class upload extends AsyncTask<Void, Integer, Integer> {
		private boolean failed = false;

		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				saveCar(con);
			} catch (Exception e) {
				System.out.println(this.getClass().getName() + ":" + e);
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

		@Override
		protected void onPreExecute() {
			progressbar = new myprogressbar(PPCarMessageActivity.this, "正在提交……");
			progressbar.showDialog();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressbar.dismiss();
			if (failed) {
				Toast.makeText(PPCarMessageActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
			} else if (carNumberAvailable) {
				finish();
			}else{
				Toast.makeText(PPCarMessageActivity.this, "车牌号已存在", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Must run off the UI thread and needs an open connection. First it counts rows with the same
	 * plate, then it resolves the member id and the city from the telephone. It registers the
	 * phone in ERCBasicInfo when no row exists, and finally inserts the car with 24 parameters.
	 * Exceptions propagate to upload.
	 */
	private void saveCar(Connection con) throws Exception {
		System.out.println(this.getClass().getName() + "telephone:"
				+ telephone);
		String sql = "SELECT COUNT(*) FROM ERCCarInfoTest WHERE CarLicense = ?";
		PreparedStatement stmt = con.prepareStatement(sql);
		// 获取记录的行数
		stmt.setString(
				1,
				carNumberFirst.getText().toString()
						+ carNumberLast.getText().toString()
								.toUpperCase());
		ResultSet rs = stmt.executeQuery();
		// COUNT(*) with no grouping yields one row; a non-zero count sets the flag to false and
		// returns before anything is inserted.
		if (rs.next()) {
			int numberOfRecords = rs.getInt(1);

			if (numberOfRecords != 0) {
				carNumberAvailable = false;
				return;
			} else {
				carNumberAvailable = true;
			}
		}
		
		// -1 stays as the member id when no member row matches the telephone.
		int memberId = -1;
		String city = "";
		String memberIdSelect = "SELECT ID FROM UAMemberInfo WHERE Mobile = ?";
		String citySelect = "SELECT City FROM MobileLocate WHERE MobileHead = ?";
		String userTypeSelect = "SELECT ERCID FROM ERCBasicInfo WHERE RegMobile = ?";
		PreparedStatement memberIdStmt = con.prepareStatement(memberIdSelect);
		memberIdStmt.setString(1, telephone);
		ResultSet memberIdRs = memberIdStmt.executeQuery();
		if (memberIdRs.next()) {
			memberId = memberIdRs.getInt(1);
		}
		System.out.println("用户ID查询结束：" + memberId);
		PreparedStatement city_Stmt = con.prepareStatement(citySelect);
		// The city is looked up by the first seven characters of the telephone; a number shorter
		// than seven characters makes substring throw.
		city_Stmt.setString(1, telephone.substring(0, 7));
		ResultSet city_rs = city_Stmt.executeQuery();
		if (city_rs.next()) {
			city = city_rs.getString(1);
		}
		System.out.println("城市获取完毕：" + city);

		PreparedStatement ercIdStatement = con
				.prepareStatement(userTypeSelect);
		ercIdStatement.setString(1, telephone);
		ResultSet ercIdRs = ercIdStatement.executeQuery();
		// The basic-info add procedure runs only when no row is registered under this telephone,
		// so repeated submits do not add it twice.
		if (!ercIdRs.next()) {
			CallableStatement erc_callablestatement = con
					.prepareCall("{call UP_APP_ERCBasicinfo_PP_ADD (?,?,?,?)}");
			erc_callablestatement.setString(1, city);
			erc_callablestatement.setInt(2, memberId);
			erc_callablestatement.setString(3, telephone);
			erc_callablestatement.setInt(4, 0);
			erc_callablestatement.executeUpdate();
		}
		System.out.println("用户类型转换完毕");
		System.out.println("开始上传");
		System.out.println("carBrandId:" + Integer.parseInt(carBrandId));
		System.out.println("moneyValue:" + Float.parseFloat(moneyValue));
		System.out.println("userId:" + memberId);
		System.out.println("carModelId:" + Integer.parseInt(carModelId));
		System.out.println("userYear:" + Integer.parseInt(userYear));
		System.out.println("gearType:" + (gearType == null ? 0 : gearType));
		System.out.println("carNumber:"
				+ carNumberFirst.getText().toString()
				+ carNumberLast.getText().toString().toUpperCase());
		System.out.println("telephone：" + telephone);
		System.out.println("displacement：" + displacement);
		System.out.println("others：" + others);
		System.out.println("isPublish：" + (isPublish == null ? 0 : isPublish));
		System.out.println("colorKey：" + (colorKey));

		CallableStatement callstatement = con
				.prepareCall("{call UP_APP_ERCCarinfo_ADD (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		// The brand, model and year ids must be numeric strings, and the price must parse as a
		// float; otherwise parsing throws before executeUpdate.
		callstatement.setInt(1, Integer.parseInt(carBrandId));
		callstatement.setFloat(2, Float.parseFloat(moneyValue));
		callstatement.setInt(3, memberId);
		callstatement.setInt(4, Integer.parseInt(carModelId));
		callstatement.setInt(5, Integer.parseInt(userYear));
		callstatement.setInt(6, gearType == null ? 0 : gearType);
		callstatement.setString(
				7,
				carNumberFirst.getText().toString()
						+ carNumberLast.getText().toString().toUpperCase());
		callstatement.setString(8, telephone);
		callstatement.setString(9, " ");
		// displacement unboxes here; submit has already rejected a null value.
		callstatement.setFloat(10, displacement);
		callstatement.setString(11, others + "");
		// All eight binary parameters read the same stream, each with the length that available()
		// reports at the time it is bound.
		callstatement.setBinaryStream(12, fdemo, fdemo.available());
		callstatement.setBinaryStream(13, fdemo, fdemo.available());
		callstatement.setBinaryStream(14, fdemo, fdemo.available());
		callstatement.setBinaryStream(15, fdemo, fdemo.available());
		callstatement.setBinaryStream(16, fdemo, fdemo.available());
		callstatement.setBinaryStream(17, fdemo, fdemo.available());
		callstatement.setBinaryStream(18, fdemo, fdemo.available());
		callstatement.setBinaryStream(19, fdemo, fdemo.available());
		callstatement.setString(20, "");
		callstatement.setInt(21, 0);
		callstatement.setInt(22, 1);
		callstatement.setInt(23, isPublish == null ? 0 : isPublish);
		callstatement.setString(24, colorKey);
		callstatement.executeUpdate();
	}
	/**
	 * Edit mode only. It resolves the display names for the car model id and the colour key, and
	 * it also looks up the brand id with the model query. carModelName becomes the brand name, a
	 * space, then the model name. If a row is missing, that part keeps its earlier value. Errors
	 * are only logged, and onPostExecute repaints the labels through onResume.
	 */
	public class initData extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				String modelSelect = "SELECT Model FROM ERCCarModel WHERE ID = ?";
				String colorSelect = "select DictName FROM SYDictInfo WHERE DictType = 01 AND DictValue = ?";
				PreparedStatement modelStmt = con.prepareStatement(modelSelect);
				modelStmt.setInt(1, Integer.parseInt(carModelId));
				ResultSet modelRs = modelStmt.executeQuery();
				PreparedStatement colorStmt = con.prepareStatement(colorSelect);
				colorStmt.setString(1, colorKey);
				ResultSet colorRs = colorStmt.executeQuery();
				
				PreparedStatement brandStmt = con.prepareStatement(modelSelect);
				brandStmt.setInt(1, Integer.parseInt(carBrandId));
				ResultSet brandRs = brandStmt.executeQuery();
				if (brandRs.next()) {
					carModelName = brandRs.getString(1);
				}
				carModelName +=  " ";
				if (modelRs.next()) {
					carModelName += modelRs.getString(1);
				}
				if (colorRs.next()) {
					colorValue = colorRs.getString(1);
				}
			} catch (Exception e) {
				System.err.println(this.getClass().getName() + ":" + e);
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

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PPCarMessageActivity.this, "正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			onResume();
			progressbar.dismiss();
		}

	}
}
