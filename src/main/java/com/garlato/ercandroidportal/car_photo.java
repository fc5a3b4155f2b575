/*
 * Shows and replaces the front photo of one car in the application's shared car list, chosen by
 * the static index i. i must be set before this screen starts, because onCreate reads that entry
 * at once. Taking a photo asks the camera app to write a time-stamped JPEG into PHOTO_DIR, and a
 * successful result sets photopath and shows a reduced preview. Submitting is allowed only once a
 * photo has been taken. It compresses the photo in savephoto and writes the bytes and carphotoflag
 * 1 into the car's map before finishing.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The front photo of car i of myapplication's car list. "拍照" takes it with the camera into
 * /sdcard/CarRental/CarPhoto/; "提交" stores it as JPEG bytes under Carfrontphoto with
 * carphotoflag 1 and goes back to CarRegister.
 */
public class car_photo extends BaseAct {
	/** Index of the car in myapplication.getarraylist(); set by CarRegister. */
	public static int i;
	/**
	 * A fixed absolute path; the take button creates it if missing before each capture.
	 */
	static final String PHOTO_DIR = "/sdcard/CarRental/CarPhoto/";
	ImageView image;
	/** The file the camera was asked to write. */
	String fileName;
	/** The photo taken (set once the camera answered RESULT_OK). */
	String photopath;
	myprogressbar myprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_photo);
		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		image = (ImageView) findViewById(R.id.car_photo_image);
		HashMap<String, Object> car = myapplication.getarraylist().get(i);
		// The existing photo is shown only when the flag is Integer 1 and bytes are present.
		// Calling equals on Integer.valueOf(1) means a missing or non-Integer flag simply fails
		// the test instead of throwing.
		if (Integer.valueOf(1).equals(car.get("carphotoflag")) && car.get("Carfrontphoto") != null) {
			byte[] data = (byte[]) car.get("Carfrontphoto");
			image.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		}
		Button take = (Button) findViewById(R.id.car_photo_take);
		take.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File dir = new File(PHOTO_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A timestamp down to the second keeps earlier shots; a shot at 14:05:09 gives a
				// name of the form carfront_<date>_140509.jpg.
				fileName = PHOTO_DIR + "carfront_"
						+ DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT, the camera writes the image to this file instead of returning
				// it in the result Intent, so onActivityResult checks the file rather than data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
				startActivityForResult(intent, 1);
			}
		});
		Button submit = (Button) findViewById(R.id.car_photo_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photopath == null) {
					Toast.makeText(car_photo.this, "请先拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				new savephoto().execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photopath is set only if the file exists at that moment. A cancelled capture leaves any
		// earlier photopath as it was.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && fileName != null
				&& new File(fileName).isFile()) {
			photopath = fileName;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves width and height, a quarter of the pixels, for the preview.
			options.inSampleSize = 2;
			image.setImageBitmap(BitmapFactory.decodeFile(photopath, options));
		}
	}

	/** Reads the photo as JPEG bytes (halved, then shrunk until at most 150KB) into the car's map. */
	public class savephoto extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			myprogress = new myprogressbar(car_photo.this, "正在处理图片");
			myprogress.showDialog();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(photopath, options);
			// Decoding returns null when the file is not a readable image; the raw file bytes are
			// then stored unchanged.
			if (bitmap == null) {
				return readFile(photopath);
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Bitmap scaled = bitmap;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			// Each round scales the half-size decoded bitmap to 90% of the last size and
			// recompresses at quality 90. It stops once the KB count, rounded down, is at most
			// 150, or once a side is 16 or less. Example: 2000x1500 becomes 1800x1350, then
			// 1620x1215.
			while (baos.size() / 1024 > 150 && width > 16 && height > 16) {
				width = (int) (width * 0.9);
				height = (int) (height * 0.9);
				scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
				baos.reset();
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			}
			byte[] bytes = baos.toByteArray();
			// An empty compression result also falls back to the raw file.
			return bytes.length > 0 ? bytes : readFile(photopath);
		}

		@Override
		protected void onPostExecute(byte[] result) {
			myprogress.dismiss();
			// null comes from readFile when the file can't be read.
			if (result == null || result.length == 0) {
				Toast.makeText(car_photo.this, "照片读取失败，请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// Writes into the shared map, so whatever reads the car list afterwards sees the new
			// photo.
			myapplication.getarraylist().get(i).put("carphotoflag", 1);
			myapplication.getarraylist().get(i).put("Carfrontphoto", result);
			Toast.makeText(car_photo.this, "设置完成！", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Reads the whole file in 4096-byte chunks and closes the stream in every case. It returns
	 * null on any read error, including a missing file.
	 */
	static byte[] readFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
