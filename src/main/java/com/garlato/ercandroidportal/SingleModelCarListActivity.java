/*
 * Lists the published cars of one model in one area, using a query built from the intent's place,
 * model and eop values, which FindSingleModelCarListTask runs; the rows come back through
 * doCallBack into the adapter's list. Picking a row writes that car into static fields of either
 * yudingzuche (when from is "日租") or LongRentActivity. CarInfoDetailAct.finishAll then closes the
 * chain of activities registered in CarInfoDetailAct.acts. This activity adds itself to that chain
 * in onCreate and removes itself in onDestroy.
 */
package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.longrent.LongRentActivity;
import com.altaro.task.FindSingleModelCarListTask;
import com.util.NetConnect;
import com.util.myImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingleModelCarListActivity extends BaseAct implements  View.OnClickListener,
		AdapterView.OnItemClickListener,FindSingleModelCarListTask.CallBack{
	private String sql = "";
	private String place = "";
	private String model = "";
	/**
	 * Index 0 excludes car numbers whose first five characters are 'erc9e', and index 1 keeps only
	 * those. The index comes from the "eop" extra, default 0, so any value other than 0 or 1
	 * throws when the query is built.
	 */
	private String[] ercOrPer = new String[]{" and left(a.CarNumber,5)!='erc9e' "," and left(a.CarNumber,5)='erc9e' "};
	private int ercOrPerFlag = 0;
	private TextView title;
	private View back;
	private ListView listview;
	private List<Map<String, Object>> list;
	private myImageAdapter adapter;
	/**
	 * Stays null unless the extra is non-empty; null and any value other than "日租" take the
	 * LongRentActivity branch.
	 */
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered so that CarInfoDetailAct.finishAll can close it together with the other
		// activities in the chain.
		CarInfoDetailAct.acts.add(this);
		setContentView(R.layout.singlemodelcarlist);
		initGetIntent();
		initview();
		// The two placeholders are area name and model, bound from place and model in that order;
		// only the eop fragment is joined in as text.
		sql = "select d.address,b.ID,a.DLeasePrice,a.IsAutoGear,a.Displacement,a.CarNumber,a.carlicense from ERCCarInfo a,ERCCarModel b,SYAreaInfo c,ERCBasicInfo d where " +
				" a.CarModel=b.ID " +
				" and LEFT(a.CarNumber,9)=d.ERCCode " +
				" and (c.AreaCode=d.WorkItemAreaCode or a.AreaCode=c.PathCode) " +//车辆归属
				" and  a.Status<>3 AND a.IsDelete=0 AND a.IsPubilsh=1 AND  PublishStartTime<getdate() AND PublishEndTime>getdate() "+
				ercOrPer[ercOrPerFlag]+
				" and c.AreaName=?  and b.Model=? " +
				" ORDER BY a.DLeasePrice ;";
		// The task starts only when a network is available; otherwise the list stays empty and a
		// toast is shown.
		if(NetConnect.checkNetwork(this)){
		new FindSingleModelCarListTask(this, this).execute(sql,place,model);
		}else{
			Toast.makeText(this, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initGetIntent() {
		place = getIntent().getStringExtra("place");
		model = getIntent().getStringExtra("model");
		ercOrPerFlag = getIntent().getIntExtra("eop", 0);
		if(getIntent().getStringExtra("from")!=null&&!getIntent().getStringExtra("from").equals(""))
		from = getIntent().getStringExtra("from");
	}
	private void initview() {
		list = new ArrayList<Map<String,Object>>();
		back = (View)findViewById(R.id.back);
		title = (TextView)findViewById(R.id.title);
		listview = (ListView)findViewById(R.id.singlemodelcarlist_listview);
		// Keys and view ids pair up by position, so the task must produce maps with these key
		// names.
		adapter = new myImageAdapter(this, list, R.layout.singlemodelcarlist_item,
				new String[]{"img","code","price","gear","displacement","license","address"},
				new int[]{R.id.singlemodel_item_logo,R.id.singlemode_item_carcode,
				R.id.singlemodel_item_price,R.id.singlemodel_item_gear,R.id.singlemodel_item_cc,R.id.singlemodel_item_license,R.id.singlemodel_item_address});
		listview.setAdapter(adapter);
		
		back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		title.setText(model);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//获取要传回的参数
		if ("日租".equals(from)) {
			// 日租
			// 车辆编码（erccode）
			yudingzuche.bianma = ((String) ((Map<String, Object>) parent.getItemAtPosition(position))
					.get("code")).substring(0, 9);
			// 车牌号（碳排车无，普通车为车牌号）
			yudingzuche.carbianma = (String) ((Map<String, Object>) parent.getItemAtPosition(position))
					.get("code");
			// 日租金额
			yudingzuche.money = ((Map<String, Object>) parent.getItemAtPosition(position)).get(
					"price") + "";
			// 变速箱类型
			yudingzuche.gear = (String) ((Map<String, Object>) parent.getItemAtPosition(position))
					.get("gear");
			// 排量（普通车需要系统检测）
			yudingzuche.discharge = (String) ((Map<String, Object>) parent.getItemAtPosition(position))
					.get("displacement");
			// 车型
			yudingzuche.carModel = model;
			// 标识变量
			yudingzuche.isFindCar = true;
			// erccode
			yudingzuche.erccode = ((String) ((Map<String, Object>) parent.getItemAtPosition(position))
					.get("code")).substring(0, 9);
			// 取车地点
			yudingzuche.getcarplace = (String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("address");
		} else {
			// 车辆编码（erccode）
			LongRentActivity.bianma = ((String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("code")).substring(0, 9);
			// 车牌号（碳排车无，普通车为车牌号）
			LongRentActivity.carbianma = (String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("code");
			// 租金（日租金额×30）
			LongRentActivity.money = (((Integer) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("price")) * 30) + "";
			// 变速箱类型
			LongRentActivity.gear = (String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("gear");
			// 排量（普通车需要系统检测）
			LongRentActivity.discharge = (String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("displacement");
			// 车型
			LongRentActivity.carModel = model;
			// 标识变量
			LongRentActivity.isFindCar = true;
			// erccode
			LongRentActivity.erccode = ((String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("code")).substring(0, 9);
			// 取车地点
			LongRentActivity.getcarplace = (String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("address");
		}
		// Runs after every static field is set, so the booking screen that is left on top reads
		// the chosen car.
		CarInfoDetailAct.finishAll();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			CarInfoDetailAct.finishOne(this);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Calls finishOne after the normal back handling, so this activity also leaves the list
		// that CarInfoDetailAct tracks.
		super.onBackPressed();
		CarInfoDetailAct.finishOne(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CarInfoDetailAct.acts.remove(this);
	}

	@Override
	public void doCallBack(List<Map<String, Object>> list) {
		// Appends to the same list object the adapter was built with, so notifyDataSetChanged is
		// enough to show the new rows.
		this.list.addAll(list);
		adapter.notifyDataSetChanged();
		listview.invalidate();
	}
}
