/*
 * Takes payment for a rental order. The user picks deposit or full amount and may choose to draw
 * on account cash. A background task then looks up the newest application ID and the account
 * balance for the static telephone. inAlipay works out how much is left to pay: if the balance
 * covers it, the database update runs at once; otherwise the rest goes to AlipayMain, whose result
 * comes back through handler. A 9000 status starts the update task, which records the payment type
 * and amount and, when account cash was used, adjusts the account through PayUpdataUtil.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.demo.AlipayMain;
import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.PayUpdataUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AlipayActivity extends BaseAct implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private boolean isAll = true;// true表示全款，false表示定金
	private Button type, submit, noSubmit;
	private View back;
	private myprogressbar myprogress;
	private TextView money, typeText;
	private int applyID = 0;
	/**
	 * Changes together with isAll when the type button is pressed; update writes it into
	 * IsOLinePay.
	 */
	private int typeId = 2;// 1表示定金，2表示全额
	private CheckBox accountBalance;// 账户现金
	private boolean isAccountBalance = false;// 判断是否选择使用账户现金
	private double balance = 0;// 账户现金数额,从数据库获取
	private double payment = 0;// 需通过支付宝支付的金额

	private double payMoney = 0;// 订单应付总金额

	/**
	 * Static inputs read in onCreate, so they must hold values before this screen starts; dinjin
	 * and quane are parsed as numbers when paying.
	 */
	public static String telephone;
	public static String quane;
	public static String dinjin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhifu_alipay);
		type = (Button) findViewById(R.id.zhifu_alipay_type);
		typeText = (TextView) findViewById(R.id.zhifu_alipay_typetext);
		submit = (Button) findViewById(R.id.zhifu_alipay_submit);
		back = findViewById(R.id.zhifu_alipay_back);
		money = (TextView) findViewById(R.id.zhifu_alipay_money);
		noSubmit = (Button) findViewById(R.id.zhifu_alipay_false);
		accountBalance = (CheckBox) findViewById(R.id.zhifu_alipay_ccountbalance);

		type.setOnClickListener(this);// 订金or全额
		submit.setOnClickListener(this);// 支付宝
		back.setOnClickListener(this);// 返回
		noSubmit.setOnClickListener(this);// 不支付
		accountBalance.setOnCheckedChangeListener(this);
		// With no full amount given, it is derived as the deposit divided by 0.2 and truncated to
		// an int, so a deposit of 100 gives 500.
		if (quane == null || quane.equals("")) {
			quane = (int) (Double.parseDouble(dinjin) / 0.2) + "";
		}
		money.setText(quane);
		if (dinjin == null || dinjin.equals("")) {
			Toast.makeText(this, "账户出现错误，请联系客服", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifu_alipay_back:// 返回
			finish();
			break;
		case R.id.zhifu_alipay_type:// 订金or全额
			// The button text names the option a press would switch to, while typeText names the
			// one now chosen.
			if (isAll) {// 全额，切回为定金
				type.setText("全  款");
				typeText.setText("定金");
				isAll = false;
				money.setText(dinjin);

				typeId = 1;
			} else {
				type.setText("定  金");
				typeText.setText("全款");
				isAll = true;
				// Same fallback as in onCreate, so the full amount shown is derived from the
				// deposit when none was supplied.
				if (quane == null || quane.equals("")) {
					quane = (int) (Double.parseDouble(dinjin) / 0.2) + "";
				}
				money.setText(quane);
				typeId = 2;
			}
			break;
		// Leaves without paying: nothing is written to the database here, only StartActivity is
		// opened.
		case R.id.zhifu_alipay_false:// 不支付
			Toast.makeText(this, "订单已提交", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
			break;
		case R.id.zhifu_alipay_submit:// 支付宝
			// A fresh task is created on each press because an AsyncTask instance can only be
			// executed once.
			new submit().execute();
			break;

		}
	}

	/**
	 * 获取账户信息
	 */
	public class submit extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(AlipayActivity.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				PreparedStatement ps0;
				// The highest ApplyID for this phone is taken as the order being paid; with no
				// matching rows max returns NULL, which getInt reads as 0.
				String sql = "select max(ApplyID) ApplyID from ERCPreRentApply where Mobile = ?";
				ps0 = con.prepareStatement(sql);
				ps0.setString(1, telephone);
				ResultSet rs0 = ps0.executeQuery();
				if (rs0.next()) {
					applyID = rs0.getInt("ApplyID");
				}
				// 获取账户现金
				PreparedStatement ps1 = con
						.prepareStatement("SELECT AvailableMoney FROM MemberAccounts WHERE MemberID = (SELECT ID FROM UAMemberInfo WHERE Mobile = ?)");
				ps1.setString(1, telephone);
				ResultSet rs1 = ps1.executeQuery();
				if (rs1.next()) {
					balance = rs1.getDouble("AvailableMoney");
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

			// inAlipay runs here on the UI thread, after doInBackground has filled in applyID and
			// balance.
			myprogress.dismiss();
			// 支付宝
			inAlipay();
		}

	}

	/**
	 * 发起支付进入支付宝
	 */
	private void inAlipay() {
		// In every branch payMoney keeps the whole amount due, while payment is cut down to what
		// Alipay must still collect.
		if (isAccountBalance) {// 选择使用账户现金
			if (isAll) {// 全额
				payment = Double.parseDouble(quane);
				payMoney = payment;
				// If the balance covers the amount, payment is set to 0 and the update task runs
				// at once without opening Alipay.
				if (balance >= payment) {// 账户现金足够扣款，无需第三方支付
					payment = 0;
					new update().execute();
				} else {// 账户现金不够扣款，部分第三方支付
					// Only the shortfall goes to Alipay: with a full amount of 500 and a balance
					// of 120, payment becomes 380 while payMoney stays 500.
					payment = payment - balance;
					String msg = "示例租赁，全额支付(账户现金已支付部分)，手机：" + telephone
							+ "，订单号：" + applyID;
					String title = "示例租赁 " + "全额支付(账户现金已支付部分) " + "订单号:"
							+ applyID;
					pay(payment, msg, title);
				}
			} else {// 订金
				payment = Double.parseDouble(dinjin);
				payMoney = payment;
				if (balance >= payment) {// 账户现金足够扣款，无需第三方支付
					payment = 0;
					new update().execute();
				} else {// 账户现金不够扣款，部分第三方支付
					payment = payment - balance;
					String msg = "示例租赁，订金支付(账户现金已支付部分)，手机：" + telephone
							+ "，订单号：" + applyID;
					String title = "示例租赁 " + "订金支付 " + "(账户现金已支付部分)订单号:"
							+ applyID;
					pay(payment, msg, title);
				}
			}

		} else {// 不使用账户现金
			if (isAll) {// 全额支付
				payment = Double.parseDouble(quane);
				payMoney = payment;
				String msg = "示例租赁，全额支付，手机：" + telephone
						+ "，订单号：" + applyID;
				String title = "示例租赁 " + "全额支付 " + "订单号:" + applyID;
				pay(payment, msg, title);
			} else {// 定金支付
				payment = Double.parseDouble(dinjin);
				payMoney = payment;
				String msg = "示例租赁，订金支付，手机：" + telephone
						+ "，订单号：" + applyID;
				String title = "示例租赁 " + "订金支付 " + "订单号:" + applyID;
				pay(payment, msg, title);
			}
		}
	}
	
	/**
	 * An exception thrown while starting AlipayMain is caught here, shown as a toast and followed
	 * by a return to StartActivity; normal results arrive later through handler.
	 */
	private void pay(double money, String msg, String title){
		try {
			//支付宝
			new AlipayMain(this, handler).onAlipay(money,msg,title);
		} catch (Exception ex) {

			Toast.makeText(this, "出现错误，订单已提交，请放心", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, StartActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 处理支付宝支付后的返回结果(从返回值中取出状态码)
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The status code is the text between the first { and the first } of the result, so a
			// result holding {9000} gives 9000.
			String result = (String) msg.obj;
			String resultStatus = result.substring(
					result.indexOf("{") + 1,result.indexOf("}"));
			// Only messages whose what is 1 are handled; any other message is ignored.
			switch (msg.what) {
			case 1:
				if (resultStatus.equals("9000")) {
					// 支付成功，更新数据库信息
					Toast.makeText(AlipayActivity.this, "支付成功，正在更新订单，请勿离开",
							Toast.LENGTH_SHORT).show();
					// Only this status leads to the database update; each other branch shows its
					// toast, if any, and returns to StartActivity.
					new update().execute();
				} else if (resultStatus.equals("8000")) {
					Toast.makeText(AlipayActivity.this, "正在处理，请等待",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(AlipayActivity.this,
							StartActivity.class);
					startActivity(intent);
				} else if (resultStatus.equals("4000")) {
					Toast.makeText(AlipayActivity.this, "订单支付失败，请重试",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(AlipayActivity.this,
							StartActivity.class);
					startActivity(intent);
				} else if (resultStatus.equals("6001")) {
					Toast.makeText(AlipayActivity.this, "您已中途取消支付",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(AlipayActivity.this,
							StartActivity.class);
					startActivity(intent);
				} else if (resultStatus.equals("6002")) {
					Toast.makeText(AlipayActivity.this, "网络连接出错，请检查网络",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(AlipayActivity.this,
							StartActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(AlipayActivity.this,
							StartActivity.class);
					startActivity(intent);
				}

				break;

			}
		};

	};

	/**
	 * Only the flag is stored; inAlipay and update read it later to decide whether account cash is
	 * involved.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 使用账户现金
		isAccountBalance = isChecked;
	}

	/**
	 * 更新数据库
	 */
	public class update extends AsyncTask<Void, Void, Void> {
		/**
		 * Set by any exception in doInBackground and read in onPostExecute to choose which message
		 * to show.
		 */
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(AlipayActivity.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				PreparedStatement ps0;
				String sql = "UPDATE ERCPreRentApply SET IsOLinePay=? ,OnLinePay=? WHERE ApplyID = ?";
				ps0 = con.prepareStatement(sql);
				// typeId goes into IsOLinePay. payMoney, the whole amount due rather than the part
				// sent to Alipay, goes into OnLinePay after being narrowed to float precision.
				ps0.setInt(1, typeId);
				ps0.setDouble(2, (float) payMoney);
				ps0.setInt(3, applyID);

				ps0.executeUpdate();

				if (isAccountBalance) {// 使用账户现金时，更新账户现金数据库
					PreparedStatement ps1 = con
							.prepareStatement("SELECT id FROM UAMemberInfo WHERE Mobile = ?");
					ps1.setString(1, telephone);
					ResultSet rs1 = ps1.executeQuery();
					// With no member row for the phone, no account change is made and the order
					// update alone stands.
					if (rs1.next()) {
						//支付剩余部分
						PayUpdataUtil.payChange(con, 0, (float)payment, 0, rs1.getInt(1));
						//记录
						PayUpdataUtil.payChange(con, 1, (float)payMoney, 0, rs1.getInt(1));						
					}
				} 

			} catch (Exception e) {
				e.printStackTrace();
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
		protected void onPostExecute(Void result) {

			myprogress.dismiss();

			if (failed) {
				Toast.makeText(AlipayActivity.this, "账户出现错误，请联系客服", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AlipayActivity.this, "支付成功，订单已更新，请查看确认",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(AlipayActivity.this, "订单已更新", Toast.LENGTH_SHORT).show();
			}
			// Whether or not the update failed, the user is taken back to StartActivity.
			Intent intent = new Intent(AlipayActivity.this, StartActivity.class);
			startActivity(intent);

		}

	}

}
