/*
 * Fetches stores from ERCBasicInfo inside a square of ±0.1 degrees around a point, in one query on
 * a background thread. A progress dialog is shown from the start of the task to the end. Callers
 * pass latitude then longitude to execute, and the list, nearest first, goes to the callback on
 * the main thread.
 */
package com.garteTix;

import android.content.Context;
import android.os.AsyncTask;

import com.altaro.entity.ErcInfo;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stores within about 10 km of the position given as (lat, lng), nearest first, and
 * hands them to the callback.
 */
public class GetErcInfoTask extends AsyncTask<Double, Void, List<ErcInfo>> {
	/** Half the side of the square searched, in degrees (about 10 km). */
	private static final double RANGE = 0.1;
	private Context context;
	private myprogressbar myprogress;
	private GetErcInfoCallBack callback;

	public GetErcInfoTask(Context context, GetErcInfoCallBack callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		myprogress = new myprogressbar(context, "正在加载……");
		myprogress.showDialog();
	}

	@Override
	protected List<ErcInfo> doInBackground(Double... params) {
		List<ErcInfo> ercinfos = new ArrayList<ErcInfo>();
		// params[0] is latitude and params[1] is longitude; fewer than two values throws here,
		// outside the try.
		double lat = params[0];
		double lng = params[1];
		Connection con = null;
		try {
			con = DBUtil.getConnection();
			// Sorts by squared distance in degrees. For example, from (24.0, 118.0) a store at
			// (24.03, 118.04) scores 0.0009 + 0.0016 = 0.0025, so nearer rows come first.
			PreparedStatement ps = con.prepareStatement("SELECT ERCCode,Address,Lat,Lng,Logo FROM ERCBasicInfo"
					+ " WHERE Lat BETWEEN ? AND ? AND Lng BETWEEN ? AND ?"
					+ " ORDER BY (Lat-?)*(Lat-?)+(Lng-?)*(Lng-?)");
			// The bounds make a square of 0.2 degrees on each side, centred on the point.
			ps.setDouble(1, lat - RANGE);
			ps.setDouble(2, lat + RANGE);
			ps.setDouble(3, lng - RANGE);
			ps.setDouble(4, lng + RANGE);
			ps.setDouble(5, lat);
			ps.setDouble(6, lat);
			ps.setDouble(7, lng);
			ps.setDouble(8, lng);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ercinfos.add(new ErcInfo(rs.getString(1), rs.getString(2), rs.getDouble(3), rs.getDouble(4),
						rs.getBytes(5)));
			}
		} catch (Exception e) {
			// After a failure, the stores read so far, or none, are still returned.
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
		return ercinfos;
	}

	@Override
	protected void onPostExecute(List<ErcInfo> ercinfos) {
		myprogress.dismiss();
		// Called even with an empty list, so the callback has to handle the case of no stores.
		callback.getErcInfo(ercinfos);
	}
}
