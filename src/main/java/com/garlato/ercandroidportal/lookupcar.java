/*
 * Shows a four-row car configuration table. onCreate binds twelve text views and a back button,
 * then starts getdata, which downloads an XML document off the UI thread, parses it into carConfig
 * objects and splits the names of the first four into the t fields. onPostExecute then copies
 * those fields into the matching text views on the UI thread. The t fields are written only in the
 * background and read only after doInBackground has returned. The first column of each row is
 * drawn larger and in red.
 */
package com.garlato.ercandroidportal;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.altaro.BaseAct;
import com.altaro.getImage.getXML;
import com.altaro.getcarconfig.PullcarConfigService;
import com.altaro.getcarconfig.carConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class lookupcar extends BaseAct{
	int flag ;
	ImageView view1,view2,view3,view4;
	String t1_1,t1_2,t1_3,t2_1,t2_2,t2_3,t3_1,t3_2,t3_3,t4_1,t4_2,t4_3;
	TextView tv1_1,tv1_2,tv1_3,tv2_1,tv2_2,tv2_3,tv3_1,tv3_2,tv3_3,tv4_1,tv4_2,tv4_3;
	String[] row1Parts,row2Parts,row3Parts,row4Parts;
	@SuppressLint("ResourceAsColor") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lookupcar);
		
		flag = getIntent().getFlags();
		
		tv1_1 = (TextView) findViewById(R.id.text1_1);
		tv1_2 = (TextView) findViewById(R.id.text1_2);
		tv1_3 = (TextView) findViewById(R.id.text1_3);
		tv2_1 = (TextView) findViewById(R.id.text2_1);
		tv2_2 = (TextView) findViewById(R.id.text2_2);
		tv2_3 = (TextView) findViewById(R.id.text2_3);
		tv3_1 = (TextView) findViewById(R.id.text3_1);
		tv3_2 = (TextView) findViewById(R.id.text3_2);
		tv3_3 = (TextView) findViewById(R.id.text3_3);
		tv4_1 = (TextView) findViewById(R.id.text4_1);
		tv4_2 = (TextView) findViewById(R.id.text4_2);
		tv4_3 = (TextView) findViewById(R.id.text4_3);
		
		view1 = (ImageView) findViewById(R.id.ImageView1);
		view2 = (ImageView) findViewById(R.id.ImageView2);
		view3 = (ImageView) findViewById(R.id.ImageView3);
		view4 = (ImageView) findViewById(R.id.ImageView4);
		
		
		
		ImageView goback=(ImageView)findViewById(R.id.fanhui);
		goback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		

		// Runs once per onCreate, so a recreated activity downloads and parses the document again.
		new getdata().execute();

		
		
	}
	/**
	 * Its Integer result is always null, and onPostExecute ignores it and reads the instance
	 * fields instead.
	 */
	public class getdata extends AsyncTask<Void, Integer , Integer >{
		
		@Override
		protected Integer doInBackground(Void... params) {

			getXML getin = new getXML();//调用类读取xml文件
			InputStream in = null;
			try {
				in = getin.getXMLStream("http://www.carrental.example/Carconfig/carConfig.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}

			PullcarConfigService pull = new PullcarConfigService();
			List<carConfig> list = new ArrayList<carConfig>();

			ArrayList<String> names = new ArrayList<String>();

			try {
				list = pull.getconfigList(in);//获取carConfig对象存入集合
			} catch (Exception e) {
				e.printStackTrace();
			}			
			for(int i = 0;i < list.size();i++){
				names.add(list.get(i).getName());//把xml对象传到arraylist
			}

			// 下载或解析失败时没有四条配置
			if (names.size() < 4) {
				return null;
			}

			// Only the first four entries are used. Any further entries are ignored.
			// Each entry must hold at least three fields separated by "@@", or the indexing below
			// throws.
			row1Parts = names.get(0).split("@@");//切割字符串
			row2Parts = names.get(1).split("@@");
			row3Parts = names.get(2).split("@@");
			row4Parts = names.get(3).split("@@");

			// Columns are reordered: for a name like X@@Y@@Z the first text view of the row gets
			// Y, the second gets Z and the third gets X.
			t1_1 = row1Parts[1];
			t1_2 = row1Parts[2];
			t1_3 = row1Parts[0];
			t2_1 = row2Parts[1];
			t2_2 = row2Parts[2];
			t2_3 = row2Parts[0];
			t3_1 = row3Parts[1];
			t3_2 = row3Parts[2];
			t3_3 = row3Parts[0];
			t4_1 = row4Parts[1];
			t4_2 = row4Parts[2];
			t4_3 = row4Parts[0];

			return null;
		}
		/**
		 * When doInBackground returned early, the t fields were not set in this run, and the views
		 * receive whatever they already hold, which is null on a first load.
		 */
		protected void onPostExecute(Integer result) {			
			// setTextSize with a plain number uses scaled pixels, so these first-column values
			// follow the user's font size setting.
			tv1_1.setText(t1_1);tv1_1.setTextColor(Color.RED);tv1_1.setTextSize(18);
			tv1_2.setText(t1_2);
			tv1_3.setText(t1_3);
			tv2_1.setText(t2_1);tv2_1.setTextColor(Color.RED);tv2_1.setTextSize(18);
			tv2_2.setText(t2_2);
			tv2_3.setText(t2_3);
			tv3_1.setText(t3_1);tv3_1.setTextSize(18);tv3_1.setTextColor(Color.RED);
			tv3_2.setText(t3_2);
			tv3_3.setText(t3_3);
			tv4_1.setText(t4_1);tv4_1.setTextSize(18);tv4_1.setTextColor(Color.RED);
			tv4_2.setText(t4_2);
			tv4_3.setText(t4_3);
			super.onPostExecute(result);
			
		}
		
		
		}

}
