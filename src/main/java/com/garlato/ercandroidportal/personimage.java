/*
 * Collects a name and a mobile number, checks the number's format, then looks it up in the
 * UAMemberInfo table on a background thread while a progress dialog shows. For a known member the
 * text "name phone" goes into the static nametelephone fields of yudingzuche and LongRentActivity,
 * and the screen closes. Otherwise the register screen opens with the number as its telephone
 * extra. The back button and the back key both just finish.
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
import com.altaro.longrent.LongRentActivity;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class personimage extends BaseAct{
	EditText nameEdit,telephoneEdit;
	ImageView backButton;
	/**
	 * Set in doInBackground and closed in its finally block; each lookup opens a new connection.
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

	/**
	 * The pattern needs exactly 11 digits, a three-digit prefix from the listed ranges and then
	 * eight more, so 13812345678 passes and 14612345678 fails at its third digit; the View
	 * argument is not read.
	 */
	public void ok(View view){
		if (!telephoneEdit.getText().toString().matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {	
			Toast.makeText(personimage.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else {
			new checkMember().execute();
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	class checkMember extends AsyncTask<Void, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Any failure here, including no connection, leaves isMember false, so the user is sent to
			// registration.
			try {
				con = DBUtil.getConnection();
				// The number is bound as a parameter rather than joined into the SQL text.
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
			// Shown on the UI thread before the query starts; onPostExecute dismisses it before
			// any navigation.
			myprogress = new myprogressbar(personimage.this, "正在加载……");
			myprogress.showDialog();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			if(isMember){
        		// Name A and number 13812345678 give "A 13812345678"; the name is not checked, so
        		// an empty one leaves a leading space.
        		yudingzuche.nametelephone = nameEdit.getText().toString() + " " +telephoneEdit.getText().toString();
        		LongRentActivity.nametelephone = nameEdit.getText().toString()+" "+ telephoneEdit.getText().toString();
        		finish();
        	}else{
        		// This screen is not finished, so it stays under the register screen in the back
        		// stack.
        		Intent in = new Intent(personimage.this, rigister.class);
        		Toast.makeText(personimage.this, "请注册", Toast.LENGTH_SHORT).show();
				in.putExtra("telephone", telephoneEdit.getText().toString());
        		startActivity(in);
        	}
		}
	}
		
}
