/*
 * Lets the user pick a car brand and then one of its models from the ERCCarModel table, using one
 * list screen with two levels. pid and isModel hold the level: pid -1 with isModel false lists
 * rows whose ParentID is -1, and tapping a brand sets pid to its id and isModel to true so the
 * next load lists that brand's children. Each load or search runs in an AsyncTask that opens a
 * JDBC connection through DBUtil, replaces listData in the background and rebinds a new
 * SimpleAdapter on the UI thread. The final choice is written to static fields of
 * PPCarMessageActivity before the activity finishes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PublishCarBrandActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	private ListView listView;
	/**
	 * Rows of the current level; each map holds "id", "pid" and "name", bound to the three list
	 * item TextViews in that order.
	 */
	private ArrayList<HashMap<String, Object>> listData;
	private SimpleAdapter adapter = null;
	private ImageView back;
	private Button findCarButton;
	private EditText findCarText;
	private myprogressbar myprogress;
	/**
	 * False while brands are shown, true while the models of the chosen brand are shown.
	 */
	private boolean isModel = false;
	/**
	 * ParentID used by the next query; -1 selects the top level.
	 */
	private int pid = -1;

	/**
	 * Brand name kept between the two taps so the model tap can append to it.
	 */
	private String carName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.publish_car_brand_list);

		back = (ImageView) findViewById(R.id.publish_car_brand_list_back);
		findCarButton = (Button) findViewById(R.id.publish_car_brand_list_submit);
		listView = (ListView) findViewById(R.id.publish_car_brand_list_listview);
		findCarText = (EditText) findViewById(R.id.publish_car_brand_list_editview);

		back.setOnClickListener(this);
		findCarButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		try {
			// On a fresh instance listData has not been assigned yet, so this takes the loadList
			// path with pid -1.
			if (listData != null && listData.size() != 0) {
				adapter = new SimpleAdapter(this, listData,
						R.layout.publish_car_brand_listview, new String[] {
								"id", "pid", "name" }, new int[] {
								R.id.publish_car_brand_listview_id,
								R.id.publish_car_brand_listview_pid,
								R.id.publish_car_brand_listview_text });
				listView.setAdapter(adapter);
			} else {
				new loadList().execute();
			}

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_car_brand_list_back:
			// At model level, back returns to the brand list instead of closing; carName is left
			// as is and replaced on the next brand tap.
			if(isModel) {
				isModel = false;
				pid = -1;
				new loadList().execute();
			} else {
				finish();
			}
			break;
		case R.id.publish_car_brand_list_submit:
			if (findCarText.getText().toString() == ""
					&& findCarText.getText().toString() == null) {

			} else {
				// The search covers the level currently shown, through isModel and pid.
				new searchList().execute();
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id is read back from the row's id TextView rather than from listData.
		TextView carId = (TextView) view
				.findViewById(R.id.publish_car_brand_listview_id);
		TextView carText = (TextView) view
				.findViewById(R.id.publish_car_brand_listview_text);
		if (isModel) {
			// For a brand named A and a model named B, carName becomes "A B".
			carName += " "+ carText.getText().toString();
			PPCarMessageActivity.carModelId = carId.getText().toString();
			PPCarMessageActivity.carModelName = carName;
			finish();
		} else {
			isModel = true;
			PPCarMessageActivity.carBrandId = carId.getText().toString();
			carName = carText.getText().toString();
			// The id text came from getInt, so it parses as an integer and becomes the ParentID of
			// the next query.
			pid = Integer.parseInt(carId.getText().toString());
			new loadList().execute();
		}
	}

	/**
	 * Returns every non-deleted row with the given ParentID, sorted by Model, or null when con is
	 * null; on an SQLException the rows gathered so far are returned.
	 */
	public ArrayList<HashMap<String, Object>> findBrandsByPid(Connection con,
			int pid) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		if (con == null) {
			list = null;
		} else {
			try {
				String sql = "select ParentID,Model,id from ERCCarModel where ParentID = ? AND IsDelete = 0 ORDER BY model";
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setInt(1, pid);
				ResultSet resultSet = preparedStatement.executeQuery();
				while (resultSet.next()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Every row gets the constant 1 under "pid", not its ParentID column.
					map.put("pid", 1);
					map.put("id", resultSet.getInt("ID"));
					map.put("name", resultSet.getString("Model"));
					list.add(map);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Searches top-level rows only (ParentID -1) whose Model contains name; returns null when con
	 * is null.
	 */
	public ArrayList<HashMap<String, Object>> findBrandsByName(Connection con,
			String name) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (con == null) {
			list = null;
		} else {
			try {
				String sql = "select ParentID,Model,id from ERCCarModel where ParentID = -1 AND IsDelete = 0 AND Model like ? ORDER BY model";
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				// Wrapping the text in % makes LIKE match it anywhere, so "au" becomes "%au%"; any
				// % or _ the user types also acts as a wildcard.
				preparedStatement.setString(1, "%" + name + "%");
				ResultSet resultSet = preparedStatement.executeQuery();
				while (resultSet.next()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("pid", 1);
					map.put("id", resultSet.getInt("ID"));
					map.put("name", resultSet.getString("Model"));
					list.add(map);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Same search restricted to the children of pid, used at model level.
	 */
	public ArrayList<HashMap<String, Object>> findBrandsByName(Connection con,
			int pid, String name) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (con == null) {
			list = null;
		} else {
			try {
				String sql = "select ParentID,Model,id from ERCCarModel where ParentID = ? AND IsDelete = 0 AND Model like ? ORDER BY model";
				PreparedStatement preparedStatement = con.prepareStatement(sql);
				preparedStatement.setInt(1, pid);
				preparedStatement.setString(2, "%" + name + "%");
				ResultSet resultSet = preparedStatement.executeQuery();
				while (resultSet.next()) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("pid", 1);
					map.put("id", resultSet.getInt("ID"));
					map.put("name", resultSet.getString("Model"));
					list.add(map);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Runs the text search for the current level and shows the result, replacing listData.
	 */
	public class searchList extends AsyncTask<Void, Void, Void> {
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(PublishCarBrandActivity.this,
					"正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				if(isModel) {
					listData = findBrandsByName(con, pid, findCarText.getText().toString());
				} else {
					listData = findBrandsByName(con, findCarText.getText().toString());
				}
			} catch (Exception e) {
				System.out.println(e);
				listData = new ArrayList<HashMap<String, Object>>();
				failed = true;
			} finally {
				// 每次锁定sqlConnection结束后都要释放掉Connection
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
		protected void onPostExecute(Void result) {
			if (failed) {
				Toast.makeText(PublishCarBrandActivity.this, "加载失败，请检测网络连接。。。",
						Toast.LENGTH_SHORT).show();
			}
			// A new adapter is bound on each run because listData is replaced by a new list object
			// rather than changed in place.
			adapter = new SimpleAdapter(PublishCarBrandActivity.this, listData,
					R.layout.publish_car_brand_listview, new String[] { "id",
							"pid", "name" }, new int[] {
							R.id.publish_car_brand_listview_id,
							R.id.publish_car_brand_listview_pid,
							R.id.publish_car_brand_listview_text });
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.invalidate();
			myprogress.dismiss();
		}
	}

	/**
	 * Loads the level given by pid; it is started on create, on a brand tap and when backing out
	 * of model level.
	 */
	public class loadList extends AsyncTask<Void, Void, Void> {
		private boolean failed = false;

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(PublishCarBrandActivity.this,
					"正在加载……");
			myprogress.showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Connection con = null;
			try {
				con = DBUtil.getConnection();
				// If getConnection returns null, listData becomes null without failed being set.
				listData = findBrandsByPid(con, pid);
			} catch (Exception e) {
				System.out.println(e);
				listData = new ArrayList<HashMap<String, Object>>();
				failed = true;
			} finally {
				// 每次锁定sqlConnection结束后都要释放掉Connection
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
		protected void onPostExecute(Void result) {
			if (failed) {
				Toast.makeText(PublishCarBrandActivity.this, "加载失败，请检测网络连接。。。",
						Toast.LENGTH_SHORT).show();
			}
			adapter = new SimpleAdapter(PublishCarBrandActivity.this, listData,
					R.layout.publish_car_brand_listview, new String[] { "id",
							"pid", "name" }, new int[] {
							R.id.publish_car_brand_listview_id,
							R.id.publish_car_brand_listview_pid,
							R.id.publish_car_brand_listview_text });
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.invalidate();
			// The dialog created in onPreExecute is dismissed only after the list is rebound.
			myprogress.dismiss();
		}
	}

}
