/*
 * Shows a list of promotional activities. onCreate starts with an empty list bound to the adapter,
 * then runs HuoDongTask with this activity as its callback. The task's result arrives in getlist,
 * which hands a non-empty list to the adapter and otherwise shows a toast. Tapping a row that
 * carries a non-empty "url" opens HuoDongWebViewActivity on that address.
 */
package com.altaro.favourable;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.task.HuoDongTask;
import com.altaro.task.HuoDongTask.CallBack;
import com.garlato.ercandroidportal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavourableActivity extends BaseAct implements OnClickListener,CallBack,OnItemClickListener{

	private View back;
	private ListView listview;
	private Myadapter myadapter;
	private List<HashMap<String, Object>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.favourable);
		back = this.findViewById(R.id.favourable_back);
		listview = (ListView) this.findViewById(R.id.favourable_listview);
		back.setOnClickListener(this);
		// The adapter starts on an empty list so the ListView can be bound before any data
		// arrives.
		list = new ArrayList<HashMap<String,Object>>();
		myadapter = new Myadapter(this,list);
		listview.setAdapter(myadapter);
		listview.setOnItemClickListener(this);
		// The task reports back through getlist, the CallBack method below.
		new HuoDongTask(this).execute();
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favourable_back:
			finish();
			break;
		default:
			
			break;
		}
		
	}
	@Override
	public void getlist(List<HashMap<String, Object>> list) {
		this.list = list;
	
		Log.d("sjz", "ftask");
		// On a null or empty result the adapter keeps its previous rows, and a toast asks the user
		// to check the network.
		if(list != null && list.size() != 0){
		myadapter.setlist(list);
		myadapter.notifyDataSetChanged();
		listview.invalidate();
		
	}else{
		Toast.makeText(this, "请检查一下您的网络,更多优惠活动等您参与", Toast.LENGTH_SHORT).show();
	}
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is the map the adapter's getItem returns for that row.
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		if(map != null){
			// A row whose "url" is missing or empty does nothing when tapped.
			if(map.get("url") != null && !map.get("url").equals("")){
				Intent i = new Intent(FavourableActivity.this,HuoDongWebViewActivity.class);
				i.putExtra("url", (String) map.get("url"));
				this.startActivity(i);
			}
		}
		
	}
}
