/*
 * Lists the cars owned by the user whose phone number is in the static telephone field. Every
 * onResume starts an initData task. onPreExecute shows a progress bar, and doInBackground opens a
 * JDBC connection through DBUtil. getData then looks up the user's ERCCode by mobile number and
 * loads that code's cars joined with their model names into the task's own list. onPostExecute, on
 * the UI thread, copies those rows into data and binds a fresh SimpleAdapter. Tapping a row passes
 * that row's displayed identifiers, with the phone number, to PPCarMsgMainActivity.
 */
package com.pp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.loginActivity;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PPCarListActivity extends Activity implements OnItemClickListener,
		OnClickListener {
	private View back;
	private View add;
	private View zuche;
	private TextView text;

	private ListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	private myprogressbar progressbar; // 自定义程序进度进度条
	/**
	 * Shared by every instance and written from outside this class. A null or empty value is
	 * treated as not logged in in onResume, and it is the key for the ERCCode lookup.
	 */
	public static String telephone = ""; // 电话号码

	// 定义常量数组

	private static final String[] FROM = { "status", "model", "money",
			"carNum", "gear", "year", "carNumber" };

	/**
	 * Parallel to FROM: key i is shown in view i. So "carNum" (CarLicense) goes to the _carnumber
	 * view, and "carNumber" (the CarNumber column) goes to the _carid view.
	 */
	private static final int[] TO = { R.id.pp_carlist_adapter_status,
			R.id.pp_carlist_adapter_model, R.id.pp_carlist_adapter_money,
			R.id.pp_carlist_adapter_carnumber, R.id.pp_carlist_adapter_gear,
			R.id.pp_carlist_adapter_year, R.id.pp_carlist_adapter_carid };

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pp_carlist);

		this.back = this.findViewById(R.id.pp_carlist_back);
		this.add = this.findViewById(R.id.pp_carlist_add);
		this.zuche = this.findViewById(R.id.pp_carlist_9ezhushou);
		this.text = (TextView) this.findViewById(R.id.pp_carlist_text);
		this.listView = (ListView) this.findViewById(R.id.pp_carlist_list);

		this.back.setOnClickListener(this);
		this.add.setOnClickListener(this);
		this.zuche.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		System.out.println("初始化");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("List onResume");
		// 如果telephone为空 则回到登录界面
		if (telephone == null || telephone.equals("")) {
			this.startActivity(new Intent(this, loginActivity.class));
		}
		// Reloading on every resume lets cars added or edited on other screens show up when this
		// screen is shown again.
		new initData().execute(); // 装载View数据
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.pp_carlist_back:
			this.finish();
			break;
		case R.id.pp_carlist_add:
			intent = new Intent(this, PPCarMessageActivity.class);
			// The receiving screen must read this exact key spelling.
			intent.putExtra("stauts", 1);
			intent.putExtra("telephone", PPCarListActivity.telephone);
			this.startActivity(intent);
			break;
		case R.id.pp_carlist_9ezhushou:
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("http://download.carshare.example/ERCAndroidClient.apk"));
			this.startActivity(intent);
			break;
		}
	}

	// 绑定的ListView点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Because of the FROM/TO pairing, this view holds the CarLicense value and the carid view
		// holds the CarNumber column. Those are the texts sent as "carNumber" and "carID".
		TextView carNumber = (TextView) view
				.findViewById(R.id.pp_carlist_adapter_carnumber);
		TextView carID = (TextView) view
				.findViewById(R.id.pp_carlist_adapter_carid);
		Intent intent = new Intent(this, PPCarMsgMainActivity.class);
		intent.putExtra("carNumber", carNumber.getText().toString());
		intent.putExtra("carID", carID.getText().toString());
		intent.putExtra("telephone", PPCarListActivity.telephone);
		this.startActivity(intent);
	}

	// 数据库数据
	private class initData extends AsyncTask<Void, Integer, Integer> {
		/**
		 * State for a single run: rows is filled off the UI thread and only copied into data in
		 * onPostExecute, so the adapter's list changes only on the UI thread.
		 */
		Connection connection = null;
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		boolean failed = false;

		// 获得数据
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				connection = DBUtil.getConnection();
				getData(connection, rows);
				System.out.println("doInBackground");
			} catch (Exception e) {
				// Any exception, including a failed connection or query, marks the run as failed.
				// The finally block closes the connection whether or not getData succeeded.
				System.err.println(this.getClass().getName() + ":"
						+ e.getMessage());
				failed = true;
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			// The return value is unused; onPostExecute checks failed instead.
			return null;
		}

		// 显示等待图片
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PPCarListActivity.this, "正在加载....");
			progressbar.show();
		}

		// 显示车辆列表
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// On failure the previously shown list and text are kept and only a toast is added.
			if (failed) {
				progressbar.dismiss();
				Toast.makeText(PPCarListActivity.this, "加载失败，请检测网络连接。。。",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Replaces the contents of the same list object that the new adapter below is built
			// on.
			data.clear();
			data.addAll(rows);
			System.out.println("data.size():" + data.size());
			if (data == null || data.size() == 0 || data.isEmpty()) {
				PPCarListActivity.this.text.setText("您还没有车辆哦!");
			} else {
				PPCarListActivity.this.text.setText("");
			}
			adapter = new SimpleAdapter(PPCarListActivity.this, data,
					R.layout.pp_carlist_adapter, FROM, TO);
			listView.setAdapter(adapter);
			listView.invalidate(); // 重新绘制列表
			adapter.notifyDataSetChanged(); // 重新刷新数据
			adapter.notifyDataSetInvalidated(); // 重新刷新数据
			progressbar.dismiss(); // 关闭进度条
		}
	}

	// 获得数据
	private void getData(Connection con, ArrayList<HashMap<String, Object>> data)
			throws Exception {
		// Inner join on carmodel = m.id, so only cars with a matching model row are returned. The
		// Model null check below handles a null model name.
		String carsSql = "select m.Model,f.CarNumber,f.DLeasePrice,f.CarLicense,f.UseAge,f.IsAutoGear,f.AuditResult from ERCCarInfotest f , ERCCarModel m where  f.ERCCode = ? and f.carmodel=m.id ";
		String ercCodeSql = "SELECT ERCCode FROM ERCBasicInfo WHERE regmobile = ?";

		String erccode = "";
		PreparedStatement ps = con.prepareStatement(ercCodeSql);
		ps.setString(1, telephone);
		ResultSet rS = ps.executeQuery();
		// Only the first matching row is used. If none matches, erccode keeps its initial value
		// and the car query still runs with it.
		if (rS.next()) {
			erccode = rS.getString(1);
		}
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		preparedStatement = con.prepareStatement(carsSql);

		preparedStatement.setString(1, erccode);
		resultSet = preparedStatement.executeQuery();

		// initData always passes its non-null rows list, so in practice the else branch runs and
		// empties it before filling.
		if (data == null) {
			data = new ArrayList<HashMap<String, Object>>();
		} else {
			if (data.size() != 0) {
				data.removeAll(data);
			}
		}

		while (resultSet.next()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("carNumber", resultSet.getString("CarNumber"));
			// Only AuditResult 1 is shown as under review; every other value shows as published.
			if (resultSet.getInt("AuditResult") == 1) {
				map.put("status", "(审核中)");
			} else {
				map.put("status", "(已发布)");
			}
			if (resultSet.getString("Model") != null) {
				map.put("model", resultSet.getString("Model"));
			} else {
				map.put("model", "未知");
			}
			// The cast truncates: a price of 199.9 becomes "199元/天".
			map.put("money", (int) resultSet.getFloat("DLeasePrice") + "元/天");
			map.put("carNum", resultSet.getString("CarLicense"));
			// IsAutoGear 1 is labelled manual and any other value automatic. This matches gearType
			// 1 meaning manual in PPCarGearOrPublishActivity.
			if (resultSet.getInt("IsAutoGear") == 1) {
				map.put("gear", "手动档");
			} else {
				map.put("gear", "自动档");
			}
			map.put("year", resultSet.getString("UseAge"));
			data.add(map);
			System.out.println(map);
		}

		System.out.println("GetData end");
	}

	// 获取BitMap
	public static Bitmap getBitmapFromResources(Activity act, int resId) {
		// Decodes the drawable resource resId using the given activity's resources.
		return BitmapFactory.decodeResource(act.getResources(), resId);
	}
}
