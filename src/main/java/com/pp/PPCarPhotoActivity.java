/*
 * Runs a screen of eight car photo slots for one car number: it loads the car's stored images from
 * a database, lets the user retake any slot with the camera, and uploads all eight through a
 * stored procedure. On start, onCreate clears the static carPhoto slots and runs initData, whose
 * getData fills them in the background; onPostExecute then calls onResume to copy non-null slots
 * into the image views. Tapping slot N sets fileName and launches the camera with request code N.
 * onActivityResult saves that code and runs anstask, which shrinks the capture into a cache file
 * and loads it into slot N. Submit runs bitmapToInputStream, then saveCar.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.garlato.ercandroidportal.R;
import com.util.DBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * @Description 车辆相关信息的获取和上传
 */
public class PPCarPhotoActivity extends Activity implements
		android.view.View.OnClickListener {
	public int a, b, c, d;
	private View back, submit;
	private int requestcode;
	private Intent intent;
	/**
	 * Placeholder stream opened over the demo file by saveCar and bound to every slot that has no
	 * bitmap.
	 */
	private FileInputStream fdemo;
	/**
	 * Path of the camera output for the slot being shot; anstask then overwrites it with the cache
	 * file path, and that is the path its onPostExecute decodes.
	 */
	public String fileName;
	public String photopath1, photopath2, photopath3, photopath4, photopath5,
			photopath6, photopath7, photopath8;
	public Bitmap bitmap, bitmap2;
	private String telephone, ercCarNumber;
	private myprogressbar myprogress;
	private myprogressbar progressbar;
	/**
	 * Slot bitmaps shared by the views, the loading and capture tasks, and the upload. Because
	 * they are static, onCreate nulls them so that a new screen does not show another car's
	 * images.
	 */
	public static Bitmap carPhoto1, carPhoto2, carPhoto3, carPhoto4, carPhoto5,
			carPhoto6, carPhoto7, carPhoto8;
	/**
	 * PNG-encoded copies of the slot bitmaps, built just before upload and read by saveCar for
	 * parameters 12 to 19.
	 */
	public ByteArrayInputStream photoStream1, photoStream2, photoStream3,
			photoStream4, photoStream5, photoStream6, photoStream7, photoStream8;
	private ImageView photo1, photo2, photo3, photo4, photo5, photo6, photo7,
			photo8;
	boolean T1 = false;
	boolean T2 = false;
	boolean T3 = false;
	boolean T4 = false;
	boolean T5 = false;
	boolean T6 = false;
	boolean T7 = false;
	boolean T8 = false;

	/**
	 * Called when the activity is first created
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pp_car_photo);
		initUI();
		intent = getIntent();
		if (intent != null) {
			telephone = intent.getStringExtra("telephone");
			ercCarNumber = intent.getStringExtra("ercCarNumber");
		}
		// Cleared before initData starts, so a slot with no database image stays null and onResume
		// leaves its view unchanged.
		carPhoto1 = null;
		carPhoto2 = null;
		carPhoto3 = null;
		carPhoto4 = null;
		carPhoto5 = null;
		carPhoto6 = null;
		carPhoto7 = null;
		carPhoto8 = null;
		// Runs the database load off the UI thread; the views are filled only in its
		// onPostExecute.
		new initData().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("telephone:" + telephone + ",ercCarNumber:"
				+ ercCarNumber);
		if (carPhoto1 != null) {
			photo1.setImageBitmap(carPhoto1);
		}
		if (carPhoto2 != null) {
			photo2.setImageBitmap(carPhoto2);
		}
		if (carPhoto3 != null) {
			photo3.setImageBitmap(carPhoto3);
		}
		if (carPhoto4 != null) {
			photo4.setImageBitmap(carPhoto4);
		}
		if (carPhoto5 != null) {
			photo5.setImageBitmap(carPhoto5);
		}
		if (carPhoto6 != null) {
			photo6.setImageBitmap(carPhoto6);
		}
		if (carPhoto7 != null) {
			photo7.setImageBitmap(carPhoto7);
		}
		if (carPhoto8 != null) {
			photo8.setImageBitmap(carPhoto8);
		}
	}

	@Override
	public void onClick(View v) {
		// Each photo view is its own button. Slot N always writes to carphotoN.jpg and uses
		// request code N, which anstask.onPostExecute matches to choose the slot to update.
		switch (v.getId()) {
		case R.id.pp_car_photo_back:
			getout();
			finish();
			break;
		case R.id.pp_car_photo_p1:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name1 = "carphoto1.jpg";
			// The camera app writes into this directory through EXTRA_OUTPUT, so it is created
			// first if it is missing.
			File filedir1 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir1.exists()) {
				filedir1.mkdirs();
			}
			// Stored in a field because the camera result arrives later in onActivityResult, and
			// anstask reads the path from here.
			fileName = "/sdcard/AltaRo/CarPhoto/" + name1;
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent1, 1);
			break;
		case R.id.pp_car_photo_p2:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name2 = "carphoto2.jpg";
			File filedir2 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir2.exists()) {
				filedir2.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name2;
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent2.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent2, 2);
			break;
		case R.id.pp_car_photo_p3:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name3 = "carphoto3.jpg";
			File filedir3 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir3.exists()) {
				filedir3.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name3;
			Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent3.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent3, 3);
			break;
		case R.id.pp_car_photo_p4:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name4 = "carphoto4.jpg";
			File filedir4 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir4.exists()) {
				filedir4.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name4;
			Intent intent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent4.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent4, 4);
			break;
		case R.id.pp_car_photo_p5:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name5 = "carphoto5.jpg";
			File filedir5 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir5.exists()) {
				filedir5.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name5;
			Intent intent5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent5.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent5, 5);
			break;
		case R.id.pp_car_photo_p6:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name6 = "carphoto6.jpg";
			File filedir6 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir6.exists()) {
				filedir6.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name6;
			Intent intent6 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent6.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent6, 6);
			break;
		case R.id.pp_car_photo_p7:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name7 = "carphoto7.jpg";
			File filedir7 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir7.exists()) {
				filedir7.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name7;
			Intent intent7 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent7.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent7, 7);
			break;
		case R.id.pp_car_photo_p8:
			Toast.makeText(this, "打开相机可能有延迟，请等待一下", Toast.LENGTH_SHORT)
					.show();
			String name8 = "carphoto8.jpg";
			File filedir8 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir8.exists()) {
				filedir8.mkdirs();
			}
			fileName = "/sdcard/AltaRo/CarPhoto/" + name8;
			Intent intent8 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent8.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(fileName)));
			startActivityForResult(intent8, 8);
			break;
		// Uploads whatever the eight slots currently hold, both loaded and newly shot.
		case R.id.pp_car_photo_submit:
			new submit().execute();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture leaves the slot and its view as they were.
		if (resultCode == RESULT_OK) {
			// Kept in a field because anstask reads it on the UI thread after the background work
			// is done.
			requestcode = requestCode;
			new anstask().execute();
		}
	}

	private void initUI() {
		back = findViewById(R.id.pp_car_photo_back);
		submit = findViewById(R.id.pp_car_photo_submit);
		photo1 = (ImageView) findViewById(R.id.pp_car_photo_p1);
		photo2 = (ImageView) findViewById(R.id.pp_car_photo_p2);
		photo3 = (ImageView) findViewById(R.id.pp_car_photo_p3);
		photo4 = (ImageView) findViewById(R.id.pp_car_photo_p4);
		photo5 = (ImageView) findViewById(R.id.pp_car_photo_p5);
		photo6 = (ImageView) findViewById(R.id.pp_car_photo_p6);
		photo7 = (ImageView) findViewById(R.id.pp_car_photo_p7);
		photo8 = (ImageView) findViewById(R.id.pp_car_photo_p8);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		photo1.setOnClickListener(this);
		photo2.setOnClickListener(this);
		photo3.setOnClickListener(this);
		photo4.setOnClickListener(this);
		photo5.setOnClickListener(this);
		photo6.setOnClickListener(this);
		photo7.setOnClickListener(this);
		photo8.setOnClickListener(this);
	}

	/**
	 * Takes each view's rendered drawing cache as its slot bitmap; caching is switched on only
	 * while the caches are read.
	 */
	private void getPhoto() {
		photo1.setDrawingCacheEnabled(true);
		photo2.setDrawingCacheEnabled(true);
		photo3.setDrawingCacheEnabled(true);
		photo4.setDrawingCacheEnabled(true);
		photo5.setDrawingCacheEnabled(true);
		photo6.setDrawingCacheEnabled(true);
		photo7.setDrawingCacheEnabled(true);
		photo8.setDrawingCacheEnabled(true);
		carPhoto1 = photo1.getDrawingCache();
		carPhoto2 = photo2.getDrawingCache();
		carPhoto3 = photo3.getDrawingCache();
		carPhoto4 = photo4.getDrawingCache();
		carPhoto5 = photo5.getDrawingCache();
		carPhoto6 = photo6.getDrawingCache();
		carPhoto7 = photo7.getDrawingCache();
		carPhoto8 = photo8.getDrawingCache();
		photo1.setDrawingCacheEnabled(false);
		photo2.setDrawingCacheEnabled(false);
		photo3.setDrawingCacheEnabled(false);
		photo4.setDrawingCacheEnabled(false);
		photo5.setDrawingCacheEnabled(false);
		photo6.setDrawingCacheEnabled(false);
		photo7.setDrawingCacheEnabled(false);
		photo8.setDrawingCacheEnabled(false);
	}

	private void getData(Connection con) throws Exception {
		System.out.println("ercCarNumber:" + ercCarNumber);
		// The RIGHT JOIN returns a row whenever the car info row exists, even if it has no images.
		String sql = "SELECT * FROM ERCCarImages i RIGHT JOIN ERCCarInfo f ON i.carid = f.carnumber WHERE f.carnumber  = ?";
		String testSql = "SELECT * FROM ERCCarImages i RIGHT JOIN ERCCarInfoTest f ON i.carid = f.carnumber WHERE f.carnumber  = ?";

		PreparedStatement preparedStatement = con.prepareStatement(sql);
		preparedStatement.setString(1, ercCarNumber);
		ResultSet resultSet = preparedStatement.executeQuery();
		// Only the first row is used; slots 1 to 8 are filled from the eight image columns in this
		// fixed order.
		if (resultSet.next()) {
			carPhoto1 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("LeftBeforeImg"));
			carPhoto2 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("RightBeforeImg"));
			carPhoto3 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("LeftAfterImg"));
			carPhoto4 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("SideParkingImg"));
			carPhoto5 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("DriveInteriorImg"));
			carPhoto6 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("FrontInteriorImg"));
			carPhoto7 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("FrontInteriorImg1"));
			carPhoto8 = BitmapFactory.decodeStream(resultSet
					.getBinaryStream("BackInteriorImg"));
		} else {
			// If no row is found in the main info table, the same lookup runs against the test
			// table with the same column mapping. If neither table has a row, all slots stay null.
			PreparedStatement testStatement = con
					.prepareStatement(testSql);
			testStatement.setString(1, ercCarNumber);
			ResultSet testResultSet = testStatement.executeQuery();
			if (testResultSet.next()) {
				carPhoto1 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("LeftBeforeImg"));
				carPhoto2 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("RightBeforeImg"));
				carPhoto3 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("LeftAfterImg"));
				carPhoto4 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("SideParkingImg"));
				carPhoto5 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("DriveInteriorImg"));
				carPhoto6 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("FrontInteriorImg"));
				carPhoto7 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("FrontInteriorImg1"));
				carPhoto8 = BitmapFactory.decodeStream(testResultSet
						.getBinaryStream("BackInteriorImg"));
			}
		}
	}

	/**
	 * Encodes only non-null slots. saveCar repeats the same null checks to choose between these
	 * streams and the placeholder, so this must run first, in the same task.
	 */
	private void bitmapToInputStream() {
		if (carPhoto1 != null) {
			photoStream1 = B2I(carPhoto1);
		}
		if (carPhoto2 != null) {
			photoStream2 = B2I(carPhoto2);
		}
		if (carPhoto3 != null) {
			photoStream3 = B2I(carPhoto3);
		}
		if (carPhoto4 != null) {
			photoStream4 = B2I(carPhoto4);
		}
		if (carPhoto5 != null) {
			photoStream5 = B2I(carPhoto5);
		}
		if (carPhoto6 != null) {
			photoStream6 = B2I(carPhoto6);
		}
		if (carPhoto7 != null) {
			photoStream7 = B2I(carPhoto7);
		}
		if (carPhoto8 != null) {
			photoStream8 = B2I(carPhoto8);
		}
	}

	/**
	 * Builds the car record in three steps: it looks up the member ID and city, makes sure a
	 * basic-info row exists for the phone, then calls the car add procedure with the eight images.
	 * The type value goes to parameter 22; submit passes 0.
	 */
	private void saveCar(Connection con, int type) throws Exception {
		// Creates the placeholder file and its parent directory if needed, writes a short text
		// line to it, and opens it for reading as fdemo.
		File myFile = new File("/sdcard/AltaRo/CarPhoto/demo.jpg");
		myFile.getParentFile().mkdirs();
		if (!myFile.exists()) {
			myFile.createNewFile();
		}
		PrintWriter pw = new PrintWriter(new FileWriter(myFile));
		pw.println("11");
		fdemo = new FileInputStream(myFile);
		System.out.println(this.getClass().getName() + "telephone:"
				+ telephone);
		/**
		 * 数据库变量
		 */
		int userId = -1;
		// Defaults sent when a lookup finds no row: user ID -1 and an empty city.
		String city = "";
		/**
		 * 查询语句
		 */

		String memberIdSql = "SELECT ID FROM UAMemberInfo WHERE Mobile = ?";
		String citySql = "SELECT City FROM MobileLocate WHERE MobileHead = ?";
		String ercCodeSql = "SELECT ERCCode FROM ERCBasicInfo WHERE RegMobile = ?";
		/**
		 * 查询ID FROM UAMemberINFO;
		 */
		PreparedStatement memberIdStatement = con.prepareStatement(memberIdSql);
		memberIdStatement.setString(1, telephone);
		ResultSet memberIdResult = memberIdStatement.executeQuery();
		if (memberIdResult.next()) {
			userId = memberIdResult.getInt(1);
		}
		System.out.println("用户ID查询结束：" + userId);
		/**
		 * 查询城市
		 */
		PreparedStatement cityStatement = con.prepareStatement(citySql);
		// The city is looked up by the first seven characters of the phone number, for example
		// 13812345678 gives 1381234. A number shorter than seven characters throws here, and the
		// submit task reports that as a failed upload.
		cityStatement.setString(1, telephone.substring(0, 7));
		ResultSet cityResult = cityStatement.executeQuery();
		if (cityResult.next()) {
			city = cityResult.getString(1);
		}
		System.out.println("城市获取完毕：" + city);
		/**
		 * 查询ERCCode FROM ERCbasicinfo
		 */
		PreparedStatement ercCodeStatement = con.prepareStatement(ercCodeSql);
		ercCodeStatement.setString(1, telephone);
		ResultSet ercCodeResult = ercCodeStatement.executeQuery();

		// If no basic-info row exists for this phone, one is created first with city, user ID,
		// phone and 0, so that the car add procedure runs after it.
		if (!ercCodeResult.next()) {
			CallableStatement ercCallStatement = con
					.prepareCall("{call UP_APP_ERCBasicinfo_PP_ADD (?,?,?,?)}");
			ercCallStatement.setString(1, city);
			ercCallStatement.setInt(2, userId);
			ercCallStatement.setString(3, telephone);
			ercCallStatement.setInt(4, 0);
			ercCallStatement.executeUpdate();
		}
		System.out.println("更新开始");
		System.out.println("userId" + userId);
		System.out.println("telephone" + telephone);
		// Takes 24 positional parameters. Apart from user ID, phone, images, car number and type,
		// the others are sent as fixed zeros, ones or empty strings.
		CallableStatement callstatement = con
				.prepareCall("{call UP_APP_ERCCarinfo_ADD (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		callstatement.setInt(1, 0);
		callstatement.setFloat(2, 0.0f);
		callstatement.setInt(3, userId);

		callstatement.setInt(4, 0);
		callstatement.setInt(5, 0);
		callstatement.setInt(6, 0);
		callstatement.setString(7, "");
		callstatement.setString(8, telephone);
		callstatement.setString(9, "");
		callstatement.setFloat(10, 0);
		callstatement.setString(11, "");
		// 没有照片时用占位文件代替
		if (carPhoto1 != null) {
			// available() on a fresh ByteArrayInputStream is its full byte count, so the whole PNG
			// is sent as the length.
			callstatement.setBinaryStream(12, photoStream1, photoStream1.available());
		} else {
			callstatement.setBinaryStream(12, fdemo, fdemo.available());
		}
		if (carPhoto2 != null) {
			callstatement.setBinaryStream(13, photoStream2, photoStream2.available());
		} else {
			callstatement.setBinaryStream(13, fdemo, fdemo.available());
		}
		if (carPhoto3 != null) {
			callstatement.setBinaryStream(14, photoStream3, photoStream3.available());
		} else {
			callstatement.setBinaryStream(14, fdemo, fdemo.available());
		}
		if (carPhoto4 != null) {
			callstatement.setBinaryStream(15, photoStream4, photoStream4.available());
		} else {
			callstatement.setBinaryStream(15, fdemo, fdemo.available());
		}
		if (carPhoto5 != null) {
			callstatement.setBinaryStream(16, photoStream5, photoStream5.available());
		} else {
			callstatement.setBinaryStream(16, fdemo, fdemo.available());
		}
		if (carPhoto6 != null) {
			callstatement.setBinaryStream(17, photoStream6, photoStream6.available());
		} else {
			callstatement.setBinaryStream(17, fdemo, fdemo.available());
		}
		if (carPhoto7 != null) {
			callstatement.setBinaryStream(18, photoStream7, photoStream7.available());
		} else {
			callstatement.setBinaryStream(18, fdemo, fdemo.available());
		}
		if (carPhoto8 != null) {
			callstatement.setBinaryStream(19, photoStream8, photoStream8.available());
		} else {
			callstatement.setBinaryStream(19, fdemo, fdemo.available());
		}
		callstatement.setString(20, ercCarNumber);
		callstatement.setInt(21, 1);
		callstatement.setInt(22, type);
		callstatement.setInt(23, 1);
		callstatement.setString(24, "");
		callstatement.executeUpdate();
	}

	/**
	 * Encodes the whole bitmap into memory as PNG. PNG is lossless, so the quality value 100 has
	 * no effect on the result.
	 */
	private ByteArrayInputStream B2I(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/**
	 * Releases the slot bitmaps and streams: it recycles any bitmap not already recycled, nulls
	 * the static slots, closes the streams and requests garbage collection. An exception at any
	 * step stops the method there and is ignored.
	 */
	private void getout() {
		try {
			if (carPhoto1.isRecycled() == false) {
				carPhoto1.recycle();
			}
			if (carPhoto2.isRecycled() == false) {
				carPhoto2.recycle();
			}
			if (carPhoto3.isRecycled() == false) {
				carPhoto3.recycle();
			}
			if (carPhoto4.isRecycled() == false) {
				carPhoto4.recycle();
			}
			if (carPhoto5.isRecycled() == false) {
				carPhoto5.recycle();
			}
			if (carPhoto6.isRecycled() == false) {
				carPhoto6.recycle();
			}
			if (carPhoto7.isRecycled() == false) {
				carPhoto7.recycle();
			}
			if (carPhoto8.isRecycled() == false) {
				carPhoto8.recycle();
			}
			carPhoto1 = null;
			carPhoto2 = null;
			carPhoto3 = null;
			carPhoto4 = null;
			carPhoto5 = null;
			carPhoto6 = null;
			carPhoto7 = null;
			carPhoto8 = null;

			if (photoStream1 != null) {
				photoStream1.close();
			}
			if (photoStream2 != null) {
				photoStream2.close();
			}
			if (photoStream3 != null) {
				photoStream3.close();
			}
			if (photoStream4 != null) {
				photoStream4.close();
			}
			if (photoStream5 != null) {
				photoStream5.close();
			}
			if (photoStream6 != null) {
				photoStream6.close();
			}
			if (photoStream7 != null) {
				photoStream7.close();
			}
			if (photoStream8 != null) {
				photoStream8.close();
			}
			System.gc();
		} catch (Exception exception) {

		}
	}

	@SuppressLint("SdCardPath")
	public class anstask extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Set on the background thread when decoding or file creation fails, and read in
		 * onPostExecute on the UI thread.
		 */
		private boolean failed = false;

		@Override
		protected void onPostExecute(Integer result) {
			myprogress.dismiss();
			// On failure the slot keeps its previous image and the user is asked to shoot again.
			if (failed) {
				Toast.makeText(PPCarPhotoActivity.this, "照片读取失败，请重新拍照",
						Toast.LENGTH_SHORT).show();
				return;
			}
			switch (requestcode) {
			case 1:
				// fileName now points to the compressed cache file written by doInBackground, not
				// to the raw carphotoN.jpg, so the slot shows the shrunk image.
				photopath1 = fileName;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and height; a 2000x1500 cache file becomes a 1000x750
				// bitmap.
				options.inSampleSize = 2;
				Bitmap bit = BitmapFactory.decodeFile(photopath1, options);
				photo1.setImageBitmap(bit);
				carPhoto1 = bit;
				break;
			case 2:
				photopath2 = fileName;
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inSampleSize = 2;
				Bitmap b2 = BitmapFactory.decodeFile(photopath2, options2);
				photo2.setImageBitmap(b2);
				carPhoto2 = b2;
				break;
			case 3:
				photopath3 = fileName;
				BitmapFactory.Options options3 = new BitmapFactory.Options();
				options3.inSampleSize = 2;
				Bitmap b3 = BitmapFactory.decodeFile(photopath3, options3);
				photo3.setImageBitmap(b3);
				carPhoto3 = b3;
				break;
			case 4:
				photopath4 = fileName;
				BitmapFactory.Options options4 = new BitmapFactory.Options();
				options4.inSampleSize = 2;
				Bitmap b4 = BitmapFactory.decodeFile(photopath4, options4);
				photo4.setImageBitmap(b4);
				carPhoto4 = b4;
				break;
			case 5:
				photopath5 = fileName;
				BitmapFactory.Options options5 = new BitmapFactory.Options();
				options5.inSampleSize = 2;
				Bitmap b5 = BitmapFactory.decodeFile(photopath5, options5);
				photo5.setImageBitmap(b5);
				carPhoto5 = b5;
				break;
			case 6:
				photopath6 = fileName;
				BitmapFactory.Options options6 = new BitmapFactory.Options();
				options6.inSampleSize = 2;
				Bitmap b6 = BitmapFactory.decodeFile(photopath6, options6);
				photo6.setImageBitmap(b6);
				carPhoto6 = b6;
				break;
			case 7:
				photopath7 = fileName;
				BitmapFactory.Options options7 = new BitmapFactory.Options();
				options7.inSampleSize = 2;
				Bitmap b7 = BitmapFactory.decodeFile(photopath7, options7);
				photo7.setImageBitmap(b7);
				carPhoto7 = b7;
				break;
			case 8:
				photopath8 = fileName;
				BitmapFactory.Options options8 = new BitmapFactory.Options();
				options8.inSampleSize = 2;
				Bitmap b8 = BitmapFactory.decodeFile(photopath8, options8);
				photo8.setImageBitmap(b8);
				carPhoto8 = b8;
				break;
			}
		}

		@Override
		protected void onPreExecute() {
			// Shares the myprogress field with the submit task; this dialog is dismissed at the
			// start of onPostExecute.
			myprogress = new myprogressbar(PPCarPhotoActivity.this, "正在处理图片……");
			myprogress.showDialog();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Halves each side when reading the raw capture, for example 4000x3000 becomes
			// 2000x1500, which keeps decoding memory down before compression.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(fileName, options);
			// A null result means the camera file could not be decoded.
			if (bitmap == null) {
				failed = true;
				return null;
			}

			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();

			String name = "cache.jpg";
			File filedir1 = new File("/sdcard/AltaRo/CarPhoto/");
			if (!filedir1.exists()) {
				filedir1.mkdirs();
			}
			// Overwrites fileName with the cache path; onPostExecute depends on this to find the
			// compressed image.
			fileName = "/sdcard/AltaRo/CarPhoto/" + name;
			File file = new File(fileName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				failed = true;
				return null;
			}
			// The first copy is at full decoded size and is encoded as JPEG at quality 100 to
			// measure its size.
			bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,
					true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap2.compress(CompressFormat.JPEG, 100, baos);

			// The check uses integer division, so the loop stops once the size is at most 150 KB:
			// 154,624 bytes gives 151 and loops again, while 153,600 gives exactly 150 and stops.
			// Each pass scales the original bitmap to 0.9 of the last size, for example 2000x1500,
			// then 1800x1350, then 1620x1215, so the scaling never builds on an already scaled
			// copy.
			while (baos.toByteArray().length / 1024 > 150) { // 循环判断如果压缩后图片是否大于150kb,大于继续压缩

				bitmap2 = null;

				bmpWidth = (int) (bmpWidth * 0.9); // 长和宽都缩略为原来的0.9
				bmpHeight = (int) (bmpHeight * 0.9);
				bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,
						true);
				// The buffer is cleared so that it holds only the latest encoding before it is
				// measured again.
				baos.reset();
				bitmap2.compress(CompressFormat.JPEG, 100, baos);
				System.out.println(baos.toByteArray().length);
			}
			// Re-encodes the final scaled bitmap straight to the cache file; its size matches the
			// last buffer that passed the check.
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
	 * @Description 从数据库加载车辆图片的异步任务。
	 */
	private class initData extends AsyncTask<Void, Integer, Integer> {
		/**
		 * Held as a field so that finally can close it whether or not getData throws.
		 */
		Connection connection = null;

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				/** 取得数据库的连接对象 */
				connection = DBUtil.getConnection();
				getData(connection);
			} catch (Exception e) {
				// On any load error the user is told to check the network and the screen closes;
				// the UI calls are posted to the main thread because this runs in the background.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PPCarPhotoActivity.this, "加载失败，请检测网络连接。。。",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				System.out.println(this.getClass().getName() + ":" + e);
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

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbar = new myprogressbar(PPCarPhotoActivity.this, "正在加载...");
			progressbar.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Fills the views from the slots that getData set, on the UI thread, and then
			// dismisses the loading dialog.
			onResume();
			progressbar.dismiss();
		}
	}

	/**
	 * @Description 处理数据，并上传的异步任务。
	 */
	private class submit extends AsyncTask<Void, Integer, Integer> {
		private boolean failed = false;

		@Override
		protected Integer doInBackground(Void... params) {
			Connection connection = null;
			try {
				// Encodes the slots before connecting, so saveCar can read the streams as soon as
				// it runs.
				bitmapToInputStream();
				/** 取得数据库的连接对象 */
				connection = DBUtil.getConnection();
				/** 添加或修改信息 */
				saveCar(connection, 0);

			} catch (Exception e) {
				System.out.println(this.getClass().getName() + ":" + e);
				// Any exception, from encoding, connecting or any SQL step, marks the whole upload
				// failed; nothing is retried.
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

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogress = new myprogressbar(PPCarPhotoActivity.this, "正在提交...");
			myprogress.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// After a failure the screen stays open with its slots intact, so the user can submit
			// again.
			if (failed) {
				myprogress.dismiss();
				Toast.makeText(PPCarPhotoActivity.this, "提交失败！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// After a successful upload the bitmaps and streams are released before the screen
				// closes.
				getout();
			} catch (Exception e) {
				System.out.println(this.getClass().getName() + ":" + e);
			}
			myprogress.dismiss();
			finish();
		}
	}
}
