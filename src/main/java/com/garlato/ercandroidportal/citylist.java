package com.garlato.ercandroidportal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's cities (SYAreaInfo.AreaName of the rows whose PathCode has three parts). A tap hands the city to the booking screen that
 * opened the list (its static travalcity, without 市) and to preferences "11" cityname (with 市),
 * then closes. citylist serves the day rent; citylist2, 3 and 5 the other bookings.
 */
public class citylist extends BaseAct {
	private List<String> cities = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylist);
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.listcity);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city = cities.get(position);
				if (city.endsWith("市")) {
					city = city.substring(0, city.length() - 1);
				}
				setCity(city);
				getSharedPreferences("11", MODE_PRIVATE).edit().putString("cityname", city + "市").commit();
				finish();
			}
		});
		new getCities().execute();
	}

	/** Hands the chosen city (without 市) to the booking screen. */
	protected void setCity(String city) {
		yudingzuche.travalcity = city;
	}

	class getCities extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(citylist.this, "正在加载城市……");
			myprogress.showDialog();
		}

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> names = new ArrayList<String>();
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				ResultSet rs = con.createStatement().executeQuery("SELECT AreaName FROM SYAreaInfo WHERE PathCode LIKE '%.%.%' ORDER BY PathCode");
				while (rs.next()) {
					names.add(rs.getString(1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (con != null) {
						con.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return names;
		}

		@Override
		protected void onPostExecute(List<String> names) {
			myprogress.dismiss();
			if (names.isEmpty()) {
				Toast.makeText(citylist.this, "亲，网络好像出了问题！", Toast.LENGTH_SHORT).show();
			}
			cities.addAll(names);
			adapter.notifyDataSetChanged();
		}
	}
}
