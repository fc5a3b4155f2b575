/*
 * Tops up a member's account: a background task loads the available balance and member ID for the
 * phone number passed in, the entered amount goes to the Alipay helper with handler as its
 * callback, and a success status starts a second task that records the amount through
 * PayUpdataUtil. money, userId and amountText are fields shared between the UI thread and the
 * tasks; insertData relies on userId having been loaded by initData first. Each task opens its own
 * connection and closes it in finally.
 */
package com.garlato.ercandroidportal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class ChongzhiActivity extends BaseAct implements OnClickListener{
	
	private View back;
	private TextView showMoney,msgText;
	private Button submit;
	private EditText editMoney;
	/**
	 * Replaced by the "telephone" intent extra in onCreate, which may be null.
	 */
	private String telephone="";
	/**
	 * Stays 0 when no account row matches or the query fails, so the screen then shows "0.0".
	 */
	private float money=0;
	/**
	 * Stays 0 when no member matches the phone number, and insertData then passes 0.
	 */
	private int userId=0;
	/**
	 * Captured only on submit and parsed again when the payment result arrives, so edits made in
	 * between do not change the recorded amount.
	 */
	private String amountText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge);
		
		showMoney=(TextView) findViewById(R.id.recharge_balance);
		back=findViewById(R.id.recharge_back);
		editMoney=(EditText) findViewById(R.id.recharge_money_no);
		msgText=(TextView) findViewById(R.id.recharge_msg);
		submit=(Button) findViewById(R.id.recharge_submit);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		telephone=getIntent().getStringExtra("telephone");
		System.out.println("telephone = "+telephone);
		// The balance is loaded once per creation and is not refreshed after a top-up.
		new initData().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_back:
			finish();
			break;
		case R.id.recharge_submit:
			amountText=editMoney.getText().toString();
			// Accepts a whole number or one with one or two decimals, e.g. "10", "10.5" or
			// "10.25"; "10.", ".5" and "10.123" are rejected.
			if(!amountText.equals("")&&amountText.matches("^(\\d+\\.\\d{1,2})|(\\d+)$")){
				AlipayMain ali=new AlipayMain(this,handler);
				// The order text carries the phone number and the amount exactly as typed.
				ali.onAlipay(Float.parseFloat(amountText), "示例出行账户充值服务,手机号："+telephone+",充值金额："+amountText, "示例出行账户充值服务");
			}else {
				Toast.makeText(this, "请检查输入哦", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String res=(String) msg.obj;
			// The status is the text between the first "{" and the next "}", e.g. a result
			// containing "{9000}" gives "9000".
			String status=res.substring(res.indexOf("{")+1, res.indexOf("}"));
			// Only what == 1 is handled; other messages are dropped.
			switch (msg.what) {
			case 1:
				// Only 9000 records the top-up; the four other listed codes only show a toast, and
				// unlisted codes do nothing.
				if(status.equals("9000")){
					new insertData(Float.parseFloat(amountText)).execute();
				}else if(status.equals("8000")){
					Toast.makeText(ChongzhiActivity.this, "正在处理，请等待", Toast.LENGTH_SHORT).show();
				}else if(status.equals("4000")){
					Toast.makeText(ChongzhiActivity.this, "订单支付失败，请重试", Toast.LENGTH_SHORT).show();
				}else if(status.equals("6001")){
					Toast.makeText(ChongzhiActivity.this, "您已中途取消支付", Toast.LENGTH_SHORT).show();
				}else if(status.equals("6002")){
					Toast.makeText(ChongzhiActivity.this, "网络连接出错，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};
	private class initData extends AsyncTask<Void, Void, Void>{
		myprogressbar progressbar = null;
		Connection con=null;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				con=DBUtil.getConnection();
				// The balance is looked up through a subquery on the mobile; the second query
				// fetches the same member ID separately so it can be kept in userId.
				String sql="SELECT AvailableMoney FROM MemberAccounts WHERE MemberID = " +
						   "(SELECT ID FROM UAMemberInfo WHERE Mobile = ?)";
				PreparedStatement preparedStatement=con.prepareStatement(sql);
				preparedStatement.setString(1, telephone);
				ResultSet resultSet=preparedStatement.executeQuery();
				if (resultSet.next()) {
					money=resultSet.getFloat(1);
				}
				
				sql="SELECT ID FROM UAMemberInfo WHERE Mobile = ?";
				preparedStatement=con.prepareStatement(sql);
				preparedStatement.setString(1, telephone);
				resultSet=preparedStatement.executeQuery();
				if (resultSet.next()) {
					userId=resultSet.getInt(1);
				}
			} catch (Exception e) {
				// Errors are only printed, and the screen then shows whatever money holds.
				System.out.println(ChongzhiActivity.this.getClass().getName()+" initData:"+e);
			}finally{
				try {
					if(con!=null){
						con.close();
					}
				} catch (Exception e2) {
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(ChongzhiActivity.this, "正在加载...");
			progressbar.show();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread after doInBackground, so money has its loaded
			// value here.
			showMoney.setText(money+"");
			progressbar.dismiss();
		}
	}
	private class insertData extends AsyncTask<Void, Void, Void>{
		myprogressbar progressbar = null;
		Connection con=null;
		private float amount;
		private boolean failed = false;
		
		public insertData(float amount) {
			this.amount=amount;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				con=DBUtil.getConnection();
				// Records the amount for the userId loaded by initData.
				PayUpdataUtil.payChange(con, 0, amount, 0, userId);
			} catch (Exception e) {
				System.out.println(ChongzhiActivity.this.getClass().getName()+" initData:"+e);
				// The only thing that selects the error toast over the success toast.
				failed = true;
			}finally{
				try {
					if(con!=null){
						con.close();
					}
				} catch (Exception e2) {
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(ChongzhiActivity.this, "正在提交...");
			progressbar.show();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressbar.dismiss();
			Toast.makeText(ChongzhiActivity.this, failed ? "账户出现错误，请联系客服" : "充值完成", Toast.LENGTH_SHORT).show();
		}
	}
}
