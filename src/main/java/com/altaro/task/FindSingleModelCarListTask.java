/*
 * Follows the same flow as FindCarListTask but without the offset. A progress dialog is shown, the
 * SQL in params[0] runs in the background with the remaining params bound in order, and every row
 * becomes a map. GetBitmap.getCarImage then adds an image to each map. Finally the dialog is
 * dismissed and the list goes to CallBack.doCallBack.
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

public class FindSingleModelCarListTask extends AsyncTask<Object, Void, Void> {

		
	public static interface CallBack {
		void doCallBack(List<Map<String, Object>> list);
	}
	
	private CallBack cb;
	private List<Map<String, Object>> list = null;
	private myprogressbar progressbar;
	private Context context;
	
	public FindSingleModelCarListTask(Context context,CallBack cb) {
		this.cb = cb;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressbar = new myprogressbar(context, "加载中");
		progressbar.show();
		if (list== null) {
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
				GetBitmap.getCarImage(list.get(i), context);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressbar.dismiss();
		cb.doCallBack(list);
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
					Map<String,Object> amap;
					while (rst.next()) {
						
						amap = new HashMap<String,Object>();
						// Columns are read by position: 1 address, 2 id, 3 price, 6 code, 7
						// license. The price is kept as a raw int.
						amap.put("address", rst.getString(1));
						amap.put("id", rst.getInt(2));
						amap.put("price", rst.getInt(3));
						// Column 4 is a gear code: 0 maps to "自动档" and any other value maps to
						// "手动档".
						if (rst.getInt(4) == 0) {
							amap.put("gear", "自动档");
						} else {
							amap.put("gear", "手动档");
						}
						// Column 5 is read as a float and gets "L" appended, so 1.6 becomes
						// "1.6L".
						amap.put("displacement", rst.getFloat(5) + "L") ;
						amap.put("code", rst.getString(6));
						amap.put("license", rst.getString(7));
						list.add(amap);
					}
				}

			} catch (Exception e) {
				// Errors are only printed. Rows added before the failure stay in the list, and the
				// callback still receives them.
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
