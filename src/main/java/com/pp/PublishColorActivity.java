/*
 * Shows the color entries of SYDictInfo (rows with DictType 01) in a list and returns the tapped
 * one through static fields. onCreate starts getColor at once. Its background step opens a DBUtil
 * connection, fills list through findColor and closes the connection, and onPostExecute binds
 * DictName and DictValue to the two item TextViews. A tap writes the row's texts to
 * PPCarMessageActivity and PPCarMsgMainActivity and finishes.
 */
package com.pp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PublishColorActivity extends Activity implements OnItemClickListener, OnClickListener {
	/**
	 * Starts empty so the adapter still has data when the load fails.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Opened and closed inside a single getColor run; not used outside it.
	 */
	private Connection con;
	private SimpleAdapter adapter;
	private ListView listView;
	private myprogressbar progressbar;
	private ImageView back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
		setContentView(R.layout.publish_color);
		back = (ImageView)findViewById(R.id.publish_color_back);
		listView = (ListView)findViewById(R.id.publish_color_list); 
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		new getColor().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView name = (TextView)view.findViewById(R.id.publish_color_list_view_key);
		TextView value = (TextView)view.findViewById(R.id.publish_color_list_view_value);
		// colorKey and carColorS receive the DictValue text from the value view, while colorValue
		// receives the DictName text.
		PPCarMessageActivity.colorKey = value.getText().toString();
		PPCarMessageActivity.colorValue = name.getText().toString();
		PPCarMsgMainActivity.carColorS = value.getText().toString();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_color_back:
			finish();
			break;
		}
	}
	
	/**
	 * Returns all rows of the query as maps with DictName and DictValue; on an SQLException the
	 * rows read so far are returned. con must be non-null, because prepareStatement is called on
	 * it directly.
	 */
	public ArrayList<HashMap<String, String>> findColor(Connection con) {
		String sql = "select * FROM SYDictInfo WHERE DictType = 01";
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			PreparedStatement preparedStatement = con.prepareStatement(sql);
			ResultSet resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("DictName", resultSet.getString("DictName"));
				map.put("DictValue", resultSet.getString("DictValue"));
				list.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Loads the colors off the UI thread and binds them when done; the Integer result is always
	 * null and is not used.
	 */
	private class getColor extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PublishColorActivity.this, "正在加载......");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Keys and view ids are paired by position: DictName goes to the key view and
			// DictValue to the value view.
			adapter = new SimpleAdapter(PublishColorActivity.this, list, R.layout.publish_color_list_view, new String[] {"DictName", "DictValue"}, new int[] {R.id.publish_color_list_view_key, R.id.publish_color_list_view_value});
			listView.setAdapter(adapter);
			listView.invalidate();
			adapter.notifyDataSetChanged();
			progressbar.dismiss();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				con = DBUtil.getConnection();
				list = findColor(con);
			} catch (Exception e) {
				// failure leaves the list unchanged; the connection is closed below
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
	}

}
