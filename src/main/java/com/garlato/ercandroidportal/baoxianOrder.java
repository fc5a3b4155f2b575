/*
 * Lists the orders for the phone number passed in the "telephone" extra, loading them in a
 * background task through dingdanActivity.orders. Each row shows the order time, pickup and return
 * times, the place and the order number. The refresh button starts the same task again, and the
 * add button opens baoxianActivity. arra is the list the adapter reads, so each load replaces its
 * contents in place and then notifies the adapter.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The member's orders (extra "telephone") for an accident claim; add opens the claim form
 * (baoxianActivity), refresh reloads the list.
 */
public class baoxianOrder extends BaseAct implements View.OnClickListener {
	/**
	 * The adapter keeps this list, so it is only cleared and refilled, never replaced.
	 */
	private final ArrayList<HashMap<String, Object>> arra = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private TextView hint;
	private String telephone;
	private myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baoxianorder);
		// This may be null if the extra is missing; it goes straight into the query as the Mobile
		// to match.
		telephone = getIntent().getStringExtra("telephone");
		hint = (TextView) findViewById(R.id.baoxianorder_text);
		adapter = new dingdanAdapter(this, arra, R.layout.baoxiandingdanadapter,
				new String[] { "ordertime", "carrCartime", "givebackCartime", "getcarplace", "applyID" },
				new int[] { R.id.ordertime, R.id.carraCartime, R.id.givebackCartime, R.id.carraCarplace,
						R.id.baoxiandindan });
		((ListView) findViewById(R.id.listview_dingdan)).setAdapter(adapter);
		findViewById(R.id.baoxianorder_back).setOnClickListener(this);
		findViewById(R.id.dindan_listview_shuaxin).setOnClickListener(this);
		findViewById(R.id.baoxianorder_add).setOnClickListener(this);
		new getList().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baoxianorder_back:
			finish();
			break;
		case R.id.dindan_listview_shuaxin:
			new getList().execute();
			break;
		case R.id.baoxianorder_add:
			startActivity(new Intent(this, baoxianActivity.class));
			break;
		}
	}

	public class getList extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(baoxianOrder.this, "正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			try {
				return dingdanActivity.orders(telephone);
			} catch (Exception e) {
				e.printStackTrace();
				return new ArrayList<HashMap<String, Object>>();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> orders) {
			myprogress.dismiss();
			arra.clear();
			arra.addAll(orders);
			adapter.notifyDataSetChanged();
			// Example: 3 orders give "共3个订单，点击添加报险", and none gives the no-orders text.
			hint.setText(orders.isEmpty() ? "您还没有订单" : "共" + orders.size() + "个订单，点击添加报险");
		}
	}
}
