/*
 * Resets a password by SMS. The captcha button makes a six-digit code, remembers which phone
 * number asked for it and queues an SMS row. The submit button, once the code and phone match,
 * makes a six-digit password, queues an SMS with it and writes its MD5 hash for that mobile in one
 * transaction. Both actions run through the submit task, and isSubmit picks the branch; cap,
 * capTel and pwd are fields shared between the click handler and the task.
 */
package com.garlato.ercandroidportal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.MD5;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Random;

public class CipherRetrieveActivity extends BaseAct implements OnClickListener{
	
	private View back;
	private EditText telephone, captcha;
	private Button submit, getCaptcha;
	private myprogressbar myprogress;
	/**
	 * Source for both the verification codes and the new passwords.
	 */
	Random random = new SecureRandom();
	private String pwd = "";
	private String cap = "";
	// 收到验证码的手机号
	private String capTel = "";
	/**
	 * Set just before each task starts; the task reads it in onPreExecute, doInBackground and
	 * onPostExecute to pick dialog text, statements and toast.
	 */
	private boolean isSubmit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cipher_retrieve);
		
		back = findViewById(R.id.cipher_retrieve_back);
		telephone	  =(EditText)findViewById(R.id.cipher_retrieve_telephone);
		submit 			= (Button) findViewById(R.id.cipher_retrieve_submit);
		getCaptcha = (Button) findViewById(R.id.cipher_retrieve_getcaptcha);
		captcha 		= (EditText) findViewById(R.id.cipher_retrieve_captcha);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		getCaptcha.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// 后退
		case R.id.cipher_retrieve_back:
			this.finish();
			break;
		// 获取验证码
		case R.id.cipher_retrieve_getcaptcha:
			
			String telephoneText = telephone.getText().toString();
			// Accepts 11 digits whose prefix is in the listed groups, e.g. 13812345678.
			if (telephoneText != null && telephoneText.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
				isSubmit = false;
				// 生成新的验证码
				cap = getNewPwd();
				capTel = telephoneText;
				// 发送验证码短信
				new submit().execute();
			} else {
				// 提示信息
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		// 提交
		case R.id.cipher_retrieve_submit:
			
			String telephoneText1 = telephone.getText().toString();
			if (telephoneText1 != null && telephoneText1.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
				// 尚未发送验证码，或手机号不是收到验证码的号码时不允许提交
				if (!cap.equals("") && captcha.getText().toString().equals(cap) && telephoneText1.equals(capTel)) {
					// Only reached when a code was sent, the typed code equals it and the phone
					// equals the number that received it.
					isSubmit = true;
					// 获取新的密码
					pwd = getNewPwd();
					// 提交修改密码信息
					new submit().execute();
				} else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			} else {
				// 提示信息
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	
	
	// 生成6位数密码
	private String getNewPwd() {
		// nextInt(999999) gives 0 to 999998, and the loop redraws below 100000, so the result is
		// always six digits from 100000 to 999998.
		int i = random.nextInt(999999);
		while (i < 100000) {
			i = random.nextInt(999999);
		}
		return i + "";
	}

	public class submit extends AsyncTask<Void, Void, Void> {

		/**
		 * Set to 1 only after commit succeeds; any exception leaves it 0 and shows the failure
		 * toast.
		 */
		int i=0;

		@Override
		protected void onPreExecute() {
			// 修改密码 弹出数据提交的Progress
			if (isSubmit) {
				myprogress = new myprogressbar(CipherRetrieveActivity.this, "正在修改密码……");
			}
			// 发送验证码 弹出数据提交的Progress
			else {
				myprogress = new myprogressbar(CipherRetrieveActivity.this, "正在发送验证码……");
			}
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			String sql = "UPDATE UAMemberInfo SET PassWord = ? WHERE Mobile = ?;";
			String sms = "insert into ERCSmsInformation(MobileNum,Message,Status,CreateTime,CreateUser,ServiceType) values(?,?,0,GETDATE(),0,'APP')";
			Connection con = null;
			MD5 md5 = new MD5();

			try {
				con = DBUtil.getConnection();
				// 短信与新密码一起提交，失败时都不生效
				con.setAutoCommit(false);
				// 创建SQL预处理语句
				PreparedStatement pre = null;
				if (isSubmit) {
					// 短信服务Sql语句的执行
					pre = con.prepareStatement(sms);
					// The recipient is the current text of the phone field.
					pre.setString(1, telephone.getText().toString());
					pre.setString(2, "这是 示例出行 找回密码系统，您的临时密码为：" + pwd + ",请及时更改");
					pre.executeUpdate();
					//执行找回密码SQL语句
					pre = con.prepareStatement(sql);
					// The database stores the MD5 of pwd, while the SMS queued above carries pwd
					// itself.
					pre.setString(1, md5.md5(pwd));
					pre.setString(2, telephone.getText().toString());
					pre.executeUpdate();
				} else {
					// 短信服务Sql语句的执行
					pre = con.prepareStatement(sms);
					pre.setString(1, telephone.getText().toString());
					pre.setString(2, "这是 示例出行 找回密码验证短信，验证码：" + cap);
					pre.executeUpdate();
				}
				con.commit();
				i = 1;
			} catch (Exception e) {
				// 异常输出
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
			if (i != 1) {
				Toast.makeText(CipherRetrieveActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
			} else if (isSubmit) {
				Toast.makeText(CipherRetrieveActivity.this, "密码已更改,请查收短信", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CipherRetrieveActivity.this, "验证码已发送,请查收短信", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super, so the system back key never closes this screen; only the back view
		// in the corner does.
		Toast.makeText(this, "密码找回完毕了吗？返回请点击左上角", Toast.LENGTH_SHORT).show();
	}
}
