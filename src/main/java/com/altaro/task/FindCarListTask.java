/*
 * Fetches one page of car models in the background. doInBackground runs the SQL in params[0] with
 * the other params bound in order and keeps only the rows after the first count. It then asks
 * GetBitmap.getCarImage to add an image to each kept map. A progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute, which passes the list and the advanced count to
 * CallBack.doCallBack.
 */
package com.altaro.task;

import android.content.Context;
import android.os.AsyncTask;

import com.altaro.widget.myprogressbar;
import com.util.DBUtil;
import com.util.GetBitmap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindCarListTask extends AsyncTask<Object, Void, Void> {

	public static interface CallBack {
		void doCallBack(List<Map<String, Object>> list, int count);
	}

	private CallBack cb;
	/**
	 * Created or cleared in onPreExecute, so it is empty before doInBackground fills it.
	 */
	private List<Map<String, Object>> list = null;
	private myprogressbar progressbar;
	private int rowCount;
	private Context context;
	private int count;

	public FindCarListTask(Context context, CallBack cb, int count) {
		this.cb = cb;
		this.context = context;
		this.count = count;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressbar = new myprogressbar(context, "加载中");
		progressbar.show();
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		} else {
			list.clear();
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		connectionServer(params);
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				GetBitmap.getCarImage(list.get(i), this.context);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressbar.dismiss();
		cb.doCallBack(list, count);
	}

	private void connectionServer(Object... params) {
		Connection conn = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			conn = DBUtil.getConnection();
			if (params.length >= 1) {
				pst = conn.prepareStatement((String) params[0]);
				for (int i = 1; i < params.length; i++) {
					pst.setObject(i, params[i]);
				}

				rst = pst.executeQuery();
				Map<String, Object> amap;
				while (rst.next()) {
					// rowCount counts every row. With count 10, rows 1 to 10 fail the test. Row 11
					// passes and count becomes 11, so every later row also passes.
					rowCount++;
					if (rowCount > count) {
						amap = new HashMap<String, Object>();
						// Columns are read by position: 1 model, 2 id, 3 and 4 two prices, 5 a
						// quantity. With prices 200 and 300 the map holds "￥200" and "~300"; equal
						// prices leave hprice empty.
						amap.put("model", rst.getString(1));
						amap.put("id", rst.getInt(2));
						amap.put("dprice", "￥" + rst.getInt(3));
						// A quantity of 1 gives an empty label; a quantity of 3 gives "还有 3 辆".
						if(rst.getInt(5) == 1) {
							amap.put("number", "");
						} else {
							amap.put("number", "还有 " + rst.getInt(5) + " 辆");
						}
						if (rst.getInt(3) != rst.getInt(4)) {
							amap.put("hprice", "~" + rst.getInt(4));
						} else {
							amap.put("hprice", "");
						}
						count++;
						list.add(amap);
					}

				}
			}

		} catch (Exception e) {
			// Errors are only printed. Rows added before the failure stay in the list, and the
			// callback still runs with them.
			e.printStackTrace();
		} finally {
			try {
				if (rst != null) {
					rst.close();
				}
				if (pst != null) {
					pst.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
