/*
 * Shows the logged-in member's profile and balances and links to the account sub-screens. onCreate
 * fills the name and number from preferences file "1" and wires the buttons. onResume then starts
 * getpersonimage on every return to the screen; its background step checks the network, opens a
 * connection and calls loadAccount. loadAccount finds the member by the stored number, reads
 * points, money and cash-card balance by member ID into fields, and onPostExecute copies those
 * fields into the views. click logs out by writing loginFlags "0" to the same preferences file.
 */
package com.garlato.ercandroidportal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.earnings.EarningsActivity;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.NetConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class personzhangu extends BaseAct {
	TextView nameText, telephoneText, cashText, pointsText, tv5, cashCardText,emailText;
	public ProgressDialog progress;
	String name, telephone;
	/**
	 * Assigned only inside loadAccount when a member row exists. Otherwise they keep their
	 * previous values, which are null before the first successful load.
	 */
	String points, jiuyicash, cashCard, youhuicash;
	
	/**
	 * These start as empty strings, so the views are blanked rather than left showing the
	 * preference values when no member row is found. For example, an unknown number makes
	 * onPostExecute set name, number and email to empty text.
	 */
	String moble="", email="", mname="";
	myprogressbar myprogress;
	LinearLayout llorder, llbaoxian;
	private View earnings;
	View chongzhi;
	View mimaxiugai;
	View ziliaoxiugai;
	View back;

	@Override
	public void onBackPressed() {
		// Opens StartActivity, then the default back handling finishes this screen.
		Intent intentgoback = new Intent(this, StartActivity.class);
		startActivity(intentgoback);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personzhanghu);

		earnings = this.findViewById(R.id.personzhanghu_earnings);
		earnings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(personzhangu.this,
						EarningsActivity.class));
			}
		});

		chongzhi = this.findViewById(R.id.personzhanghu_chongzhi);
		chongzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(personzhangu.this,
						ChongzhiActivity.class);
				// The number is read from the view, which after a load holds the database Mobile
				// value rather than the stored preference.
				intent.putExtra("telephone", telephoneText.getText().toString());
				startActivity(intent);
			}
		});

		mimaxiugai = this.findViewById(R.id.personzhanghu_mimaxiugai);
		mimaxiugai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(personzhangu.this,
						CipherUpdateActivity.class));
			}
		});

		ziliaoxiugai = this.findViewById(R.id.personzhanghu_ziliaoxiugai);
		ziliaoxiugai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(personzhangu.this,
						DatumUpdateActivity.class);
				intent.putExtra("telephone", telephoneText.getText().toString());
				startActivity(intent);
			}
		});

		back = this.findViewById(R.id.personzhagnhu_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the system back key, this only finishes and opens nothing.
				finish();
			}
		});

		llbaoxian = (LinearLayout) findViewById(R.id.baoxianorder);
		llbaoxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentbaoxian = new Intent(personzhangu.this,
						baoxianOrder.class);
				intentbaoxian.putExtra("telephone", telephoneText.getText().toString());
				startActivity(intentbaoxian);
			}
		});

		// Preferences file "1" is shared with click, which writes loginFlags to it. username and
		// usertelephone default to empty strings when absent.
		SharedPreferences sha = getSharedPreferences("1", MODE_PRIVATE);
		name = sha.getString("username", "");
		// This number is the key for the member lookup in loadAccount, from which both balance
		// queries follow.
		telephone = sha.getString("usertelephone", "");
		nameText = (TextView) findViewById(R.id.pname);
		telephoneText = (TextView) findViewById(R.id.ptelep);
		emailText=(TextView) findViewById(R.id.pemail);
		pointsText = (TextView) findViewById(R.id.availablepoints);
		cashText = (TextView) findViewById(R.id.avaliablecash);
		cashCardText = (TextView) findViewById(R.id.leavecash);
		telephoneText.setText(telephone);
		nameText.setText(name);
		llorder = (LinearLayout) findViewById(R.id.order);

		llorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(personzhangu.this,
						dingdanActivity.class);
				startActivity(intent);
			}
		});
	}

	public void click(View v) {

		SharedPreferences sha = getSharedPreferences("1", MODE_PRIVATE);
		SharedPreferences.Editor edittor = sha.edit();
		// commit writes synchronously before the toast and navigation. This screen is not finished
		// here, so it remains on the back stack under StartActivity.
		edittor.putString("loginFlags", "0");
		edittor.commit();
		Toast.makeText(personzhangu.this, "您已退出！", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs on the background thread, and the caller owns and closes the connection. If no member
	 * has the number, nothing is assigned and the fields keep what they held.
	 */
	public void loadAccount(Connection con) throws SQLException {// 读取会员资料和账户余额
		String sqlx = "select ID,Mobile,Email,UserName from UAMemberInfo where Mobile=?";
		PreparedStatement stmt = con.prepareStatement(sqlx);
		stmt.setString(1, telephone);
		Statement stmt2 = con.createStatement();
		Statement stmt3 = con.createStatement();
		ResultSet result = stmt.executeQuery();
		if (result.next()) {
			int ID = result.getInt("ID");
			// Columns 2 to 4 follow the select list order Mobile, Email, UserName, and a SQL NULL
			// becomes an empty string.
			moble = result.getString(2)==null?"":result.getString(2);
			email = result.getString(3)==null?"":result.getString(3);
			mname = result.getString(4)==null?"":result.getString(4);
			// ID is an int, so concatenation gives text such as MemberID=42 with no quoting.
			String sql = "select AvailableMoney,AvailablePoints from MemberAccounts where MemberID="
					+ ID;
			String sqly = "select AvaiableAmount from MemberCashCardAccount where MemberId = "
					+ ID;
			ResultSet result2 = null;
			// A failed query is only logged, which leaves its result set null.
			try {
				result2 = stmt2.executeQuery(sql);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
			ResultSet result3 = null;
			try {
				result3 = stmt3.executeQuery(sqly);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
			// With no account row, both values default to "0". A row whose AvailableMoney is NULL
			// gives "null", because getBigDecimal returns null and string concatenation prints it.
			if (result2.next()) {
				points = "" + result2.getInt("AvailablePoints");
				jiuyicash = "" + result2.getBigDecimal("AvailableMoney");
			} else {
				points = "0";
				jiuyicash = "0";
			}
			if (result3.next()) {
				cashCard = "" + result3.getBigDecimal("AvaiableAmount");
			} else {
				cashCard = "0";
			}
		}
	}

	public class getpersonimage extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myprogress=new myprogressbar(personzhangu.this, "正在获取账户信息……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Without a network the queries are skipped, and the toast is posted to the UI thread
			// because doInBackground runs off it. onPostExecute still runs and shows whatever the
			// fields already hold.
			if (NetConnect.checkNetwork(personzhangu.this)) {
				Connection con = null;
				try {
					con = DBUtil.getConnection();
					loadAccount(con);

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
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(personzhangu.this, "网络未连接！",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			// Runs on the UI thread after doInBackground, so the fields written there are visible
			// here.
			pointsText.setText(points);
			cashText.setText(jiuyicash);
			cashCardText.setText(cashCard);

			nameText.setText(mname);
			telephoneText.setText(moble);
			emailText.setText(email);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starting the task here rather than in onCreate reloads the balances each time the user
		// comes back from a sub-screen.
		new getpersonimage().execute();
	}
}
