/*
 * Validates a mobile number, checks it against the member table and loads that number's rental
 * applications, then routes to the order list or to registration. The ok handler starts the
 * checkMember task only after the number passes the pattern. The task's background step opens a
 * connection into the shared con field, sets isMember, and hands that same connection to
 * loadOrders, which closes it. loadOrders publishes its rows through the static
 * BaoXianDinDanHaoActivity.arra field. The intent started afterwards carries only the number and
 * name text.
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
import android.widget.ListView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class personimage6 extends BaseAct {
	EditText nameEdit;
	private Connection con;
	EditText telephoneEdit;
	ListView listv;
	/**
	 * Set true in the background task when the member query returns a row. It starts false and is
	 * never reset here, so an empty or failed lookup leaves it false and sends the user to
	 * registration.
	 */
	private boolean isMember = false;
	ImageView backButton;
	HashMap<String, Object> map = null;
	public ArrayList<HashMap<String, Object>> arra = null;
	/**
	 * Per-row scratch values that loadOrders overwrites on every loop pass; only the maps added to
	 * arra keep each row's data.
	 */
	int applyID;
	int iscancel;
	String orderstatus;
	String ordercash, ordertime, carrCartime, givebackCartime, getcarplace;
private myprogressbar myprogress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personimage);
		nameEdit = (EditText) findViewById(R.id.shumingzi);
		telephoneEdit = (EditText) findViewById(R.id.shutelephone);
		backButton = (ImageView) findViewById(R.id.fanhui);
		
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The back image opens yudingzuche without finishing, so this screen stays
				// underneath it. The hardware back path below does finish.
				Intent intent =new Intent(personimage6.this,yudingzuche.class);
				startActivity(intent);
			}
		
			
		});
	}

	public void ok(View v) {
		// Accepts 11 digits whose first three match a listed prefix. For example, 13812345678
		// passes through 13[0-9] plus eight digits, while 12012345678 fails and only shows the
		// toast.
		if (!telephoneEdit.getText().toString()
				.matches("^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			new checkMember().execute();
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, BaoXianDinDanHaoActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Runs on the background thread with a connection already opened by checkMember. It reads
	 * every application for the entered number, newest ApplyTime first, and the finally block
	 * closes the connection, so the caller must not use it afterwards.
	 */
	public void loadOrders(Connection con) throws SQLException {
		try {
			String sql = "select * from ERCPreRentApply where Mobile = ? ORDER BY ApplyTime DESC";
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, telephoneEdit.getText().toString());
			ResultSet result = stmt.executeQuery();
			// A fresh list is built on each call, so a number with no applications still replaces
			// the static list with an empty one.
			arra = new ArrayList<HashMap<String, Object>>();
			while (result.next()) {
				
				orderstatus = "" + result.getInt("IsOLinePay");
				ordercash = "" + result.getFloat("OnLinePay");
				ordertime = result.getString("ApplyTime");
				applyID = result.getInt("ApplyID");
				// Address and return time fall back to the placeholder text when reading the
				// column throws, so that column cannot abort the load; the other columns have no
				// such guard.
				try {
					getcarplace = result.getString("ForwardAddress");
				} catch (Exception e) {
					getcarplace = "未知";
					e.printStackTrace();
				}
				carrCartime = result.getString("ExpectLeaseTime");
				iscancel = result.getInt("IsDelete");
				try {
					givebackCartime = result.getString("ExpectReturnTime");
				} catch (Exception e) {
					givebackCartime = "未知";
					e.printStackTrace();
				}

				map = new HashMap<String, Object>();

				map.put("ordertime", ordertime);
				map.put("carrCartime", carrCartime);
				map.put("givebackCartime", givebackCartime);
				map.put("getcarplace", getcarplace);
				// Every map value is a string: for example, IsDelete 1 becomes "1" and ApplyID 57
				// becomes "57".
				map.put("iscancel", iscancel + "");
				map.put("applyID", applyID + "");
				// IsOLinePay 0 gives the unpaid label; any other value, such as 2, gives the paid
				// label.
				if (orderstatus.equals("0")) {
					map.put("orderstatus", "未付款");
				} else {
					map.put("orderstatus", "已付款");
				}
				map.put("ordercash", ordercash);

				arra.add(map);
			}
			BaoXianDinDanHaoActivity.arra = arra;
			stmt.close();
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (SQLException ignore) {
				}
		}
	}

	class checkMember extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... arg0) {
			try {

				// The connection is kept in the activity field and passed to loadOrders, which
				// closes it. An exception anywhere here is only printed and leaves isMember as it
				// stood.
				con = DBUtil.getConnection();
				PreparedStatement statement = con
						.prepareStatement("select * from UAMemberInfo where Mobile = ?");
				statement.setString(1, telephoneEdit.getText().toString());
				ResultSet member = statement.executeQuery();
				if (member.next()) {
					isMember = true;
				}
				// Orders are loaded for members and non-members alike, before onPostExecute picks
				// the route.
				loadOrders(con);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogress=new myprogressbar(personimage6.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			// Both routes finish this activity. The member route passes the name field text, a
			// space, and then the number as the name extra.
			if (isMember) {
				Intent intentc = new Intent(personimage6.this,
						BaoXianDinDanHaoActivity.class);
				intentc.putExtra("telephone", telephoneEdit.getText().toString());
				intentc.putExtra("name", nameEdit.getText().toString() + " "
						+ telephoneEdit.getText().toString());
				Toast.makeText(personimage6.this, "请选择对应的订单",
						Toast.LENGTH_SHORT).show();
				startActivity(intentc);
				finish();
			} else {
				Intent in = new Intent(personimage6.this, rigister.class);
				Toast.makeText(personimage6.this, "请注册",
						Toast.LENGTH_SHORT).show();
				in.putExtra("telephone", telephoneEdit.getText().toString());
				startActivity(in);
				finish();
			}
		}
	}
}
