/*
 * On creation, runs a background task that looks up a member ID by the phone number passed in the
 * intent and calls a stored procedure for that member. A progress dialog is shown before the task
 * starts and dismissed when it finishes, whether or not the database work succeeded.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ZhongjiangActivity extends BaseAct {

	private myprogressbar progressbar;
	private String mobile;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhongjiang);
		Intent intent = getIntent();
		// The phone number comes from the "telephone" extra; if that extra is absent, the query
		// matches on null.
		mobile = intent.getStringExtra("telephone");
		new upload().execute();
	}

	private class upload extends AsyncTask<Void, Integer, Integer> {
		Connection con = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(ZhongjiangActivity.this,
					"正在存入奖金...");
			progressbar.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				String sql = "SELECT ID FROM UAMemberInfo WHERE Mobile = ? ";
				con = DBUtil.getConnection();
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setString(1, mobile);
				ResultSet resultSet = preparedStatement.executeQuery();
				// If no member matches, userId keeps its current value, which is 0 on first use,
				// and the procedure is still called with it.
				if (resultSet.next()) {
					userId = resultSet.getInt(1);
				}
				CallableStatement calstatementw = con
						.prepareCall("{call UP_APP_ERCMemberPayChange(0,0.01,1,?)}");
				calstatementw.setInt(1, userId);
				calstatementw.execute();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection is closed on every path, including after a failed query or
				// procedure call.
				if (con != null) {
					try {
						con.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// The result is always null; onPostExecute uses completion only to dismiss the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressbar.dismiss();
		}

	}
}
