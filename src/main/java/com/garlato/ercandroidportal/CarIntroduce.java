/*
 * Edits a car's description. The text box is filled from the static carintrolduce, and the submit
 * button copies its text and runs send_message. In the background send_message opens a JDBC
 * connection through DBUtil, and saveCarCase updates CarCase in ERCCarinfo for the row whose
 * CarLicense equals CarRegister.Carlicense. On success the text and a flag go into the shared list
 * entry at index i and CarRegister opens; on failure a toast appears and the screen stays.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CarIntroduce extends Activity{
	EditText edittext;
	String text;
	ImageView iv;
	/**
	 * Index of the car entry in myapplication's shared list that receives the saved text.
	 */
	public static int i;
	public static String carintrolduce;
	myprogressbar myprogress;
	/**
	 * Set by the background task and read in onPostExecute; reset in onPreExecute so each submit
	 * starts clean.
	 */
	boolean failed;
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so unsent edits are replaced by the stored
		// static text.
		edittext.setText(carintrolduce);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carintroduce);
		iv	=	(ImageView)	findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarIntroduce.this,CarRegister.class);
				CarIntroduce.this.startActivity(intent);
			}
			
		});
		Button button = (Button) findViewById(R.id.gotoxx);
		edittext = (EditText) findViewById(R.id.getcarplace);
		edittext.setText(carintrolduce);
		button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Read on the UI thread before the task starts, so the background work never
				// touches the view.
				text = edittext.getText().toString();
				new send_message().execute();

			}
		});
	}
	/**
	 * Binds the description and licence into a parameterized update. A failing update is logged
	 * and rethrown so send_message marks the submit failed, while an update that matches zero rows
	 * still counts as success.
	 */
	public void saveCarCase(Connection con) throws SQLException
    {
           String sqlx = "update ERCCarinfo set CarCase=? where CarLicense=?";
           PreparedStatement stmt2 = con.prepareStatement(sqlx);
           stmt2.setString(1, text);
           stmt2.setString(2, CarRegister.Carlicense);
           System.out.println(sqlx);
           try {
			stmt2.executeUpdate();
           } catch (Exception e) {
        	   System.out.println(e.getMessage());
	e.printStackTrace();
	throw e;
           }
           runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	               Toast.makeText(CarIntroduce.this, "您已修改", Toast.LENGTH_LONG).show(); 
	            }

	        });
           System.out.println("cdfcdf");
           stmt2.close();
        
    }
	
	public class send_message extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			
			myprogress	=	new	myprogressbar(CarIntroduce.this,"正在提交……");
			myprogress.showDialog();
			failed = false;
		}
	  @Override
	  protected Void doInBackground(Void... params) {
		  Connection con = null;
		  try
			{
			   con = DBUtil.getConnection();
			   saveCarCase(con);
			}
			catch (Exception e)
			{
			   e.printStackTrace();
			   failed = true;
			}
			finally
			{
			   // Closed in finally so the connection is released whether the update succeeded or
			   // not.
			   if (con != null) { try { con.close(); } catch (SQLException e) { e.printStackTrace(); } }
			}
		  
	    return null;
	  }

	  @Override
	  protected void onPostExecute(Void result) {
	    myprogress.dismiss();
	    if (failed) {
	    	Toast.makeText(CarIntroduce.this, "提交失败！", Toast.LENGTH_LONG).show();
	    	return;
	    }
	    // Brings the in-memory entry in line with the database only after the update succeeded.
	    myapplication.getarraylist().get(i).put("carintrolduceflag", 1);
		myapplication.getarraylist().get(i).put("carintrolduce", text);
		Intent intent = new Intent(CarIntroduce.this,CarRegister.class);
		CarIntroduce.this.startActivity(intent);
		Toast.makeText(CarIntroduce.this, "设置完成！", Toast.LENGTH_LONG).show(); 
	  }
	}
}
