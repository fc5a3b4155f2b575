/*
 * Logs a member in against the UAMemberInfo table. onClick checks the mobile and the password on
 * the device, then the login task queries the database off the main thread. Only when a row
 * matched does the task write the login to the preferences file "1" and to static fields of
 * several screens, and then close this screen. The fields tel and pwd are captured on the click
 * and read by the task in the background.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.earnings.EarningsActivity;
import com.altaro.widget.myprogressbar;
import com.pp.PPCarListActivity;
import com.util.DBUtil;
import com.util.MD5;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Member login by mobile and password. On success the login state that the other screens read is
 * written (preferences "1" and the screens' statics) and the screen closes, back to the one that
 * sent the user here.
 */
public class loginActivity extends BaseAct implements View.OnClickListener {
	// 手机号
	private EditText telephone;
	/**
	 * Set in onClick just before the task starts; doInBackground and onPostExecute both read it.
	 */
	private String tel;
	// 密码
	private EditText password;
	private String pwd;
	//加载圈
	private myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		telephone = (EditText) findViewById(R.id.shumingzi);
		password = (EditText) findViewById(R.id.shumima);
		findViewById(R.id.go).setOnClickListener(this);
		findViewById(R.id.gotomain).setOnClickListener(this);
		findViewById(R.id.registert).setOnClickListener(this);
		findViewById(R.id.login_wangjimima).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go:
			tel = telephone.getText().toString();
			pwd = password.getText().toString();
			// Accepts 11 digits that start with one of the listed prefixes. For example
			// 13812345678 passes and 17012345678 fails.
			if (!tel.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (pwd.equals("")) {
				Toast.makeText(this, R.string.notic_password_empty, Toast.LENGTH_SHORT).show();
			} else {
				// The task reads tel and pwd from the outer fields, so both must be set before it
				// starts, as they are just above.
				new login().execute();
			}
			break;
		// 注册
		case R.id.registert:
			// Passes the typed number on so the register screen opens prefilled, even when the
			// number failed the check above.
			Intent intent = new Intent(this, rigister.class);
			intent.putExtra("telephone", telephone.getText().toString());
			startActivity(intent);
			break;
		// 忘记密码
		case R.id.login_wangjimima:
			startActivity(new Intent(this, CipherRetrieveActivity.class));
			break;
		case R.id.gotomain:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The fields are written in doInBackground and read in onPostExecute; AsyncTask makes the
	 * background writes visible on the main thread between the two.
	 */
	public class login extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays false when no row matched and also when the query threw, so both cases show the
		 * same wrong mobile or password message.
		 */
		boolean found = false;
		int id;
		String name;
		/**
		 * 1 when at least one ERCBasicInfo row registered to this mobile joins to an
		 * ERCCarInfoTest row, otherwise 0.
		 */
		int hascar;
		String askcode;

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(loginActivity.this, "正在登录……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			String sql = "SELECT * FROM UAMemberInfo WHERE Mobile = ? AND PassWord = ?";
			String carsql = "SELECT count(*) FROM ERCBasicInfo b, ERCCarInfoTest f WHERE b.RegMobile = ? AND f.ERCCode = b.ERCCode";
			try {
				con = DBUtil.getConnection();
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, tel);
				// The password is compared as its MD5 digest, so the stored column holds digests
				// rather than the typed text.
				preparedStatement.setString(2, new MD5().md5(pwd));
				ResultSet resultSet = preparedStatement.executeQuery();
				if (resultSet.next()) {
					found = true;
					id = resultSet.getInt("ID");
					name = resultSet.getString("UserName");
					askcode = resultSet.getString("AskCode");
					preparedStatement = con.prepareStatement(carsql);
					preparedStatement.setString(1, tel);
					resultSet = preparedStatement.executeQuery();
					// A count query always returns exactly one row, so the result of next() is not
					// checked.
					resultSet.next();
					hascar = resultSet.getInt(1) > 0 ? 1 : 0;
				}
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

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			if (!found) {
				Toast.makeText(loginActivity.this, "手机号或密码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Committed synchronously before finish, so a screen resumed underneath reads
			// loginFlags "1" at once.
			SharedPreferences.Editor edittor = getSharedPreferences("1", MODE_PRIVATE).edit();
			edittor.putString("loginFlags", "1");
			edittor.putString("usertelephone", tel);
			edittor.putString("username", name);
			edittor.commit();
			// The login is also kept in static fields of the application and of several screens,
			// which read the mobile from there.
			myapplication.ID = id;
			myapplication.telephone = tel;
			myapplication.hascar = hascar;
			CipherUpdateActivity.tele = tel;
			CarCertification.telephone = tel;
			PPCarListActivity.telephone = tel;
			HuoDong.telephone = tel;
			EarningsActivity.mobile = tel;
			shared.askcode = askcode;
			Toast.makeText(loginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			// Returns to whichever screen started the login, which can then see the state written
			// above.
			finish();
		}
	}
}
