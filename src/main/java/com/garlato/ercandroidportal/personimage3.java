/*
 * Collects a name and a mobile number, validates the number and looks it up in UAMemberInfo off
 * the UI thread while a progress dialog shows. A match stores the "name phone" text in
 * yudingzuche3.nametelephone and closes the screen. No match opens the register screen, passing
 * the number as its telephone extra. The layout is shared with personimage.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class personimage3 extends BaseAct{
	EditText nameEdit,telephoneEdit;
	ImageView backButton;
	/**
	 * Opened anew for every lookup and closed in the finally block of doInBackground.
	 */
	private Connection con;
	private myprogressbar myprogress;
	private boolean isMember = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personimage);
		
		nameEdit = (EditText) findViewById(R.id.shumingzi);
		telephoneEdit = (EditText) findViewById(R.id.shutelephone);
		backButton = (ImageView) findViewById(R.id.fanhui);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void ok(View view){
		// The number must be 11 digits starting with an allowed three-digit prefix; 18012345678
		// passes, while 17012345678 fails because 17 is not listed.
		if (!telephoneEdit.getText().toString().matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {	
			Toast.makeText(personimage3.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else {
			new checkMember().execute();
		}
	}
	class checkMember extends AsyncTask<Void, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(Void... params) {
			// If the connection or the query fails, isMember stays false and the user goes to
			// registration.
			try {
				con = DBUtil.getConnection();
				// The number is passed as a bound parameter instead of being joined into the query
				// text.
				PreparedStatement preparedStatement = con.prepareStatement("select * from UAMemberInfo where Mobile = ?");
				preparedStatement.setString(1, telephoneEdit.getText().toString());
				ResultSet resultSet = preparedStatement.executeQuery();
				if (resultSet.next()) {
					// isMember is only ever set to true, never back to false.
					isMember = true;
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
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the query runs and dismissed first in onPostExecute, ahead of any
			// screen change.
			myprogress = new myprogressbar(personimage3.this, "正在加载……");
			myprogress.showDialog();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			if(isMember){
				// Name A and 13812345678 yield "A 13812345678"; the name is not checked, so it may
				// be empty.
				yudingzuche3.nametelephone = nameEdit.getText().toString()+ " " + telephoneEdit.getText().toString();
				finish();
        	}else{
        		// The current screen stays open beneath the register screen.
        		Intent in = new Intent(personimage3.this, rigister.class);
        		Toast.makeText(personimage3.this, "请注册", Toast.LENGTH_SHORT).show();
				in.putExtra("telephone", telephoneEdit.getText().toString());
        		startActivity(in);
        	}
		}
	}
}
