/*
 * Lets a user view and replace three credential photos linked to a phone number, then saves them
 * to a remote database. On first open with no cached images, initData loads the stored images over
 * JDBC into static bitmaps, and onResume shows them in the three image views. Tapping an image
 * opens the camera and writes the photo to a fixed file. onActivityResult then runs anstask, which
 * shrinks the photo into a cache JPEG and stores the decoded result. Submit runs the submit task,
 * which updates or inserts one database row for each non-null bitmap. The fields fileName and
 * requestcode carry state from the click, through the camera result, into anstask.
 */
package com.pp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.util.DBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PPAttestationActivity extends Activity implements OnClickListener {

	private ImageView idCard, insurance, driver;
	private View back, submit;
	private String telephone = "";
	private Intent intent;
	/**
	 * Static, so the images outlive this activity instance within the same process. onCreate skips
	 * the database load when any one of them is set, and authentication uploads each one that is
	 * non-null.
	 */
	public static Bitmap carIdCardB, carInsuranceB, carDriverCardB;
	byte[] imageBytes;
	boolean hasIdCardPhoto = false, hasInsurancePhoto = false,
			hasDriverCardPhoto = false;
	private myprogressbar progressbar;
	private myprogressbar myprogress;
	/**
	 * Path of the photo being processed. onClick sets it to the camera output file, and anstask
	 * replaces it with the cache file path before onPostExecute decodes it.
	 */
	public String fileName;
	/**
	 * Camera request code (1, 2 or 3), saved by onActivityResult so that anstask.onPostExecute
	 * knows which image view and static bitmap to fill.
	 */
	private int requestcode;
	public String photopath1, photopath2, photopath3;
	public Bitmap bitmap;
	public Bitmap bitmap2;
	public int a;
	public int b;
	public int c, d;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_car_attestation);

		idCard = (ImageView) findViewById(R.id.pp_car_attestation_idcard);
		insurance = (ImageView) findViewById(R.id.pp_car_attestation_danger);
		driver = (ImageView) findViewById(R.id.pp_car_attestation_driver);
		back = findViewById(R.id.pp_car_attestation_back);
		submit = findViewById(R.id.pp_car_attestation_submit);

		idCard.setOnClickListener(this);
		insurance.setOnClickListener(this);
		driver.setOnClickListener(this);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);

		intent = getIntent();
		if (intent != null) {
			telephone = intent.getStringExtra("telephone");
		}
		// Loads from the database only when nothing is cached yet; otherwise onResume shows the
		// cached bitmaps.
		if (carIdCardB == null && carInsuranceB == null && carDriverCardB == null) {
			new initData().execute();
		}
	}

	/**
	 * Copies whichever static bitmaps exist into their views. initData also calls this after
	 * loading, so the fetched images appear.
	 */
	protected void onResume() {
		super.onResume();
		System.out.println("telephone:" + telephone);
		if (carIdCardB != null) {
			idCard.setImageBitmap(carIdCardB);
		}
		if (carInsuranceB != null) {
			insurance.setImageBitmap(carInsuranceB);
		}
		if (carDriverCardB != null) {
			driver.setImageBitmap(carDriverCardB);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pp_car_attestation_back:
			finish();
			break;
		case R.id.pp_car_attestation_submit:
			new submit().execute();
			break;
		case R.id.pp_car_attestation_idcard:
			// Each photo case creates the shared directory if needed and points the camera at its
			// own fixed file. It uses request code 1, 2 or 3 to tell the results apart, and a
			// repeat capture overwrites the same file.
			Toast.makeText(PPAttestationActivity.this,
					"打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String fileName1 = "carphoto1.jpg";
			File file1 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!file1.exists()) {
				file1.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + fileName1;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					fileName)));
			startActivityForResult(intent, 1);
			break;
		case R.id.pp_car_attestation_danger:
			Toast.makeText(PPAttestationActivity.this,
					"打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String fileName2 = "carphoto2.jpg";
			File file2 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!file2.exists()) {
				file2.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + fileName2;
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					fileName)));
			startActivityForResult(intent2, 2);
			break;
		case R.id.pp_car_attestation_driver:
			Toast.makeText(PPAttestationActivity.this,
					"打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT).show();
			String fileName3 = "carphoto3.jpg";
			File file3 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!file3.exists()) {
				file3.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + fileName3;
			Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					fileName)));
			startActivityForResult(intent3, 3);
			break;
		default:
			break;
		}
	}

	// 相机完成后返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves everything unchanged; only a successful one is processed.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			requestcode = requestCode;
			new anstask().execute();
		}
	}

	/**
	 * Shrinks the latest camera photo off the UI thread, then shows it and stores it in the
	 * matching static bitmap. failed is set by doInBackground and read by onPostExecute.
	 */
	@SuppressLint("SdCardPath")
	public class anstask extends AsyncTask<Void, Integer, Integer> {
		private boolean failed = false;

		@Override
		protected void onPostExecute(Integer result) {
			myprogress.dismiss();
			if (failed) {
				Toast.makeText(PPAttestationActivity.this, "照片读取失败，请重新拍照",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// When failed is false, fileName names the cache JPEG written in doInBackground. Each
			// case therefore decodes that file again at half size, and each photopath field
			// receives that same cache path.
			switch (requestcode) {
			case 1:
				photopath1 = fileName;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				Bitmap b1 = BitmapFactory.decodeFile(photopath1, options);
				idCard.setImageBitmap(b1);
				carIdCardB = b1;
				break;
			case 2:
				photopath2 = fileName;
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inSampleSize = 2;
				Bitmap b2 = BitmapFactory.decodeFile(photopath2, options2);
				insurance.setImageBitmap(b2);
				carInsuranceB = b2;
				break;
			case 3:
				photopath3 = fileName;
				BitmapFactory.Options options3 = new BitmapFactory.Options();
				options3.inSampleSize = 2;
				Bitmap b3 = BitmapFactory.decodeFile(photopath3, options3);
				driver.setImageBitmap(b3);
				carDriverCardB = b3;
				break;
			default:
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(PPAttestationActivity.this, "正在处理图片……");
			myprogress.showDialog();
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// inSampleSize 2 halves each side, so a 4000x3000 photo is decoded as 2000x1500 before
			// any scaling.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			if (bitmap == null) {
				failed = true;
				return null;
			}

			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			String fileName1 = "cache.jpg";
			File filedir = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			// Reassigning the shared fileName here makes onPostExecute read the compressed cache
			// file instead of the camera original.
			fileName = "/sdcard/AltaRo/CarPhoto/" + fileName1;
			File file = new File(fileName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				failed = true;
				return null;
			}
			bitmap2 = Bitmap
					.createScaledBitmap(bitmap, bmpWidth, bmpHeight, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap2.compress(CompressFormat.JPEG, 100, baos);
			// With integer division, the loop runs while the JPEG is at least 154624 bytes (151
			// KB). Each pass rescales the half-size decode to 90 percent of the previous size and
			// re-encodes at quality 100, so 2000x1500 becomes 1800x1350, then 1620x1215.
			while (baos.toByteArray().length / 1024 > 150) {
				bitmap2 = null;

				bmpWidth = (int) (bmpWidth * 0.9);
				bmpHeight = (int) (bmpHeight * 0.9);
				bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,
						true);
				baos.reset();// 重置baos即清空baos
				bitmap2.compress(CompressFormat.JPEG, 100, baos);
				System.out.println(baos.toByteArray().length);
			}
			// The encoding that first passed the size check is written to the cache file.
			bitmap2.compress(CompressFormat.JPEG, 100, out);

			bitmap = null;
			bitmap2 = null;
			try {
				baos.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Fetches the stored credential images on a background thread. On any failure it shows a toast
	 * and closes the activity from the UI thread, and the connection is closed whenever one was
	 * opened.
	 */
	private class initData extends AsyncTask<Void, Integer, Integer> {

		Connection connection = null;

		protected Integer doInBackground(Void... params) {
			try {
				connection = DBUtil.getConnection();
				getData(connection);
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PPAttestationActivity.this, "加载失败，请检测网络连接。。。", Toast.LENGTH_SHORT).show();
						finish();
					}
				});

				System.out.println(getClass().getName() + ":" + e);
			} finally {
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PPAttestationActivity.this, "正在加载...");
			progressbar.show();
		}

		/**
		 * Calling onResume directly pushes the bitmaps that getData filled into the image views.
		 */
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			onResume();
			progressbar.dismiss();
		}
	}

	//从数据库读取证件图片
	private void getData(Connection con) throws Exception{
		// Selects each non-deleted credential row whose code belongs to the user with this mobile
		// number, and decodes its image by CredentialsType: 0 fills carIdCardB, 1 fills
		// carDriverCardB and 2 fills carInsuranceB. A later row of the same type replaces an
		// earlier one, and rows of any other type are ignored.
		String sql = "";
		PreparedStatement ps = null;
		ResultSet rs = null;
		sql = "SELECT * FROM ERCCustomerCredentials WHERE ERCCode = (SELECT ERCCode FROM UAERCUserInfo WHERE Mobile = ?) AND IsDelete = 0";
		ps = con.prepareStatement(sql);
		ps.setString(1, telephone);
		rs = ps.executeQuery();
		while (rs.next()) {
			if(rs.getInt("CredentialsType") == 0){
				carIdCardB = BitmapFactory.decodeStream(rs.getBinaryStream("CredentialsImage"));
			}else if(rs.getInt("CredentialsType") == 1){
				carDriverCardB = BitmapFactory.decodeStream(rs.getBinaryStream("CredentialsImage"));
			}else if(rs.getInt("CredentialsType") == 2){
				carInsuranceB = BitmapFactory.decodeStream(rs.getBinaryStream("CredentialsImage"));
			}
		}
	}

	/**
	 * Uploads the images and closes the activity on success. Any exception from authentication
	 * sets failed, so the user gets a toast and stays on this screen.
	 */
	private class submit extends AsyncTask<Void, Integer, Integer> {

		Connection connection = null;
		boolean failed = false;

		protected Integer doInBackground(Void... params) {
			try {
				connection = DBUtil.getConnection();
				authentication(connection);
			} catch (Exception e) {
				System.out.println(getClass().getName() + ":" + e);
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
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			myprogress = new myprogressbar(PPAttestationActivity.this, "正在提交...");
			myprogress.show();
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			myprogress.dismiss();
			if (failed) {
				Toast.makeText(PPAttestationActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			finish();
		}
	}

	/**
	 * Looks up the user's ERCID and ERCCode by registered mobile number, keeping the initial
	 * values if no row matches. Then, for each non-null bitmap, it counts the non-deleted rows for
	 * that code and type: type 0 is carIdCardB, 2 is carInsuranceB and 1 is carDriverCardB. A
	 * nonzero count updates the image in those rows; otherwise a new row is inserted.
	 */
	private void authentication(Connection con) {
		try {
			String sql = "";
			String countSql = "SELECT COUNT(*) FROM ERCCustomerCredentials WHERE IsDelete = 0 AND ERCCode = ? AND CredentialsType = ?";
			String updateSql = "UPDATE ERCCustomerCredentials SET CredentialsImage = ? WHERE ERCCode = ? AND CredentialsType = ? AND IsDelete = 0";
			String insertSql = "INSERT INTO ERCCustomerCredentials(ID,ERCCustomerID,CredentialsType,CredentialsNo,CredentialsImage,SynchFlag,SynchType,IsDelete,ERCCode)VALUES(1,?,?,0,?,0,0,0,?)";
			PreparedStatement ps = null;
			ResultSet rs = null;
			int userId = 0;
			String ercCode = "";

			sql = "SELECT ERCID,ERCCode FROM ERCBasicInfo WHERE RegMobile = ?";
			ps = con.prepareStatement(sql);
			ps.setString(1, telephone);
			rs = ps.executeQuery();
			if (rs.next()) {
				userId = rs.getInt("ERCID");
				ercCode = rs.getString("ERCCode");
			}
			System.out.println("userId:" + userId + ",ercCode：" + ercCode);
			if (carIdCardB != null) {
				System.out.println("carIdCard running....");
				ps = con.prepareStatement(countSql);
				ps.setString(1, ercCode);
				ps.setInt(2, 0);
				rs = ps.executeQuery();
				if (rs.next()) {
					if (rs.getInt(1) != 0) {
						ps = con.prepareStatement(updateSql);
						// The stream length comes from available() on a second, freshly built
						// ByteArrayInputStream, which equals the full PNG byte count.
						ps.setBinaryStream(1, bitmapToInputStream(carIdCardB),
								bitmapToInputStream(carIdCardB).available());
						ps.setString(2, ercCode);
						ps.setInt(3, 0);
						ps.executeUpdate();
					} else {
						ps = con.prepareStatement(insertSql);
						ps.setInt(1, userId);
						ps.setInt(2, 0);
						ps.setBinaryStream(3, bitmapToInputStream(carIdCardB),
								bitmapToInputStream(carIdCardB).available());
						ps.setString(4, ercCode);
						ps.executeUpdate();
					}
				}
			}
			if (carInsuranceB != null) {
				System.out.println("carInsurance running....");
				ps = con.prepareStatement(countSql);
				ps.setString(1, ercCode);
				ps.setInt(2, 2);
				rs = ps.executeQuery();
				if (rs.next()) {
					if (rs.getInt(1) != 0) {
						ps = con.prepareStatement(updateSql);
						ps.setBinaryStream(1, bitmapToInputStream(carInsuranceB),
								bitmapToInputStream(carInsuranceB).available());
						ps.setString(2, ercCode);
						ps.setInt(3, 2);
						ps.executeUpdate();
					} else {
						ps = con.prepareStatement(insertSql);
						ps.setInt(1, userId);
						ps.setInt(2, 2);
						ps.setBinaryStream(3, bitmapToInputStream(carInsuranceB),
								bitmapToInputStream(carInsuranceB).available());
						ps.setString(4, ercCode);
						ps.executeUpdate();
					}
				}
			}
			if (carDriverCardB != null) {
				System.out.println("carDriverCard running....");
				ps = con.prepareStatement(countSql);
				ps.setString(1, ercCode);
				ps.setInt(2, 1);
				rs = ps.executeQuery();
				if (rs.next()) {
					if (rs.getInt(1) != 0) {
						ps = con.prepareStatement(updateSql);
						ps.setBinaryStream(1, bitmapToInputStream(carDriverCardB),
								bitmapToInputStream(carDriverCardB).available());
						ps.setString(2, ercCode);
						ps.setInt(3, 1);
						ps.executeUpdate();
					} else {
						ps = con.prepareStatement(insertSql);
						ps.setInt(1, userId);
						ps.setInt(2, 1);
						ps.setBinaryStream(3, bitmapToInputStream(carDriverCardB),
								bitmapToInputStream(carDriverCardB).available());
						ps.setString(4, ercCode);
						ps.executeUpdate();
					}
				}
			}
		} catch (Exception e) {
			// Each failure is rethrown unchecked, so the catch in the submit task marks the
			// submission as failed.
			System.out.println(getClass().getName() + ":" + "authentication:"
					+ e);
			throw new RuntimeException(getClass().getName() + ":"
					+ "authentication:", e);
		}
	}

	/**
	 * Encodes the bitmap as PNG in memory (the quality value has no effect for PNG) and wraps the
	 * bytes for JDBC. Each call performs a complete new encode.
	 */
	private InputStream bitmapToInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	 
}
