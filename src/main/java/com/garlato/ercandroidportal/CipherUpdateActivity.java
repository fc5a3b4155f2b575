/*
 * Lets a user change their password in the UAMemberInfo table through three chained steps. A
 * submit click runs checkInput, which copies the four text fields into the activity's string
 * fields; only if every check passes does it start checkOldPwd. That task looks for a row matching
 * the phone and the MD5 of the old password, and only on a match starts update, which stores the
 * MD5 of the new password for that phone. Both tasks read the same string fields and share one
 * progress-dialog field. A successful update writes the login flag, opens the start screen and
 * closes this one.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.util.MD5;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CipherUpdateActivity extends BaseAct implements View.OnClickListener {
	// 头部
	private View back;
	private Button submit;
	// 手机号
	private EditText telephone;
	/**
	 * These strings are filled by checkInput, and the background tasks read them instead of the
	 * widgets, so checkInput must run before either task.
	 */
	private String tel;
	// 原密码
	private EditText passwordOld;
	private String pwdo;
	// 新密码
	private EditText passwordNew1;
	private String pwd1;
	// 确认密码
	private EditText passwordNew2;
	private String pwd2;
	//加载圈
	private myprogressbar myprogress;
	/**
	 * Static phone number that init copies into the phone field, so the field opens prefilled; the
	 * user can still edit it before submitting.
	 */
	public static String tele;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cipher_update);
		init();
	} 
	
	private void init(){
		//初始化控件
		back = findViewById(R.id.cipher_update_back);
		submit = (Button) findViewById(R.id.cipher_update_submit);
		telephone = (EditText) findViewById(R.id.cipher_update_telephone);
		passwordOld = (EditText) findViewById(R.id.cipher_update_password_old);
		passwordNew1 = (EditText) findViewById(R.id.cipher_update_password_new1);
		passwordNew2 = (EditText) findViewById(R.id.cipher_update_password_new2);
		//添加监听器
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		telephone.setText(tele);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cipher_update_back:
			finish();
			break;
		case R.id.cipher_update_submit:
			// Only a result of 1 starts the chain; each failed check has already shown its own
			// toast.
			if (checkInput() == 1) {
				new checkOldPwd().execute();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查输入
	 */
	private int checkInput(){
		// Stays 0 unless every check passes. The checks run in order (empty fields, phone pattern,
		// new password length, match), and the first failure shows its toast and ends the checks.
		int i = 0;
		pwd1 = passwordNew1.getText().toString();
		pwd2 = passwordNew2.getText().toString();
		pwdo = passwordOld.getText().toString();
		tel = telephone.getText().toString();
		if (pwd1 == null || pwd1.equals("") || pwd2 == null || pwd2.equals("") || pwdo == null || pwdo.equals("") || tel == null || tel.equals("")) {
			Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
		}else{
			// Accepts exactly 11 digits: one of the listed prefixes starting with 1, then eight
			// digits. For example, 13812345678 passes and 12812345678 fails.
			if (telephone.getText().toString() == null || !telephone.getText().toString().matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else {
				// Checks length only, 6 to 16 of any characters, so "abc12" (5 characters) is
				// rejected. pwd2 needs no length check because it must equal pwd1 next.
				if (!pwd1.matches("^.{6,16}$")) {
					Toast.makeText(this, "密码要6-16位数哦", Toast.LENGTH_SHORT).show();
				}else {
					if (pwd1.equals(pwd2)) {
						i = 1;
					}else {
						Toast.makeText(this, "新密码不一致", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		return i;
	}
	
	public class checkOldPwd extends AsyncTask<Void, Void, Void>{
		/**
		 * Set to 1 only when a matching row exists. It stays 0 when no row matches or any
		 * exception occurs, and onPostExecute reports both as a wrong phone or old password.
		 */
		int i = 0;
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(CipherUpdateActivity.this, "正在验证旧密码……");
			myprogress.showDialog();
		}
		@Override
		protected Void doInBackground(Void... Params) {
			Connection con = null;
			MD5 md5 = new MD5();
			String sql = "SELECT * FROM UAMemberInfo WHERE Mobile = ? AND PassWord = ?";
			try {
				con = DBUtil.getConnection();
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, tel);
				// The stored password is compared with the MD5 of the typed old password, which is
				// the same hashing update applies to the new one.
				preparedStatement.setString(2, md5.md5(pwdo));
				ResultSet resultSet = preparedStatement.executeQuery();
				if (resultSet.next()) {
					i = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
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
			if (i == 1) {
				// update is started only here, after the old password has matched.
				new update().execute();
			}else{
				Toast.makeText(CipherUpdateActivity.this, "手机号或原密码错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public class update extends AsyncTask<Void, Void, Void>{
		int i = 0;
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(CipherUpdateActivity.this, "正在更改密码……");
			myprogress.showDialog();
		}
		@Override
		protected Void doInBackground(Void... Params) {
			Connection con = null;
			MD5 md5 = new MD5();
			String sql = "UPDATE UAMemberInfo SET PassWord = ? WHERE Mobile = ?;";
			try {
				con = DBUtil.getConnection();
				// Turning off auto-commit lets the change be undone when the affected row count is
				// not exactly one.
				con.setAutoCommit(false);
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, md5.md5(pwd1));
				preparedStatement.setString(2, tel);
				// The row count decides the outcome. A count of 1 commits; 0 (no such phone) or 2
				// (two rows with that phone) rolls back, and onPostExecute reports failure.
				i = preparedStatement.executeUpdate();
				if (i == 1) {
					con.commit();
				}else{
					con.rollback();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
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
			if (i == 1) {
					Toast.makeText(CipherUpdateActivity.this, "密码更新成功", Toast.LENGTH_SHORT).show();
				// Writes "0" under loginFlags in the preferences file "1", then opens
				// StartActivity and finishes this screen.
				SharedPreferences sha = getSharedPreferences("1", MODE_PRIVATE);
				SharedPreferences.Editor edittor = sha.edit();
				edittor.putString("loginFlags", "0");
				edittor.commit();
					Toast.makeText(CipherUpdateActivity.this, "请重新登陆", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(CipherUpdateActivity.this, StartActivity.class);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(CipherUpdateActivity.this, "密码更新失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
