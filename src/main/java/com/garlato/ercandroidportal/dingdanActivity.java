/*
 * Shows the orders for the phone number saved as usertelephone in preferences "1". It reloads them
 * each time the screen resumes, so changes made in DindanUpdateActivity appear on return. orders
 * runs the query and turns each row into a map keyed as the adapters bind, and getList runs it off
 * the UI thread and refills arra in place. A tap passes that row's order number and the phone
 * number to DindanUpdateActivity.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * My orders: the logged-in member's orders, newest first. A tapped order opens
 * DindanUpdateActivity, where it is changed, cancelled or paid.
 */
public class dingdanActivity extends BaseAct implements AdapterView.OnItemClickListener {
	private final ArrayList<HashMap<String, Object>> arra = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private String telephone;
	private myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdan_listview);
		// Defaults to "" when nothing has been saved.
		telephone = getSharedPreferences("1", MODE_PRIVATE).getString("usertelephone", "");
		ListView listView = (ListView) findViewById(R.id.listview_dingdan);
		adapter = new dingdanAdapter(this, arra, R.layout.dingdanadapter,
				new String[] { "ordertime", "carrCartime", "givebackCartime", "getcarplace", "orderstatus",
						"ordercash", "applyID" },
				new int[] { R.id.ordertime, R.id.carraCartime, R.id.givebackCartime, R.id.carraCarplace,
						R.id.status, R.id.cash, R.id.dindan_adapter_number });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		findViewById(R.id.dindan_listview_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here also covers the first display, because onResume always follows onCreate.
		new getList().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DindanUpdateActivity.class);
		// applyID is stored as a String, so the cast holds. position matches arra because the
		// adapter reads the same list.
		intent.putExtra("dindanId", (String) arra.get(position).get("applyID"));
		intent.putExtra("telephone", telephone);
		startActivity(intent);
	}

	/** The member's orders, newest first, as the order lists show them. */
	static ArrayList<HashMap<String, Object>> orders(String telephone) throws Exception {
		ArrayList<HashMap<String, Object>> orders = new ArrayList<HashMap<String, Object>>();
		// The connection is opened outside the try, so failing to get one throws straight to the
		// caller. Once open, it is closed in finally even when the query fails.
		Connection con = DBUtil.getConnection();
		try {
			PreparedStatement stmt = con.prepareStatement("select * from ERCPreRentApply where Mobile = ? ORDER BY ApplyTime DESC");
			stmt.setString(1, telephone);
			ResultSet set = stmt.executeQuery();
			while (set.next()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ordertime", set.getString("ApplyTime"));
				map.put("carrCartime", set.getString("ExpectLeaseTime"));
				map.put("givebackCartime", set.getString("ExpectReturnTime"));
				map.put("getcarplace", set.getString("ForwardAddress"));
				// Numbers are stored as strings by appending "", so IsDelete 1 becomes "1".
				map.put("iscancel", set.getInt("IsDelete") + "");
				map.put("applyID", set.getInt("ApplyID") + "");
				int paid = set.getInt("IsOLinePay");
				// IsOLinePay 0 reads as unpaid, 1 as deposit paid, and any other value as fully
				// paid; 2, for example, gives 已付全额.
				map.put("orderstatus", paid == 0 ? "未付款" : paid == 1 ? "已付定金" : "已付全额");
				// The float is turned into text, so 200 shows as "200.0".
				map.put("ordercash", set.getFloat("OnLinePay") + "");
				orders.add(map);
			}
		} finally {
			con.close();
		}
		return orders;
	}

	public class getList extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(dingdanActivity.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			try {
				return orders(telephone);
			} catch (Exception e) {
				e.printStackTrace();
				// null, not an empty list, marks a failed load, and onPostExecute treats it the
				// same as having no orders.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> orders) {
			myprogress.dismiss();
			// Cleared first, so a failed or empty reload does not leave the old orders on screen.
			arra.clear();
			if (orders == null || orders.isEmpty()) {
				Toast.makeText(dingdanActivity.this, "您还没有订单", Toast.LENGTH_SHORT).show();
			} else {
				arra.addAll(orders);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
