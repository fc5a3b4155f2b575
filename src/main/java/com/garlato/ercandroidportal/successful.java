/*
 * Shows the order-confirmation screen: onCreate sets the layout and back button, then starts
 * getList, which looks up the newest application id for the phone number in
 * AlipayActivity.telephone and writes it into the order-number view. The applyid field carries the
 * result from the background query to onPostExecute, and myprogress is created in onPreExecute and
 * dismissed in onPostExecute, so the dialog covers the whole query.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class successful extends BaseAct {
	private myprogressbar myprogress;
	TextView statusText = null;
	TextView orderIdText = null;
	int applyid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersuccessful);
		statusText = (TextView) findViewById(R.id.dindan_status);
		orderIdText = (TextView) findViewById(R.id.dindan_id);
		Button gobacktomain = (Button) findViewById(R.id.gobacktomain);
		gobacktomain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(successful.this,
						StartActivity.class);
				startActivity(intent);

			}
		});
		new getList().execute();
	}

	/**
	 * Runs the JDBC query off the main thread, while onPreExecute and onPostExecute run on the UI
	 * thread, so only they touch views.
	 */
	public class getList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(successful.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				// MAX picks the highest ApplyID stored for this mobile, e.g. ids 12 and 15 give
				// 15, which is displayed as the order number.
				PreparedStatement ps = con
						.prepareStatement("SELECT MAX(ApplyID) from ERCPreRentApply WHERE Mobile=?");
				// 提交订单的手机号
				ps.setString(1, AlipayActivity.telephone);
				ResultSet rs = ps.executeQuery();
				// No order for this mobile still yields one row with SQL NULL, and getInt turns that into 0.
				// If any step throws, applyid stays at -1, and that value is what gets displayed.
				if (rs.next()) {
					applyid = rs.getInt(1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing in finally releases the connection whether or not the query threw.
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

			// The success text is set unconditionally, so it appears even when applyid is still -1
			// or is 0.
			statusText.setText("提交成功");
			orderIdText.setText("订单号：" + applyid);
		}
	}
}
