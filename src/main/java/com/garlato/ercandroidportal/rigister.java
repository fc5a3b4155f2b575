/*
 * Registers a mobile in two steps that share the field cap. The code button makes a six-character
 * code and queues an SMS with it; the submit button runs the register task only if the typed code
 * equals cap. That task inserts the member with a random password, queues that password by SMS
 * and, when an invite code was typed, calls a stored procedure with it and the new member's ID.
 * Messages are queued as rows of ERCSmsInformation, not sent from here.
 */
package com.garlato.ercandroidportal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.GetRandomString;
import com.util.MD5;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Registers the mobile it is started with (extra "telephone"): an SMS code first, then the member
 * with a random password sent by SMS, and the invite code, when one is given, credited. Then it
 * closes, so the screen underneath finds the new member.
 */
public class rigister extends BaseAct implements View.OnClickListener {
	private EditText telephone;
	// 验证码
	private EditText captcha;
	// 邀请码
	private EditText inviteCode;
	/**
	 * Empty until a code is requested; the empty check at submit keeps an empty typed code from
	 * matching.
	 */
	private String cap = "";
	private String tel;
	private myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rigister);
		telephone = (EditText) findViewById(R.id.telep);
		captcha = (EditText) findViewById(R.id.shuyanzhengma);
		inviteCode = (EditText) findViewById(R.id.yaoqingma);
		telephone.setText(getIntent().getStringExtra("telephone"));
		((Button) findViewById(R.id.mail_get)).setOnClickListener(this);
		((Button) findViewById(R.id.submit)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons check the mobile first, so the tel read by either task is a number that
		// passed the check.
		tel = telephone.getText().toString();
		if (!tel.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		// 获取验证码
		case R.id.mail_get:
			// Each request replaces the code, so only the code from the latest request is
			// accepted.
			cap = GetRandomString.getRandomString(6);
			new sendCaptcha().execute();
			break;
		// 注册
		case R.id.submit:
			if (!cap.equals("") && captcha.getText().toString().equals(cap)) {
				// The trimmed invite code is the task's only parameter; "" means no invite.
				new register().execute(inviteCode.getText().toString().trim());
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The toast in onPostExecute shows even when the insert failed, because errors here are only
	 * printed.
	 */
	public class sendCaptcha extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				sms(con, "这是 示例出行 注册验证短信，验证码：" + cap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(con);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(rigister.this, "验证码已发送,请查收短信", Toast.LENGTH_SHORT).show();
		}
	}

	public class register extends AsyncTask<String, Void, Integer> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(rigister.this, "正在注册……");
			myprogress.showDialog();
		}

		/** 1 registered, 2 the mobile is a member already, 0 failed. */
		@Override
		protected Integer doInBackground(String... code) {
			// The plain password goes into the SMS text; the member table gets only its MD5
			// digest.
			String password = GetRandomString.getRandomString(6);
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				PreparedStatement ps = con.prepareStatement("select ID from UAMemberInfo where Mobile=?");
				ps.setString(1, tel);
				// An existing member with this mobile ends the task with 2 before anything is
				// written.
				if (ps.executeQuery().next()) {
					return 2;
				}
				// The mobile is stored both as UserName and as Mobile.
				ps = con.prepareStatement("insert into UAMemberInfo(RoleID,UserName,PassWord,Mobile,Status,RegisterTime,IsDelete,SMSActivated) values(60,?,?,?,0,GETDATE(),0,1)");
				ps.setString(1, tel);
				ps.setString(2, new MD5().md5(password));
				ps.setString(3, tel);
				ps.executeUpdate();
				sms(con, "您好，感谢您注册示例出行，用户名：" + tel + ",密码：" + password + ",请登录后修改密码，谢谢！");
				// Runs after the insert, because the procedure needs the new member's ID, which is
				// read back by mobile.
				if (!code[0].equals("")) {
					ps = con.prepareStatement("select ID from UAMemberInfo where Mobile=?");
					ps.setString(1, tel);
					ResultSet rs = ps.executeQuery();
					rs.next();
					CallableStatement call = con.prepareCall("{call UP_APP_ERCMemberpointChange(?,?,?)}");
					call.setString(1, "ERCReg");
					call.setString(2, code[0]);
					// Arguments: the literal ERCReg, the invite code and the new member's ID.
					call.setInt(3, rs.getInt("ID"));
					call.execute();
				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception at any step, including one after the member row was inserted,
				// gives 0.
				return 0;
			} finally {
				close(con);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			myprogress.dismiss();
			if (result == 1) {
				Toast.makeText(rigister.this, "注册成功,密码已发送到您的手机", Toast.LENGTH_SHORT).show();
				// Only success closes the screen; the other results keep the form open for another
				// try.
				finish();
			} else if (result == 2) {
				Toast.makeText(rigister.this, "该手机号已注册", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(rigister.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Queues a message for the mobile in tel by inserting a row with status 0; it uses the
	 * caller's connection and does not close it.
	 */
	private void sms(Connection con, String message) throws SQLException {
		PreparedStatement pre = con.prepareStatement("insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) values(?,?,0,GETDATE(),0,'APP')");
		pre.setString(1, tel);
		pre.setString(2, message);
		pre.executeUpdate();
	}

	/**
	 * Close errors are printed and swallowed, so the finally blocks that call this cannot throw.
	 */
	private static void close(Connection con) {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
