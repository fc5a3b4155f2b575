/*
 * Collects a name and a mobile number, validates the number and checks UAMemberInfo in the
 * background behind a progress dialog. Unlike the other variants it navigates instead of
 * finishing. A match starts yudingzuche5 with name and telephone extras and also sets its static
 * nametelephone field, while no match opens the register screen. Both the back button and the back
 * key start a new yudingzuche5 rather than closing this screen.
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

public class personimage5 extends BaseAct{
	EditText nameEdit,telephoneEdit;
	ImageView backButton;
	/**
	 * A new connection is opened per lookup and closed in the finally block of doInBackground.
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
				// Starts another yudingzuche5 and leaves this activity in the back stack instead
				// of finishing it.
				Intent intent = new Intent(personimage5.this, yudingzuche5.class);
				startActivity(intent);
			}
		});
	}

	public void ok(View view){
		// Accepts only 11 digits with a listed three-digit prefix, so 13512345678 passes and
		// 12012345678 does not.
		if (!telephoneEdit.getText().toString().matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {	
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else {
			new checkMember().execute();
		}
	}
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the back key never closes this screen on its
		// own.
		Intent intent = new Intent(this, yudingzuche5.class);
		startActivity(intent);
	}
	class checkMember extends AsyncTask<Void, Integer, Integer>{
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Cleared before every lookup, so a number found earlier does not count as a member
			// for a later one.
			isMember = false;
			try {
				con = DBUtil.getConnection();
				// If the connection or the query fails, isMember stays false and the user goes to
				// registration.
				PreparedStatement preparedStatement = con.prepareStatement("select * from UAMemberInfo where Mobile = ?");
				preparedStatement.setString(1, telephoneEdit.getText().toString());
				ResultSet resultSet = preparedStatement.executeQuery();
				if (resultSet.next()) {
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
			myprogress = new myprogressbar(personimage5.this, "正在加载……");
			// Shown before the query starts and dismissed first in onPostExecute, before either
			// screen is launched.
			myprogress.showDialog();
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			if(isMember){
				Intent intentc = new Intent(personimage5.this, yudingzuche5.class);
				// Adds permission flags for URIs, though the extras added below carry only plain
				// strings.
				intentc.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Bundle bundle = new Bundle();
				// The values go both into the extras and, joined with a space, into the static
				// field below, for example "A 13812345678".
				bundle.putString("name", nameEdit.getText().toString());
				bundle.putString("telephone", telephoneEdit.getText().toString());
				intentc.putExtras(bundle);
				yudingzuche5.nametelephone = nameEdit.getText().toString()+ " " + telephoneEdit.getText().toString();
				// This activity is not finished, so the back stack keeps it below the new
				// yudingzuche5.
				startActivity(intentc);
        	}else{
        		// The register screen gets the number as its telephone extra, and this screen
        		// stays beneath it.
        		Intent in = new Intent(personimage5.this, rigister.class);
        		Toast.makeText(personimage5.this, "请注册", Toast.LENGTH_SHORT).show();
				in.putExtra("telephone", telephoneEdit.getText().toString());
        		startActivity(in);
        	}
		}
	}
}
