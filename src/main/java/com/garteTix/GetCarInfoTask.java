/*
 * Loads the cars of one store from the database off the UI thread and hands them to a
 * GetCarInfoCallBack as maps keyed for the list adapter, showing a progress dialog until the
 * callback has run.
 */
package com.garteTix;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCarInfoTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private myprogressbar myprogress;
	private GetCarInfoCallBack callback;
	private List<Map<String, Object>> carinfos;
	private boolean failed = false;

	public GetCarInfoTask(Context context, GetCarInfoCallBack callback) {
		super();
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// Creates or empties the list before each run, so the callback never receives null.
		if (carinfos == null)
			carinfos = new ArrayList<Map<String, Object>>();
		else
			carinfos.removeAll(carinfos);
		myprogress = new myprogressbar(context, "正在加载……");
		myprogress.showDialog();
	}

	@Override
	protected Void doInBackground(String... params) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBUtil.getConnection();
			String sql = "SELECT  b.Model,a.DLeasePrice,a.displacement,a.IsAutoGear,a.Logo,a.CarNumber,a.ERCCode from ERCCarInfo a,ERCCarModel b WHERE a.erccode=? and  a.CarModel=b.ID";

			ps = con.prepareStatement(sql);
			ps.setString(1, params[0]);
			rs = ps.executeQuery();

			while (rs.next()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("brand", rs.getString(1));
				map.put("OrderPrice", rs.getInt(2));
				// A displacement of 1.6 is stored as the string "1.6L".
				map.put("DisplaceMent", rs.getFloat(3) + "L");
				if (rs.getInt(4) == 1)
					map.put("IsAutoGear", "手动挡");
				else
					map.put("IsAutoGear", "自动挡");

				byte[] logo = rs.getBytes(5);
				// A car without a logo is listed without a picture.
				map.put("bitmap", logo == null ? null
						: BitmapFactory.decodeByteArray(logo, 0, logo.length));
				map.put("ercCarNumber", rs.getString(6));
				map.put("ercCode", rs.getString(7));
				carinfos.add(map);
			}
		} catch (Exception e) {
			// Rows read before the failure stay in the list and are still delivered.
			failed = true;
			e.printStackTrace();
		} finally {
			try {
				if (con != null)
					con.close();
				if (ps != null)
					ps.close();
				if (rs != null)
					rs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The callback runs even after a failure, with whatever rows were read, and the dialog is
		// dismissed only afterward.
		if (failed)
			Toast.makeText(context, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
		callback.getCarInfos(carinfos);
		myprogress.dismiss();
	}
}
