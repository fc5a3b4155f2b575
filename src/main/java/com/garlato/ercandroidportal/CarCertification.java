/*
 * Lets the user photograph three documents, shrinks each photo and uploads all three over FTP.
 * Tapping one of the three image views starts the camera, which writes to a timestamped file under
 * /sdcard/ExampleCo/CarPhoto with request code 1, 2 or 3 for insurance, license or ID card.
 * onActivityResult stores that code and runs shrinkPhoto, which re-encodes the photo to a new file
 * under about 150KB and records its path in photopath1 to photopath3. subphoto then runs
 * uploadDocuments, which sends the three files and copies their bytes into the shared list entry
 * at index i.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.widget.myprogressbar;
import com.util.FTPUploadUtil;
import com.util.FTPupload;

import org.apache.commons.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CarCertification extends Activity{
	/**
	 * Path of the photo being handled: set to the camera's output file on tap, then replaced in
	 * shrinkPhoto by the re-encoded file's path, which onPostExecute copies into the matching
	 * photopath field.
	 */
	String fileName;
	ImageView insuranceImage,licenseImage,idCardImage;
	public Bitmap bitmap,bitmap2; 
	/**
	 * Static streams decoded into the three image views when the activity is created: fin1 for
	 * insurance, fin2 for license, fin3 for ID card.
	 */
	public	static	InputStream	fin1,fin2,fin3; 
	public	FileInputStream	fii1,fii2,fii3;
	/**
	 * Index into myapplication's shared list choosing which car entry receives the uploaded
	 * document bytes.
	 */
	public static int i;
	/**
	 * Appended to the remote FTP folder, so each telephone value gets its own upload directory;
	 * the default is the four-letter text "null", not a null reference.
	 */
	public static	String	telephone 	=	"null";
	public	String	photopath1;
	public	String	photopath2;
	public String photopath3;
	public ProgressDialog		progress;
	public ProgressDialog		progress2;
	/**
	 * Request code of the last successful camera result, read by shrinkPhoto.onPostExecute to pick
	 * which view and path field to update.
	 */
	int	requestcode;
	TextView	tback;
	myprogressbar myprogress,myprogress2;
	@Override
	protected	void	onCreate(Bundle	savedInstanceState)	{
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.renzhenzhiliao);
		insuranceImage	=	(ImageView)	findViewById(R.id.jiaoqiangxian);
		idCardImage	=	(ImageView)	findViewById(R.id.personIDcard);
		licenseImage	=	(ImageView)	findViewById(R.id.xingshizheng);
		tback	=	(TextView)	findViewById(R.id.gotorigister);
		tback.setOnClickListener(new OnClickListener()	{

			@Override
			public	void	onClick(View	arg0)	{
				Intent	intent	=	new	Intent(CarCertification.this,CarRegister.class);
				CarCertification.this.startActivity(intent);
			}
		});
		insuranceImage.setImageBitmap(BitmapFactory.decodeStream(fin1));
		licenseImage.setImageBitmap(BitmapFactory.decodeStream(fin2));
		idCardImage.setImageBitmap(BitmapFactory.decodeStream(fin3));
		idCardImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				System.out.println("cdf,woaini!");
				CharSequence strDate = null;
				DateFormat df = new DateFormat();
                // The pattern uses hh, a 12-hour hour, so the name carries no AM or PM.
                strDate = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                fileName = strDate +".jpg";
                // Created on demand so the camera has a directory to write into.
                File dir = new File("/sdcard/ExampleCo/CarPhoto/");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				fileName = "/sdcard/ExampleCo/CarPhoto/"+fileName;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            // EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
	            // returning a thumbnail in the result Intent; fileName keeps the path for
	            // shrinkPhoto.
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));  
	            // Request code 3 marks the ID card photo.
	            startActivityForResult(intent, 3);
			}	
		});
		insuranceImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				System.out.println("cdf,woaini!");
				CharSequence strDate = null;
				DateFormat df = new DateFormat();
                strDate = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                fileName = strDate +".jpg";
                File dir = new File("/sdcard/ExampleCo/CarPhoto/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				
				fileName = "/sdcard/ExampleCo/CarPhoto/"+fileName;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));  
	            // Request code 1 marks the insurance photo.
	            startActivityForResult(intent, 1);
			}	
		});
		licenseImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				System.out.println("cdf,woaini!");
				CharSequence strDate = null;
				DateFormat df = new DateFormat();
                strDate = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
                fileName = strDate +".jpg";
                File dir = new File("/sdcard/ExampleCo/CarPhoto/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				
				fileName = "/sdcard/ExampleCo/CarPhoto/"+fileName;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));  
	            // Request code 2 marks the license photo.
	            startActivityForResult(intent, 2);
			}	
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures are ignored, leaving the previous photo and path unchanged.
        if (resultCode == Activity.RESULT_OK) {


				
				// Kept in a field because shrinkPhoto reads it only after the background work
				// finishes.
				requestcode = requestCode;
				new shrinkPhoto().execute();

        }


    }
	

	/**
	 * Takes a View so it can serve as a click handler; it starts uploadDocuments.
	 */
	public void subphoto(View view)	{

		new uploadDocuments().execute();
	}
	
	/**
	 * Background re-encode of the photo at fileName; doInBackground returns null on success and 1
	 * when the output file cannot be opened, and onPostExecute treats any non-null result as
	 * failure.
	 */
	public class shrinkPhoto extends AsyncTask<Void, Integer, Integer> {   
		
	    @Override  
	    protected void onPostExecute(Integer result) {  
	        myprogress2.dismiss();
	        if (result != null) {
	        	Toast.makeText(CarCertification.this, "照片读取失败，请重新拍照", Toast.LENGTH_SHORT).show();
	        	return;
	        }
	        
			// requestcode picks which view and path field take the new file; fileName now points
			// at the re-encoded copy, not the camera file.
			switch(requestcode){
			case 1:
				photopath1 =	fileName;
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and height, so the view shows a copy with a
				// quarter of the saved file's pixels.
				options1.inSampleSize = 2;
				insuranceImage.setImageBitmap(BitmapFactory.decodeFile(photopath1,options1));
			break;
			case 2:
			photopath2 = fileName;
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = 2;
			licenseImage.setImageBitmap(BitmapFactory.decodeFile(photopath2,options2));
			break;
			case 3:
				photopath3 = fileName;
				BitmapFactory.Options options3 = new BitmapFactory.Options();
				options3.inSampleSize = 2;
				idCardImage.setImageBitmap(BitmapFactory.decodeFile(photopath3,options3));
			break;
		}
	    }  
	    
	    @Override  
	    protected void onPreExecute() {  
	        			// Shown on the UI thread before doInBackground; dismissed in onPostExecute
	        			// on both outcomes.
	        			myprogress2	=	new	myprogressbar(CarCertification.this,"正在处理图片");
			myprogress2.showDialog();
	    }  
	    
	    @Override  
	    protected Integer doInBackground(Void... arg0) {  
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Halves each side while decoding, so a 4000x3000 capture loads as 2000x1500, cutting
			// memory before any scaling.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(fileName,options);
			int bmpWidth = bitmap.getWidth();
        	int bmpHeight = bitmap.getHeight();
        	CharSequence strDate = null;
     		DateFormat df = new DateFormat();
     		strDate = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
     		// A fresh timestamped name receives the shrunk copy, and fileName is overwritten so
     		// onPostExecute sees the new path; the camera's file stays on disk.
     		fileName = strDate +".jpg";
     		File	filedir = new File("/sdcard/ExampleCo/CarPhoto/");
     		if (!filedir.exists())
     		{
     			filedir.mkdirs();
     		}
     		fileName = "/sdcard/ExampleCo/CarPhoto/"+fileName;
     		File	file = new File(fileName);
     		FileOutputStream	out = null;
     		try
     		{
     			out = new FileOutputStream(file);
     		} catch (FileNotFoundException e1)
     		{
     			e1.printStackTrace();
     			// Returning 1 makes onPostExecute show the retake message.
     			return 1;
     		}
        		// Starts at the decoded size, so an image already small enough is written without
        		// shrinking.
        		bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,true);
        		
        		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        		bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        		//逐步缩小尺寸，直到压缩后的图片不超过150KB
        		while(baos.toByteArray().length / 1024>150){ 
        			bitmap2 = null;
        			// Each pass keeps 90% of each side, truncated: 2000x1500 becomes 1800x1350,
        			// then 1620x1215. The loop test uses whole KB, so it stops once the JPEG is
        			// below 151*1024 = 154624 bytes. Scaling always starts from the decoded
        			// bitmap, not the previous result, so quality loss does not compound.
        			bmpWidth = (int)(bmpWidth * 0.9);
                 bmpHeight = (int)(bmpHeight * 0.9);
        			bitmap2 = Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight,true);
        			// Clears the buffer so the length test measures only the new encoding.
        			baos.reset();
        			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        			System.out.println(baos.toByteArray().length);
        		}      
        		// Encodes the final size again, this time into the file, at the same quality 100
        		// the size test used.
        		bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);    
        		// Dropping the references lets both bitmaps be collected once the task ends.
        		bitmap = null;
                 bitmap2 = null;
                try
                {
                    baos.close();
                    out.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
	        return null;  
	    }  
	      
	}  
	
	/**
	 * Uploads the three processed photos over FTP and, when all succeed, stores their bytes and a
	 * certified flag in the shared car entry; failed tells onPostExecute which message and screen
	 * to show.
	 */
	public class uploadDocuments extends AsyncTask<Void, Void, Void> {
		boolean failed;

		  @Override
		  protected Void doInBackground(Void... params) {
			  FTPUploadUtil ftp = new FTPUploadUtil();
				// Toasts must be shown on the UI thread, so each progress message is posted with
				// runOnUiThread from this background method.
				CarCertification.this.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		               Toast.makeText(CarCertification.this, "提交证件开始", Toast.LENGTH_SHORT).show(); 
		            }

		        });
				
				
	            // Host and port come from system properties, with defaults when they are unset.
	            String ftp_ip = System.getProperty("ftp.host", "203.0.113.10");  
	            String ftp_port = System.getProperty("ftp.port", "21");  
	            String ftp_user = "YOUR_FTP_USER";  
	            String ftp_password = "YOUR_FTP_PASSWORD";  
	            // Windows-style remote folder, one per telephone value.
	            String ftp_path = "D:\\ExampleCo\\cssportal\\Information\\AttachUrl\\"+telephone; 
	            String src_path_photo1 = photopath1;
	            String src_path_photo2 = photopath2;
	            String src_path_photo3 = photopath3;
	            try {
	            	CarCertification.this.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			               Toast.makeText(CarCertification.this, "开始提交第一个证件", Toast.LENGTH_SHORT).show(); 
			            }

			        });
	              // Upload order is ID card, insurance, license; the ID card goes through an
	              // FTPUploadUtil instance, the other two through FTPupload's static method.
	              boolean stored = ftp.ftpUpload(ftp_ip, ftp_port, ftp_user, ftp_password, ftp_path, src_path_photo3,"personID.jpg");

	              
	              CarCertification.this.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			               Toast.makeText(CarCertification.this, "开始提交第二个证件", Toast.LENGTH_SHORT).show(); 
			            }

			        });
	              // &= does not short-circuit, so every upload is attempted even after an earlier
	              // one returns false; stored ends true only if all three succeed.
	              stored &= FTPupload.ftpUpload(ftp_ip, ftp_port, ftp_user, ftp_password, ftp_path, src_path_photo1,"TrafficInsurance.jpg");

	              
	              CarCertification.this.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			               Toast.makeText(CarCertification.this, "开始提交第三个证件", Toast.LENGTH_SHORT).show(); 
			            }

			        });
	              stored &= FTPupload.ftpUpload(ftp_ip, ftp_port, ftp_user, ftp_password, ftp_path, src_path_photo2,"DriverLicense.jpg");
	              if (!stored) {
	            	  failed = true;
	            	  return null;
	              }
	              // Reached only after all uploads succeed; jiaoqingxian, xingshizheng and
	              // shenfenzheng get the insurance, license and ID card bytes, and cercifi is set
	              // to 1.
	              HashMap<String, Object> car = myapplication.getarraylist().get(i);
	              car.put("jiaoqingxian", FileUtils.readFileToByteArray(new File(src_path_photo1)));
	              car.put("xingshizheng", FileUtils.readFileToByteArray(new File(src_path_photo2)));
	              car.put("shenfenzheng", FileUtils.readFileToByteArray(new File(src_path_photo3)));
	              car.put("cercifi", 1);

	            } catch(Exception e) {
	              // Any exception, whether from FTP, file reading or the list lookup, is shown as
	              // its text and marks the task failed.
	              CarCertification.this.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			               Toast.makeText(CarCertification.this, e.toString(), Toast.LENGTH_LONG).show(); 
			            }

			        });
	              failed = true;
	              return null;
	            }
			// The success toast is posted before onPostExecute opens CarRegister.
			CarCertification.this.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	               Toast.makeText(CarCertification.this, "上传成功！", Toast.LENGTH_LONG).show(); 
	               System.out.println("证件提交结束");
	            }

	        });
		    return null;
		  }

		  @Override
		  protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    myprogress.dismiss();
		    // On failure the user stays on this screen with the photo paths kept, so the upload
		    // can be started again.
		    if (failed) {
		    	Toast.makeText(CarCertification.this, "提交失败！", Toast.LENGTH_LONG).show();
		    	return;
		    }
		    Intent intent = new Intent(CarCertification.this,CarRegister.class);
			CarCertification.this.startActivity(intent);
		  }

		  @Override
		  protected void onPreExecute() {
		    super.onPreExecute();
		    	myprogress	=	new	myprogressbar(CarCertification.this,"正在上传证件……");
			myprogress.showDialog();
		  }
		}

}
