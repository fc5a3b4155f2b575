/*
 * Screen that lists airports for a region and returns the one the user picks. The region name
 * comes from the launching Intent's "place" extra or from the search box. Either way, a GetAirport
 * task queries a remote database over JDBC off the UI thread and fills the shared list that backs
 * the SimpleAdapter. The clickable flag stays false while a task runs, so a second search is
 * ignored until onPostExecute turns it back on. Picking a row copies its name and code into static
 * fields of yudingzuche3 and closes the screen.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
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

public class AirportChooseActivity extends BaseAct implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();// 连接数据库后存放所有数据的地方，临时地方
	private SimpleAdapter adapter; // 适配器对象
	private ListView listView;
	private ImageView back,ivSearch;
	private Connection con;
	private EditText etSearch;
	private myprogressbar progressbar;
	private String place;
	private boolean clickable=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.airportchoose);
		// 绑定控件
		back = (ImageView) findViewById(R.id.back);
		listView = (ListView) findViewById(R.id.listview);
		etSearch =  (EditText) findViewById(R.id.airportchoose_search_et);
		ivSearch =  (ImageView) findViewById(R.id.airportchoose_search_iv);
		ivSearch.setOnClickListener(this);
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// 设定adapter及使用的布局
		adapter = new SimpleAdapter(this, list,
				R.layout.publish_color_list_view, new String[] {
						"AirportName", "AirportCode" }, new int[] {
						R.id.publish_color_list_view_key,
						R.id.publish_color_list_view_value });
		listView.setAdapter(adapter);

		// 从intent传进'地区'
		Intent intent = getIntent();
		place = intent.getStringExtra("place");
		// 得到机场信息
		new GetAirport().execute(place);
		// Set after the task starts, so the search button does nothing until this first load
		// finishes.
		clickable=false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.airportchoose_search_iv:
			// Only the empty string is rejected here, so whitespace-only text still runs a query.
			if(etSearch.getText().toString().equals("")){
				Toast.makeText(AirportChooseActivity.this, "请输入要搜索的省份或者城市", Toast.LENGTH_SHORT)
				.show();
			}
			else{
				if(clickable){
					new GetAirport().execute(etSearch.getText().toString());
					clickable=false;
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The name and code come from the tapped row's views, which the adapter filled from the
		// AirportName and AirportCode keys.
		TextView name = (TextView) view
				.findViewById(R.id.publish_color_list_view_key);
		yudingzuche3.airportname = name.getText().toString();
		TextView code = (TextView) view
				.findViewById(R.id.publish_color_list_view_value);
		yudingzuche3.airportcode = code.getText().toString();
		finish();
	}

	/**
	 * 在后台查询指定地区的机场列表
	 */
	private class GetAirport extends AsyncTask<String, Integer, Integer> {
		// 后台查到的机场，在UI线程上放入list
		private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(AirportChooseActivity.this,
					"正在加载......");
			progressbar.show();
			// Old results are cleared on the UI thread before the query starts, so each search
			// replaces the list instead of appending to it.
			if (list.size() != 0) {
				list.removeAll(list);
				adapter.notifyDataSetChanged();
			}

		};

		/**
		 * Runs on the UI thread even when doInBackground caught an exception. A failed query
		 * therefore shows the same no-data toast as an empty result, and clickable is reset in
		 * both cases.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			list.addAll(rows);
			if (list.size() == 0) {
				Toast.makeText(AirportChooseActivity.this, "后台暂时没有该机场数据，请等待我们完善",
						Toast.LENGTH_SHORT).show();
			}
			listView.invalidate();
			adapter.notifyDataSetChanged();
			progressbar.dismiss();
			clickable=true;
		}
		@Override
		protected Integer doInBackground(String... params) {
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				con = DBUtil.getConnection();
				// Airports match the region when the first five characters of their pathcode equal
				// those of the SYAreaInfo row with the given AreaName. The name is bound as a
				// parameter, not concatenated into the SQL.
				ps = con.prepareStatement("SELECT a.AirportName,a.AirportCode from Airport a,SYAreaInfo b where LEFT(a.pathcode,5)=LEFT(b.pathcode,5) and  b.AreaName=?;");
				// params[0] 为地区名称
				ps.setString(1, params[0]);
				rs = ps.executeQuery();
				while (rs.next()) {
					// 设置Map的数据并且加入到ArrayList
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("AirportName", rs.getString("AirportName"));
					map.put("AirportCode", rs.getString("AirportCode"));
					rows.add(map);
				}
			} catch (Exception e) {
				// Any failure ends the task with whatever rows were read so far, and the finally
				// block still closes the result set, statement and connection.
				return null;
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
					if (con != null) {
						con.close();
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}

	}
}
