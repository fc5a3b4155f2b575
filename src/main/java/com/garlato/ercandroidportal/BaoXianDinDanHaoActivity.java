/*
 * Lists the orders placed with the phone number passed in the intent. When one is tapped, its ID
 * and order time go to baoxianActivity. getList runs loadOrders off the UI thread, filling loaded
 * with one map per row, and onPostExecute copies that into the static arra behind the adapter.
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
import android.widget.TextView;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class BaoXianDinDanHaoActivity extends BaseAct implements
		AdapterView.OnItemClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdan_listview);
		listView =(ListView) findViewById(R.id.listview_dingdan);
		
		// telephone and name keep their empty defaults when the intent is missing; telephone
		// filters the query and name is passed on to baoxianActivity.
		Intent i = getIntent();
		if (i != null) {
			telephone = i.getStringExtra("telephone");
			name = i.getStringExtra("name");
		}
		// Each key is bound to the view ID at the same position, so applyID ends up in
		// dindan_adapter_number, which onItemClick reads back.
		adapter = new dingdanAdapter(this, arra,
				R.layout.dingdanadapter,
				new String[] { "ordertime", "carrCartime", "givebackCartime",
						"getcarplace", "orderstatus", "ordercash","applyID" }, new int[] {
						R.id.ordertime, R.id.carraCartime,
						R.id.givebackCartime, R.id.carraCarplace,
						R.id.status, R.id.cash,R.id.dindan_adapter_number });
			
		listView.setAdapter(adapter);
		 listView.setOnItemClickListener(this);
		new getList().execute();
	}
	/**
	 * Scratch values overwritten on every row in loadOrders.
	 */
	String ordertime, carrCartime, getcarplace, 
			orderstatus, ordercash;int applyID;
	String givebackCartime;int iscancel;
	ListView listv;
	/**
	 * Static, so the rows outlive this screen and are shared by every instance; it is cleared
	 * before each refill so rows are not doubled.
	 */
	public static  ArrayList<HashMap<String, Object>> arra = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> loaded = null;
	private myprogressbar myprogress;
	private  ListView listView = null;
	 public  SimpleAdapter adapter=null;
	 	private String telephone = "";
		private String name = "";
	public class getList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(BaoXianDinDanHaoActivity.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Connection con = DBUtil.getConnection();

				loadOrders(con);
				

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			myprogress.dismiss();
			// Rows are replaced only when loaded is non-null; if the first load fails before the
			// query runs, the list stays as it was.
			if (loaded != null) {
				arra.clear();
				arra.addAll(loaded);
				adapter.notifyDataSetChanged();
			}
			}
	}
	/**
	 * Closes the connection it is given in finally, whether or not the query succeeds, so a caller
	 * cannot reuse it.
	 */
	public void loadOrders(Connection con) throws SQLException {

		try {
			String sql = "select * from ERCPreRentApply where Mobile = ? ORDER BY ApplyTime DESC"; 

			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, telephone);
			ResultSet set = stmt.executeQuery();
			loaded = new ArrayList<HashMap<String, Object>>();
			while (set.next()) {
				orderstatus = set.getInt("IsOLinePay") + "";
				ordercash = set.getFloat("OnLinePay") + "";
				ordertime = set.getString("ApplyTime");
				applyID = set.getInt("ApplyID");
				// If the pickup address cannot be read, that column shows 未知 and the row is kept.
				try {
					getcarplace = set.getString("ForwardAddress");// 取车地点
				} catch (Exception e1) {
					getcarplace = "未知";
					e1.printStackTrace();
				}
				carrCartime = set.getString("ExpectLeaseTime");
				iscancel = set.getInt("IsDelete");
				try {
					givebackCartime = set.getString("ExpectReturnTime");// 还车时间
				} catch (Exception e) {
					givebackCartime = "未知";
					e.printStackTrace();
				}

				map = new HashMap<String, Object>();
				map.put("ordertime", ordertime);
				map.put("carrCartime", carrCartime);
				map.put("givebackCartime", givebackCartime);
				map.put("getcarplace", getcarplace);
				map.put("iscancel", iscancel+"");
				map.put("applyID", applyID+"");
				// IsOLinePay 0 means unpaid, 1 deposit paid, and any other value full amount,
				// matching the typeId that AlipayActivity writes.
				if(orderstatus.equals("0")){
					map.put("orderstatus", "未付款");
				}else if(orderstatus.equals("1")){
					map.put("orderstatus", "已付定金");
				}else{
					map.put("orderstatus", "已付全额");
				}
				
				map.put("ordercash", ordercash);
				loaded.add(map);

			}
			stmt.close();
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	 HashMap<String, Object> map=null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Values are read from the tapped row's views and handed over through baoxianActivity's
		// static fields; this screen then finishes.
		TextView number = (TextView) view.findViewById(R.id.dindan_adapter_number);
		baoxianActivity.applyID=number.getText().toString();
		
		TextView date = (TextView) view.findViewById(R.id.ordertime);
		baoxianActivity.dindanDate=date.getText().toString();
		
		baoxianActivity.nametelephone=name;
		
		Intent i=new Intent(BaoXianDinDanHaoActivity.this,baoxianActivity.class);
		startActivity(i);
		finish();
	}
}
