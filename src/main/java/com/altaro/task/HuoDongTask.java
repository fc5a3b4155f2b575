/*
 * Downloads an activity XML feed in the background and parses it into HuoDong entries. Each entry
 * becomes a map with "url", "text" and "valid" keys, plus "img" when the images load, and the
 * finished list goes to the callback on the UI thread. doInBackground builds the list and
 * onPostExecute reads it, and AsyncTask runs them in that order.
 */
package com.altaro.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.altaro.entity.HuoDong;
import com.altaro.getImage.PullUrlService;
import com.altaro.getImage.getImage;
import com.altaro.getImage.getXML;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuoDongTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Stays null when parsing throws or returns null, so the callback can receive null rather than
	 * an empty list.
	 */
	private List<HashMap<String, Object>> list=null;
	public interface CallBack{
		void getlist(List<HashMap<String,Object>> list);
	}
	private CallBack callback;
	public HuoDongTask(CallBack callback) {
		this.callback=callback;
	}
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
	
			getXML getxml=new getXML();
			InputStream in = null;
             List<String> imageUrls=new ArrayList<String>();
		
			try {
				
				Log.d("sjz", "1");
				in = getxml.getXMLStream("http://www.carlease.example/zt/huodong.xml");
				 Log.d("sjz", "2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			PullUrlService huodongPull=new PullUrlService();
			List<HuoDong> huodongList =null;
			try {
				Log.d("sjz", "3");
				huodongList=huodongPull.getHDList(in);
				  Log.d("sjz", "4");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if(huodongList!=null){
				list = new ArrayList<HashMap<String, Object>>();
			    Log.d("sjz", "5");
				for(int i=0;i<huodongList.size();i++){
					// Image URLs are collected in the same order as the maps, so index i of
					// imageUrls belongs to map i.
					imageUrls.add(huodongList.get(i).getImg());
					HashMap<String, Object> map=new HashMap<String,Object>();
					map.put("url", huodongList.get(i).getUrl());
			        map.put("text", huodongList.get(i).getText());
			        map.put("valid", huodongList.get(i).getValid());
			        list.add(map);
				}
				getImage imageLoader = new getImage();
				ArrayList<Bitmap>bitmaps=null;

				try {
					bitmaps = imageLoader.getBitmap(imageUrls);
				} catch (IOException e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
				if(bitmaps!=null){
				// Pairs by index: map i gets bitmaps.get(i), so the loader's result must be at
				// least as long as the list.
				for(int i=0;i<list.size();i++){
					list.get(i).put("img", bitmaps.get(i));
				}
				}

			}
			
		return null;
	}
    
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		callback.getlist(list);
	}
}
