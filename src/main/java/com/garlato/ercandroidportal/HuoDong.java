/*
 * Shows a promotion screen whose background comes from a cached image on external storage, or from
 * a bundled drawable when no cached file exists. Each time it opens, a background thread downloads
 * the server image and writes it over the cached file. Tapping the screen checks the static
 * telephone: with no number it opens loginActivity; with a number it runs CheckJoinedTask, which
 * counts this member's matching transaction rows in the database. A zero count starts an
 * AlipayMain payment whose result comes back to the handler, and success opens ZhongjiangActivity.
 * A nonzero count shows the already-joined message in place.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.demo.AlipayMain;
import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.util.DBUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HuoDong extends BaseAct implements View.OnClickListener {
	private LinearLayout home;
	private myprogressbar progressbar;
	/**
	 * Set from outside this class; null or empty is treated as not logged in, and the value is
	 * bound as the mobile parameter of sql.
	 */
	public static String telephone;
	private TextView text;
	/**
	 * Takes one parameter, the member's mobile; a count of 0 means this member has no matching
	 * transaction yet and may pay.
	 */
	private String sql = "SELECT COUNT(*) FROM MemberAccountTrans WHERE ServiceType = 8 AND ServiceTransID = 1 AND ActionType = 0 AND MemberID = (SELECT ID FROM UAMemberInfo WHERE Mobile = ?)";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodong);
		home = (LinearLayout) findViewById(R.id.huodong_home);
		home.setOnClickListener(this);
		text = (TextView)findViewById(R.id.huodong_text);
		// Must run after home is assigned, because initImage sets home's background.
		initImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodong_home:
			if (telephone!=null&&!telephone.equals("")) {
				// The database query runs off the UI thread; the outcome is handled in
				// onPostExecute.
				new CheckJoinedTask().execute();
			} else {
				// 未登录
				Intent intent = new Intent(HuoDong.this, loginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens StartActivity before this activity finishes, so it does not simply return to
		// whatever screen was below.
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
	/**
	 * 设置背景
	 */
	private void initImage() {
		File myDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/ExampleApp/background");
		// A missing directory means no cached image can exist yet, so the directory is created and
		// the bundled drawable is used.
		if (!myDirectory.exists()) {
			myDirectory.mkdirs();
			home.setBackgroundResource(R.drawable.huodong_image);
		} else {
			File localFile = new File(Environment.getExternalStorageDirectory()
					+ "/ExampleApp/background/huodong.png");
			if (localFile.exists()) {
				try {
					Bitmap bmp = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory()
							+ "/ExampleApp/background/huodong.png");
					home.setBackgroundDrawable(new BitmapDrawable(bmp));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				home.setBackgroundResource(R.drawable.huodong_image);
			}
		}
		// Starts in every branch, so the cached file is refreshed on each visit; a newly
		// downloaded image appears only the next time initImage runs.
		new Thread(saveFileRunnable).start();
	}

	/**
	 * 保存图片
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ "/ExampleApp/background");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(Environment.getExternalStorageDirectory()
				+ "/ExampleApp/background/huodong.png");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Quality 80 on the 0–100 scale; flush pushes the buffered bytes into the file before
		// close.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Runs on a plain thread; any exception from the download, decode or write is printed and
	 * dropped, and nothing reaches the UI.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		public void run() {
			try {
				// 获取服务器图片
				saveFile(
						BitmapFactory
								.decodeStream(getImageStream("http://www.rental.example/appimages/yd/huodong.png")),
						"huodong.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 获取流，响应码不是200时返回null
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect timeout is 5000 ms.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * Receives payment results from AlipayMain on the main thread; msg.obj must be a String that
	 * contains a '{' before a '}'.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			// Takes the text between the first '{' and the first '}', for example
			// "resultStatus={9000};" gives "9000"; without both braces, substring throws.
			String resultStatus = str.substring(str.indexOf("{") + 1,
					str.indexOf("}"));
			switch (msg.what) {
			// AlipayMain 的消息
			case 1:
				if (resultStatus.equals("9000")) {
					// 支付成功
					Intent intent = new Intent(HuoDong.this,
							ZhongjiangActivity.class);
					// Passes the logged-in number on to the result screen.
					intent.putExtra("telephone", telephone);
					startActivity(intent);
					// Finishes so that Back from the result screen does not return to the payment
					// screen.
					finish();
				} else if (resultStatus.equals("8000")) {
					// 正在处理
					Toast.makeText(HuoDong.this, "正在处理，请等待",
							Toast.LENGTH_SHORT).show();
				} else if (resultStatus.equals("4000")) {
					// 订单支付失败
					Toast.makeText(HuoDong.this, "订单支付失败，请重试",
							Toast.LENGTH_SHORT).show();
				} else if (resultStatus.equals("6001")) {
					// 您已中途取消支付
					Toast.makeText(HuoDong.this, "您已中途取消支付",
							Toast.LENGTH_SHORT).show();
				} else if (resultStatus.equals("6002")) {
					// 网络连接出错
					Toast.makeText(HuoDong.this, "网络连接出错，请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				// Status codes not listed above, and any msg.what other than 1, are ignored
				// without feedback.
				break;
			}
		}
	};

	// 查询是否已参与过活动
	private class CheckJoinedTask extends AsyncTask<Void, Integer, Integer> {
		Connection connection;
		/**
		 * Stays false if no row comes back, so the outcome then counts as already joined.
		 */
		boolean canGo = false;
		/**
		 * Set on any exception, including a connection failure; onPostExecute checks it before it
		 * looks at canGo.
		 */
		boolean failed = false;
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				connection = DBUtil.getConnection();
				PreparedStatement preparedStatement = connection.prepareStatement(sql);
				preparedStatement.setString(1, telephone);
				ResultSet resultSet = preparedStatement.executeQuery();
				// COUNT(*) yields a single row, whose first column is the count.
				if(resultSet.next()) {
					int count = resultSet.getInt(1);
					if(count==0)
						canGo = true;
					else 
						canGo = false;
				}
			} catch (Exception e) {
				failed = true;
				System.err.println(getClass().getName() + ":" + e);
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
					}
				}
			}
			// The result is carried in canGo and failed, not in the return value.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is made for each run and dismissed in onPostExecute, on both
			// the failure path and the success path.
			progressbar = new myprogressbar(HuoDong.this, "正在加载用户数据...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressbar.dismiss();
			if (failed) {
				Toast.makeText(HuoDong.this, "网络连接出错，请检查网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (canGo) {
				// The handler is passed in so that the payment outcome arrives at handleMessage
				// above.
				AlipayMain ali = new AlipayMain(HuoDong.this, handler);
				ali.onAlipay(0.01, telephone, "活动！一分钱变五千");
			} else {
				text.setBackgroundResource(R.drawable.bg_carnumber);
				text.setText("恭喜您，已成功参与本次活动！关注示例出行，月月有惊喜，奖品拿到你手软！！！");
			}
			
		}

	}
}
