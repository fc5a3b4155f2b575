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
	
	private List<HashMap<String, Object>> list=null;
	public interface callback{
		void getlist(List<HashMap<String,Object>> list);
	}
	private callback callback;
	public HuoDongTask(callback callback) {
		this.callback=callback;
	}
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
	
			getXML getxml=new getXML();
			InputStream in = null;
             List<String> simgs=new ArrayList<String>();
		
			try {
				
				Log.d("sjz", "1");
				in = getxml.getXMLStream("http://www.carlease.example/zt/huodong.xml");
				 Log.d("sjz", "2");
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			PullUrlService huodongPull=new PullUrlService();
			List<HuoDong> HDList =null;
			try {
				Log.d("sjz", "3");
				HDList=huodongPull.getHDList(in);
				  Log.d("sjz", "4");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if(HDList!=null){
				list = new ArrayList<HashMap<String, Object>>();
			    Log.d("sjz", "5");
				for(int i=0;i<HDList.size();i++){
					simgs.add(HDList.get(i).getImg());
					HashMap<String, Object> map=new HashMap<String,Object>();
					map.put("url", HDList.get(i).getUrl());
			        map.put("text", HDList.get(i).getText());
			        map.put("valid", HDList.get(i).getValid());
			        list.add(map);
				}
				getImage getimags = new getImage();
				ArrayList<Bitmap>bit=null;

				try {
					bit = getimags.getBitmap(simgs);
				} catch (IOException e) {
					System.out.println(e.getMessage());
					e.printStackTrace();
				}
				if(bit!=null){
				for(int i=0;i<list.size();i++){
					list.get(i).put("img", bit.get(i));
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
