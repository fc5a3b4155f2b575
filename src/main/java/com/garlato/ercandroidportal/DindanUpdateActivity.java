/*
 * Shows one rental order from the database and lets the user cancel it, change its pickup and
 * return times, or pay a deposit or the full amount. onCreate takes the order id and phone number
 * from the Intent and starts getOrder, which fills the shared fields isPay, isDelete, payMoney and
 * balance; onClick and pay() check these before doing anything. pay() either covers the amount
 * from the account balance and runs update at once, or sends the remainder to AlipayMain through
 * ali(), whose result comes back to handler. updateDindan runs the cancel and time-change
 * statements. Every database call runs in an AsyncTask's doInBackground.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.wheel.view.BirthDateDialogtimepic;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DindanUpdateActivity extends BaseAct implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private View back;
	private TextView dindanBack;
	private TextView getCarTime;
	private TextView returnCarTime;
	private TextView dinjin;
	private TextView quane;
	private TextView type;
	private Button dinjinPay;
	private Button quanePay;
	private Button submit;
	private CheckBox accountBalance;
	
	/**
	 * AvailableMoney of the member whose Mobile equals telephone, loaded by getOrder; if no
	 * account row matches it keeps its previous value, 0 at first.
	 */
	private double balance;
	/**
	 * Mirrors the checkbox; pay() reads it to choose between using the balance first and a purely
	 * online payment.
	 */
	private boolean isAccountBalance = false;
	/**
	 * Part of the current payment charged online: 0 when the balance covers everything, otherwise
	 * amount minus balance; update passes it to payChange with first argument 0.
	 */
	private double payment = 0;
	/**
	 * Whole amount of the current payment before any balance is taken off; update passes it to
	 * payChange with first argument 1.
	 */
	private double payMon = 0;
	private String dindanId;
	private String getTime;
	private String returnTime;
	/**
	 * IsDelete column; 1 greys the buttons, and onClick ignores every action but back.
	 */
	private int isDelete;
	/**
	 * IsOLinePay column; update writes 1 after a deposit and 2 after a full payment, and onClick
	 * and pay() treat 2 as nothing left to pay.
	 */
	private int isPay;
	/**
	 * OnLinePay column; getOrder's onPostExecute derives both displayed amounts from it.
	 */
	private float payMoney;
	private String telephone;
	
	private String paySql = "UPDATE ERCPreRentApply SET IsOLinePay = ? , OnLinePay = ? WHERE ApplyID = ?";
	/**
	 * Cancels the order; run through updateDindan with the order id parsed to int.
	 */
	private String deleteSql = "UPDATE ERCPreRentApply SET IsDelete = 1 ,status=3 WHERE ApplyID = ?";
	private String submitSql = "UPDATE ERCPreRentApply SET ExpectLeaseTime = ?,ExpectReturnTime = ? WHERE ApplyID = ?";
	
	private myprogressbar progressbar;
	/**
	 * Set in onClick before pay() and read later by handler and update, so it must still hold the
	 * same choice when the payment result arrives.
	 */
	private boolean isQuane;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dindan_update);
		
		back = this.findViewById(R.id.dindan_update_back);
		dindanBack = (TextView) this.findViewById(R.id.dindan_update_backorder);
		getCarTime = (TextView) this.findViewById(R.id.dindan_update_getcartime);
		returnCarTime = (TextView) this.findViewById(R.id.dindan_update_returncartime);
		dinjin = (TextView) this.findViewById(R.id.dindan_update_dinjin);
		quane = (TextView) this.findViewById(R.id.dindan_update_quane);
		dinjinPay = (Button) this.findViewById(R.id.dindan_update_dinjinpay);
		quanePay = (Button) this.findViewById(R.id.dindan_update_quanepay);
		type = (TextView) this.findViewById(R.id.dindan_update_type);
		submit = (Button) this.findViewById(R.id.dindan_update_submit);
		accountBalance = (CheckBox) this.findViewById(R.id.dindan_update_acc);
		
		back.setOnClickListener(this);
		dindanBack.setOnClickListener(this);
		getCarTime.setOnClickListener(this);
		returnCarTime.setOnClickListener(this);
		dinjinPay.setOnClickListener(this);
		quanePay.setOnClickListener(this);
		submit.setOnClickListener(this);
		accountBalance.setOnCheckedChangeListener(this);
		
		Intent intent = getIntent();
		// Must be numeric, since onClick and update parse it with Integer.parseInt, while getOrder
		// binds it as a string.
		dindanId = intent.getStringExtra("dindanId");
		telephone = intent.getStringExtra("telephone");
		
		new getOrder().execute();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.dindan_update_back:
			finish();
			break;
		case R.id.dindan_update_backorder:
			// Cancelling is allowed only while nothing is paid and the order is not deleted.
			if(isPay == 0 && isDelete == 0){
				new updateDindan(deleteSql, new Object[]{Integer.parseInt(dindanId)}).execute();
			}
			break;
		case R.id.dindan_update_getcartime:
			if(isDelete == 0){
				getDate(1);
			}
			break;
		case R.id.dindan_update_returncartime:
			if(isDelete == 0){
				getDate(0);
			}
			break;
		case R.id.dindan_update_dinjinpay:
			if(isPay == 0 && isDelete == 0){
				isQuane = false;
				pay();
				new getOrder().execute();
			}
			break;
		case R.id.dindan_update_quanepay:
			// A full payment is allowed from isPay 0 (whole amount) or 1 (top-up after the
			// deposit).
			if(isPay != 2 && isDelete == 0){
				isQuane = true;
				pay();
				new getOrder().execute();
			}
			break;
		case R.id.dindan_update_submit:
			if(isDelete == 0){
				// The time texts are written back unchanged, in the layout that getDate's callback
				// produces.
				new updateDindan(submitSql, new Object[]{getCarTime.getText().toString(), returnCarTime.getText().toString(), Integer.parseInt(dindanId)}).execute();
			}
			break;
		default:
			break;
		}
	}
	
	//得到日期
		public void getDate(final int isGetCarTime) {
			DisplayMetrics dm = new DisplayMetrics(); // 获得屏幕尺寸
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
		    String curDte = null;
		    if (isGetCarTime == 1) {
		    	curDte = getCarTime.getText().toString();
			}else{
				curDte = returnCarTime.getText().toString();
			}
			int[] date = new int[3];
			int[] time = new int[3];
			// Fixed offsets expect text shaped like yyyy-MM-dd HH:mm: characters 0-3 year, 5-6
			// month, 8-9 day, 11-12 hour, 14-15 minute; text shorter than 16 characters throws,
			// and seconds are always seeded as 0.
			date[0] = Integer.parseInt(curDte.substring(0, 4));
			date[1] = Integer.parseInt(curDte.substring(5, 7));
			date[2] = Integer.parseInt(curDte.substring(8, 10));
			time[0] = Integer.parseInt(curDte.substring(11, 13));
			time[1] = Integer.parseInt(curDte.substring(14, 16));
			time[2] = 0;
			BirthDateDialogtimepic timeDialog = new BirthDateDialogtimepic(this,
					new BirthDateDialogtimepic.PriorityListener() {
						@Override
						public void refreshPriorityUI(String year, String month, String day, String hours, String mins) {
							// Rebuilt with the same separators and ":00" seconds, so the offsets
							// above still work when the picker is opened again.
							String timenew = year + "-" + month + "-" + day + " " + hours + ":"+ mins+":"+"00";
							if (isGetCarTime == 1) {
								getCarTime.setText(timenew);
							}else{
								returnCarTime.setText(timenew);
							}
						}
					},
					date[0],
					date[1],
					date[2],
					time[0],
					time[1],
					time[2], width, height, "选择时间");
			Window window = timeDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.dialogstyle);
			timeDialog.setCancelable(true);
			timeDialog.show();
		}

	//支付
	private void pay(){
		String msg,title;
		if (isAccountBalance) {
			if (!isQuane) {
				if (isPay == 0 && isDelete == 0) {
					msg = "青禾租车，定金支付(账户现金已支付部分)，订单号：" + dindanId + ",支付金额：" + dinjin.getText().toString();
					title = "青禾租车，定金支付(账户现金已支付部分)，订单号：" + dindanId;
					payment = Double.parseDouble(dinjin.getText().toString());
					payMon = payment;
					if (balance>=payment) {
						payment=0;
						new update().execute();
					}else{
						payment=payment-balance;
						ali(payment,msg,title);
					}
				}
			} else {
				if (isPay != 2 && isDelete == 0) {
					if (isPay == 1) {
						// Top-up after a deposit: full minus deposit, e.g. 1000.0 - 200.0 = 800.0.
						payment = Double.parseDouble(quane.getText().toString())
								- Double.parseDouble(dinjin.getText().toString());
						msg = "青禾租车，订金补全额 支付(账户现金已支付部分)，订单号：" + dindanId + ",支付金额：" + payment;
						title = "青禾租车，订金补全额 支付(账户现金已支付部分)，订单号：" + dindanId;
						payMon = payment;
						if (balance>=payment) {
							payment=0;
							new update().execute();
						}else{
							payment=payment-balance;
							ali(payment,msg,title);
						}
					} else if (isPay == 0) {
						payment = Double.parseDouble(quane.getText()
								.toString());
						msg = "青禾租车，全额支付(账户现金已支付部分)，订单号：" + dindanId + ",支付金额：" + quane.getText().toString();
						title = "青禾租车，全额支付(账户现金已支付部分)，订单号：" + dindanId;
						payMon = payment;
						if (balance>=payment) {
							payment=0;
							new update().execute();
						}else{
							payment=payment-balance;
							ali(payment,msg,title);
						}
					}
				}
			}
		}else {
			if (!isQuane) {
				if (isPay == 0 && isDelete == 0) {
					msg = "青禾租车，定金支付，订单号：" + dindanId + ",支付金额：" + dinjin.getText().toString();
					title = "青禾租车，定金支付，订单号：" + dindanId;
					payment = Double.parseDouble(dinjin.getText().toString());
					payMon = payment;
					ali(payment,msg,title);
				}
			} else {
				if (isPay != 2 && isDelete == 0) {
					if (isPay == 1) {
						payment = Double.parseDouble(quane.getText().toString())
								- Double.parseDouble(dinjin.getText().toString());
						msg = "青禾租车，订金补全额 支付，订单号：" + dindanId + ",支付金额：" + payment;
						title = "青禾租车，订金补全额 支付，订单号：" + dindanId;
						payMon = payment;
						ali(payment,msg,title);
					} else if (isPay == 0) {
						payment = Double.parseDouble(quane.getText()
								.toString());
						msg = "青禾租车，全额支付，订单号：" + dindanId + ",支付金额：" + quane.getText().toString();
						title = "青禾租车，全额支付，订单号：" + dindanId;
						payMon = payment;
						ali(payment,msg,title);
					}
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Only stores the state; amounts are worked out again on the next pay().
		isAccountBalance = isChecked;
	}
	
	private void ali(double money,String msg,String title) {
		try {
			// handler receives the payment result as a Message, so every outcome is handled there.
			AlipayMain ali = new AlipayMain(DindanUpdateActivity.this,
					handler);
			ali.onAlipay(money, msg, title);
		} catch (Exception e) {
			// Any exception from the payment call shows a message and starts StartActivity; this
			// activity is not finished.
			Toast.makeText(DindanUpdateActivity.this, "出现错误，订单已提交，请放心", Toast.LENGTH_LONG).show();
			startActivity(new Intent(DindanUpdateActivity.this,StartActivity.class));
		}
	}
		
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The status is the text between the first "{" and the first "}", e.g. obj containing
			// {9000} gives 9000; obj without braces makes substring throw.
			String res = (String) msg.obj;
			String status = res.substring(res.indexOf("{") + 1, res
					.indexOf("}"));
			switch (msg.what) {
			case 1:
				// 9000 is the only status that starts update; the other listed codes only show a
				// message, and unlisted codes do nothing.
				if (status.equals("9000")) {
					Toast.makeText(DindanUpdateActivity.this, "支付成功，正在更新订单，请勿离开", Toast.LENGTH_SHORT).show();
					if (isQuane) {// 缴纳全额
						new update().execute();
						type.setText("已支付全额");
					} else {// 只缴定金
						new update().execute();
						type.setText("已支付订金");
					}
				} else if (status.equals("8000")) {
					Toast.makeText(DindanUpdateActivity.this, "正在处理，请等待", Toast.LENGTH_SHORT).show();
				} else if (status.equals("4000")) {
					Toast.makeText(DindanUpdateActivity.this, "订单支付失败，请重试", Toast.LENGTH_SHORT).show();
				} else if (status.equals("6001")) {
					Toast.makeText(DindanUpdateActivity.this, "您已中途取消支付", Toast.LENGTH_SHORT).show();
				} else if (status.equals("6002")) {
					Toast.makeText(DindanUpdateActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	// 查询订单
	private class getOrder extends AsyncTask<Void, Integer, Integer> {
		Connection con = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity-level progressbar field shared with updateDindan; each
			// onPostExecute dismisses whatever that field holds at the time.
			progressbar = new myprogressbar(DindanUpdateActivity.this, "正在加载...");
			progressbar.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				String sql = "SELECT * FROM ERCPreRentApply WHERE ApplyID = ?";
				con = DBUtil.getConnection();
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, dindanId);
				ResultSet resultSet = preparedStatement.executeQuery();
				// No matching row returns null, which makes onPostExecute close the screen.
				if (resultSet.next()) {
					// Concatenating with "" turns a null column into the text "null".
					getTime = resultSet.getObject("ExpectLeaseTime")+"";
					returnTime = resultSet.getObject("ExpectReturnTime")+"";
					isDelete = resultSet.getInt("IsDelete");
					isPay = resultSet.getInt("IsOLinePay");
					payMoney = resultSet.getFloat("OnLinePay");
				} else {
					return null;
				}
				
				// Subquery finds the member by phone; with no matching account, balance is left
				// unchanged and the task still succeeds.
				PreparedStatement ps2 = con.prepareStatement("SELECT AvailableMoney FROM MemberAccounts WHERE MemberID = (SELECT ID FROM UAMemberInfo WHERE Mobile = ?)");
				ps2.setString(1, telephone);
				ResultSet rs2 = ps2.executeQuery();
				if (rs2.next()) {
					balance=rs2.getDouble("AvailableMoney");
				}
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (con!=null) {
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
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 订单没有读到时不显示默认值，关闭本界面
			if (result == null) {
				progressbar.dismiss();
				Toast.makeText(DindanUpdateActivity.this, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Before full payment OnLinePay is taken as the deposit and the full amount is deposit
			// / 0.2, e.g. 200.0 shows 1000.0; after full payment it is the full amount and the
			// deposit is times 0.2. These float texts are later parsed back with
			// Double.parseDouble.
			if (isPay == 0 || isPay == 1) {
				dinjin.setText(payMoney+"");
				quane.setText((payMoney/0.2f)+"");
				if (isPay == 1) {
					dindanBack.setTextColor(Color.parseColor("#888888"));
					dinjinPay.setBackgroundResource(R.drawable.bg_bottom_main_unclick);
					type.setText("已支付定金");
				}
			} else {
				dinjin.setText(payMoney*0.2f+"");
				quane.setText(payMoney+"");
				dindanBack.setTextColor(Color.parseColor("#888888"));
				dinjinPay.setBackgroundResource(R.drawable.bg_bottom_main_unclick);
				quanePay.setBackgroundResource(R.drawable.bg_bottom_main_unclick);
				type.setText("已支付全额");
			}
			getCarTime.setText(getTime);
			returnCarTime.setText(returnTime);
			// Greys every action button; onClick also refuses them through isDelete.
			if (isDelete == 1) {
				dindanBack.setTextColor(Color.parseColor("#888888"));
				dinjinPay.setBackgroundResource(R.drawable.bg_bottom_main_unclick);
				quanePay.setBackgroundResource(R.drawable.bg_bottom_main_unclick);
				submit.setBackgroundResource(R.drawable.bg_bottom_main_unclick);
			}
			progressbar.dismiss();
		}
	}
	// 支付成功更新数据库
	public class update extends AsyncTask<Void,Void,Void>{
		myprogressbar myprogress = null;		
		boolean failed = false;
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(DindanUpdateActivity.this,"正在加载……");
			myprogress.showDialog();
		}
		@Override
		protected Void doInBackground(Void... args) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				PreparedStatement ps = con.prepareStatement("UPDATE ERCPreRentApply SET IsOLinePay=? ,OnLinePay=? WHERE ApplyID = ?");
				// Full payment writes 2 and the full amount even for a top-up, so OnLinePay then
				// holds the whole sum that onPostExecute expects for isPay 2.
				if (isQuane) {
					ps.setInt(1, 2);
					ps.setDouble(2,Double.parseDouble(quane.getText().toString()));
				}else{
					ps.setInt(1, 1);
					ps.setDouble(2,Double.parseDouble(dinjin.getText().toString()));
				}
				ps.setInt(3, Integer.parseInt(dindanId));
				ps.executeUpdate();
				
				//账户现金更变
				PreparedStatement preparedStatement = con.prepareStatement("SELECT id FROM UAMemberInfo WHERE Mobile = ?");
				preparedStatement.setString(1, telephone);
				ResultSet resultSet = preparedStatement.executeQuery();
				if(resultSet.next()){
					// Called twice on the same connection, first argument 0 with payment and 1
					// with payMon; if no member row matches the phone, both calls are skipped
					// while the order update has already run.
					PayUpdataUtil.payChange(con, 0, (float)payment, 0, resultSet.getInt(1));
					PayUpdataUtil.payChange(con, 1,(float) payMon, 0, resultSet.getInt(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, in the order update or in the account change, gives the same
				// message in onPostExecute.
				failed = true;
			}finally{
				if (con!=null) {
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
				Toast.makeText(DindanUpdateActivity.this, "账户出现错误，请联系客服", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(DindanUpdateActivity.this, "支付成功，订单已更新，请查看确认", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Runs one update statement, binding values in order to parameters 1, 2, and so on with
	 * setObject; it returns 1 on success and null on any exception.
	 */
	private class updateDindan extends AsyncTask<Void, Integer, Integer> {
		Object[] values = null;
		Connection con = null;
		String sql = "";
		public updateDindan(String sqlText,Object[] values) {
			sql = sqlText;
			this.values = values;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(DindanUpdateActivity.this, "正在更新...");
			progressbar.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				con = DBUtil.getConnection();
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				for (int i = 0; i < values.length; i++) {
					preparedStatement.setObject(i+1, values[i]);
				}
				// The order is not reloaded afterwards, so isPay and isDelete keep their old
				// values until the next getOrder.
				preparedStatement.executeUpdate();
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
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Toast.makeText(DindanUpdateActivity.this, result == null ? "提交失败！" : "订单已更新", Toast.LENGTH_SHORT).show();
			progressbar.dismiss();
		}
	}
}
