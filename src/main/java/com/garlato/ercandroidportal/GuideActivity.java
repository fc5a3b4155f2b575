/*
 * Steps through three guide images with last and next buttons, showing "page/pageSize" text and
 * hiding the last arrow on page 1. The field page is 1-based and indexes images as page-1. On the
 * final page, next starts StartActivity, creates a directory on external storage named after the
 * app's version name, and finishes the guide.
 */
package com.garlato.ercandroidportal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.altaro.BaseAct;

import java.io.File;

public class GuideActivity extends BaseAct implements View.OnClickListener {
	
	private ImageView image;
	private View last,next;
	private TextView showPage;
	private int page=1,pageSize=3;
	private ImageView lastImage;
	private static final int image1 = R.drawable.guide1;
	private static final int image2 = R.drawable.guide2;
	private static final int image3 = R.drawable.guide3;
	int images[] = { image1, image2, image3 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		image=(ImageView)findViewById(R.id.guide_image);
		last=findViewById(R.id.guide_last);
		next=findViewById(R.id.guide_next);
		showPage=(TextView)findViewById(R.id.guide_page);
		lastImage=(ImageView)findViewById(R.id.guide_last_iamge);
		
		image.setBackgroundResource(images[page-1]);
		showPage.setText(new StringBuilder().append(page).append("/").append(pageSize).toString());
		lastImage.setImageBitmap(null);
		last.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.guide_last:
			// The page > 1 check keeps page at 1 or more; for example, page 2 goes to 1, shows
			// images[0], and then the arrow is cleared.
			if(page <= pageSize&&page >1){
				page--;
				image.setBackgroundResource(images[page-1]);
				showPage.setText(new StringBuilder().append(page).append("/").append(pageSize).toString());
			}
			if(page == 1){
				lastImage.setImageBitmap(null);
			}else{
				lastImage.setImageResource(R.drawable.ic_last);
			}
			break;
		case R.id.guide_next:
			if(page <pageSize){
				page++;
				image.setBackgroundResource(images[page-1]);
				showPage.setText(new StringBuilder().append(page).append("/").append(pageSize).toString());
			}else if(page == pageSize){
				startActivity(new Intent(this, StartActivity.class));
				saveFile();
				finish();
			}
			if(page == 1){
				lastImage.setImageBitmap(null);
			}else{
				lastImage.setImageResource(R.drawable.ic_last);
			}
			break;
		}
	}
	public void saveFile(){
		// The directory is named by the current version name, so each app version gets its own
		// folder under background.
		File f=new File(Environment.getExternalStorageDirectory()+"/AltaRo/background/"+getVersionName());
		if(!f.exists()){
			f.mkdirs();
		}
	}
	/**
	 * Reads this package's versionName from PackageManager and returns "" if the lookup throws
	 * NameNotFoundException.
	 */
	private String getVersionName() 
    {
        //获取packagemanager的实例
		String version = "";
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
		try {
			//getPackageName()是当前应用的包名
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        return version;  
    }  
}
