/*
 * Starts the Baidu map and location SDKs when the process starts. It also creates photo and cache
 * folders on external storage and copies bundled images into them. It keeps static state that
 * screens share: the location client, user fields such as telephone and ID, and the ppArray list
 * of maps, which exists only after onCreate has run. Activities register through
 * getInstance().addActivity, so exit() can finish them, stop location updates and end the process.
 * On low memory and on termination the saved loginFlags entry is reset to "0".
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.util.MyBDLocationListener;
import com.util.PostionUtil;
import com.util.copyfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds process-wide state in static fields. It also keeps every activity that registers itself
 * and is not yet finished, so exit() can close them all.
 */
public class myapplication extends Application{
	/**
	 * Kept in insertion order; an activity registered twice appears twice and is finished twice by
	 * exit().
	 */
	private List<Activity> activityList = new LinkedList<Activity>();                        
	private static final myapplication instance = new myapplication(); 
	public static LocationClient mLocationClient;
	public static int hascar ;
	public static String place ;
	/**
	 * Starts as an empty string, while place stays null until something assigns it.
	 */
	public static String telephone="";
	public static int ID ;
	//  单例模式中获取唯一的MyApplication实例                                               
	public static myapplication getInstance() {                  
		return instance;                          
	}
	//  添加Activity到容器中                                                               
	public void addActivity(Activity activity)  {                        
		// 先移除已结束的Activity，容器不再引用它们
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);                                
	}  
	//  遍历所有Activity并finish                                                          
	public void exit() {                               
		for(Activity activity:activityList) {            
			activity.finish();                 
		}                                               
		try {
			if (mLocationClient!=null) {
				mLocationClient.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ends the process at once, so no code after exit() in the caller runs.
		System.exit(0);                    
	}
	
	/**
	 * Null until onCreate assigns it; addtoArray and getarrayLength called before that throw
	 * NullPointerException.
	 */
	private static ArrayList<HashMap<String, Object>> ppArray ;
	public static ArrayList<HashMap<String, Object>> getarraylist(){
		return ppArray;
	}
	public static void addtoArray(HashMap<String, Object> object){
		ppArray.add(object);
	}
	public static int getarrayLength(){
		return ppArray.size();
	}
	

	
	public void onLowMemory() {
		super.onLowMemory();    
		// commit writes synchronously before returning; onTerminate resets the same file and key
		// the same way.
		SharedPreferences sha = getSharedPreferences("1", Context.MODE_PRIVATE);
		SharedPreferences.Editor edittor = sha.edit();
		edittor.putString("loginFlags", "0");
		edittor.commit();
		

	}   
	
	public void onTerminate() {
		super.onTerminate();
		SharedPreferences sha = getSharedPreferences("1", Context.MODE_PRIVATE);
		SharedPreferences.Editor edittor = sha.edit();
		edittor.putString("loginFlags", "0");
		edittor.commit();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The SDK must be initialized before InitBaiDuPostion builds the location client.
		SDKInitializer.initialize(getApplicationContext());  // 百度地图
		InitBaiDuPostion();
		
		ppArray = new ArrayList<HashMap<String,Object>>();
		
		// mkdirs also creates any missing parent folders; the copies below write to sibling
		// folders under the same root.
		File file = new File("/sdcard/CarRental/CarPhoto/");
		if(!file.exists()){
			file.mkdirs();
		}
		
		new copyfile();
		copyfile.copy(getApplicationContext(), "apkdownload.png", "/sdcard/CarRental/erweima/", "carrental.png");
		copyfile.copy(getApplicationContext(), "image1.png", "/sdcard/CarRental/cacheImage/", "Image1.png");
		copyfile.copy(getApplicationContext(), "image2.png", "/sdcard/CarRental/cacheImage/", "Image2.png");
		copyfile.copy(getApplicationContext(), "image3.png", "/sdcard/CarRental/cacheImage/", "Image3.png");
		copyfile.copy(getApplicationContext(), "point.png", "/sdcard/CarRental/cacheImage/", "point.png");
	}
	private void InitBaiDuPostion() {
		// The client is built at most once per process, but each call registers another listener
		// on it and starts it again.
		if(mLocationClient==null){
			mLocationClient=new LocationClient(getApplicationContext());  //创建百度定位服务对象
		}
		mLocationClient.registerLocationListener( new MyBDLocationListener() );    //注册定位监听
		mLocationClient.setLocOption(MyBDLocationListener.getOnceNminLocOption(5));  // 定位间隔5分钟
		mLocationClient.start();
		// Stores the return code of the location request so PostionUtil users can read it.
		PostionUtil.locatCode=mLocationClient.requestLocation();
	}
}
