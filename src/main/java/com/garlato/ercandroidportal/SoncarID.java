/*
 * Lists car model names passed in by the launching intent, one per row, and hands the tapped name
 * back through a static field. The names arrive as the "arra" string-list extra and are wrapped
 * into single-key maps for a SimpleAdapter. A tap reads the row's text and stores it in brandText
 * on UpdateCarseting when select_ID.flags is 5, otherwise on Carsetings. It then starts that
 * activity, which shows the stored value. The inner AsyncTask's steps only call the superclass.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.sortlistview.select_ID;

import java.util.ArrayList;
import java.util.HashMap;

public class SoncarID extends Activity{
	Intent intenttrans;
	ArrayList<String> models = null;
	 ListView list;
	 SimpleAdapter adapter;
	 HashMap<String, String> map = null;
	 ArrayList<HashMap<String, String>> rows = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.soncarbranlist);
		  models = getIntent().getStringArrayListExtra("arra");
		  
list = (ListView)findViewById(R.id.listxxx);
rows = new ArrayList<HashMap<String, String>>();
// Each model string becomes its own map under the key "carid". The adapter binds that key to the
// sonbrand TextView of each row. For example, three names give three rows.
for (int i = 0; i < models.size(); i++) {
				
				map = new HashMap<String, String>();
				
				map.put("carid", models.get(i));
				System.out.println(models.get(i));
				rows.add(map);
			}
			adapter = new SimpleAdapter(SoncarID.this, rows, R.layout.soncarbrand, new String[] { "carid" },
					new int[] { R.id.sonbrand });
			list.setAdapter(adapter);
			list.setOnItemClickListener(new OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The name is read back from the tapped row's TextView, so it is exactly the
					// text the adapter displayed.
					TextView tv=(TextView)view.findViewById(R.id.sonbrand);
					String car = (String)tv.getText();
					// Checks the static flag on select_ID against 5. UpdateCarseting sets 5 on the
					// intent that opens select_ID, so that value routes the choice back to
					// UpdateCarseting.
					if(select_ID.flags==5){
						intenttrans = new Intent(SoncarID.this,
								UpdateCarseting.class);
						UpdateCarseting.brandText = car;}else{
					intenttrans = new Intent(SoncarID.this,
							Carsetings.class);
					Carsetings.brandText = car;}
					
					startActivity(intenttrans);
				}
				
				
			});
	}
	
	

	public class getcarID extends AsyncTask<Void, Void, Void>{
		protected void onPreExecute() {
			super.onPreExecute();
		
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			return null;
		}

		protected void onPostExecute(Void result){
			super.onPostExecute(result);
		}
	}
}
