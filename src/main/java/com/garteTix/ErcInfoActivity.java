/*
 * Shows one store passed in the "ercinfo" extra, loads its cars in the background and, when a car
 * is tapped, copies that row's text into the static fields of either yudingzuche or
 * LongRentActivity before closing the whole screen chain. The from field, set from the "长租" extra,
 * picks which target gets the values. The static acts list is shared with FindLocationActivity:
 * each screen adds itself in onCreate and drops itself through finishOne or onDestroy, so
 * finishAll can close every registered screen at once.
 */
package com.garteTix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altaro.entity.ErcInfo;
import com.altaro.longrent.LongRentActivity;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.yudingzuche;
import com.util.myImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ErcInfoActivity extends Activity implements View.OnClickListener,
		GetCarInfoCallBack, AdapterView.OnItemClickListener {
	private View back, gotonavi, call;
	private TextView erccode, ercaddress;
	private ListView lvCarInfos;
	private ErcInfo ercInfo;
	private List<Map<String, Object>> carinfos;
	private myImageAdapter adapter;
	private ImageView ercLogo;// 商家logo
	private GetCarInfoTask mytask;
	private View nocar;
	/**
	 * Stays 0 unless the intent's "长租" extra equals exactly "长租"; any other value keeps the daily
	 * path.
	 */
	private int from = 0;// 0为日租，1为长租

	/**
	 * Shared registry of open screens in this flow; finishAll finishes and clears every entry,
	 * finishOne removes a single one.
	 */
	public static List<Activity> acts = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so that a later finishAll, from this screen or another, also closes
		// this one.
		acts.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ercinfo);
		Intent i = getIntent();
		// Must be non-null, because initView and the task started below read it straight away.
		ercInfo = (ErcInfo) i.getSerializableExtra("ercinfo");
		if (i.getStringExtra("长租") != null && i.getStringExtra("长租").equals("长租"))
			from = 1;
		initView();
		// The task reports back through getCarInfos on the UI thread, which then fills lvCarInfos.
		mytask = new GetCarInfoTask(this, this);
		mytask.execute(ercInfo.getErccode());
		lvCarInfos.setOnItemClickListener(this);
	}

	private void initView() {
		back = findViewById(R.id.ercinfo_back);
		gotonavi = findViewById(R.id.ercinfo_gotonavi);
		erccode = (TextView) findViewById(R.id.ercinfo_erccode);
		ercaddress = (TextView) findViewById(R.id.ercinfo_address);
		lvCarInfos = (ListView) findViewById(R.id.ercinfo_listview);
		ercLogo = (ImageView) findViewById(R.id.ercinfo_logo);
		nocar = findViewById(R.id.ercinfo_nocar);
		call = findViewById(R.id.ercinfo_call);
		back.setOnClickListener(this);
		gotonavi.setOnClickListener(this);
		call.setOnClickListener(this);

		// 设置logo
		if (ercInfo.getLogo() != null && ercInfo.getLogo().length != 0)
			ercLogo.setImageBitmap(BitmapFactory.decodeByteArray(
					ercInfo.getLogo(), 0, ercInfo.getLogo().length));
		erccode.setText(ercInfo.getErccode());
		ercaddress.setText(ercInfo.getAddress());

	}

	private void gotoNavigate() {
		Intent i = new Intent(this, GoToNaviActivity.class);
		i.putExtra("address", ercInfo.getAddress());
		i.putExtra("lat", ercInfo.getLat());
		i.putExtra("lng", ercInfo.getLng());
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ercinfo_back:
			finishOne(this);
			break;
		case R.id.ercinfo_gotonavi:
			// Navigation only starts after the user confirms; the negative button just closes the
			// dialog.
			new AlertDialog.Builder(this).setTitle("导航启动提示").setMessage("启动地图导航?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							gotoNavigate();
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		case R.id.ercinfo_call:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void getCarInfos(List<Map<String, Object>> list) {
		this.carinfos = list;
		if (carinfos == null || carinfos.size() == 0)
			nocar.setVisibility(View.VISIBLE);
		else
			nocar.setVisibility(View.GONE);
		// Each key in the string array is bound to the view id at the same index, so both arrays
		// must keep the same length and order; onItemClick later reads these same view ids back
		// from the tapped row.
		adapter = new myImageAdapter(this, carinfos,
				R.layout.find_car_select, new String[] { "brand", "OrderPrice",
						"DisplaceMent", "IsAutoGear", "bitmap",
						"ercCarNumber", "ercCode" }, new int[] {
						R.id.carLicense, R.id.carcash,
						R.id.carDisplacement, R.id.Gear, R.id.carphoto,
						R.id.find_car_erccarnumber, R.id.find_car_erccode });
		lvCarInfos.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Values are read from the row's views rather than from carinfos, so they are exactly the
		// text the adapter displayed.
		TextView erc = (TextView) itemView.findViewById(R.id.find_car_erccode);
		TextView car = (TextView) itemView
				.findViewById(R.id.find_car_erccarnumber);
		TextView model = (TextView) itemView.findViewById(R.id.carLicense);
		TextView gear = (TextView) itemView.findViewById(R.id.Gear);
		TextView discharge = (TextView) itemView
				.findViewById(R.id.carDisplacement);
		TextView money = (TextView) itemView.findViewById(R.id.carcash);
		if (from == 0) {
			yudingzuche.bianma = erc.getText().toString();
			yudingzuche.carbianma = car.getText().toString();
			yudingzuche.money = money.getText().toString();
			yudingzuche.gear = gear.getText().toString();
			yudingzuche.discharge = discharge.getText().toString();
			yudingzuche.carModel = model.getText().toString();
			yudingzuche.isFindCar = true;
			// Takes the first nine characters of the shown code; text shorter than nine characters
			// throws here.
			yudingzuche.erccode = erc.getText().toString().substring(0, 9);
			yudingzuche.getcarplace = ercaddress.getText().toString();
		} else if (from == 1) {
			LongRentActivity.bianma = erc.getText().toString();
			LongRentActivity.carbianma = car.getText().toString();
			// Long rent uses five times the displayed price: "120" becomes 120.0 * 5 = 600.0,
			// stored as the string "600.0".
			LongRentActivity.money = Double
					.valueOf(money.getText().toString()) * 5 + "";
			LongRentActivity.gear = gear.getText().toString();
			LongRentActivity.discharge = discharge.getText().toString();
			LongRentActivity.carModel = model.getText().toString();
			LongRentActivity.isFindCar = true;
			LongRentActivity.erccode = erc.getText().toString().substring(0, 9);
			LongRentActivity.getcarplace = ercaddress.getText().toString();
		}
		// Closes this screen and every other registered one, returning to whatever started the
		// flow.
		finishAll();
	}

	public static void finishAll() {
		// Null entries are skipped, and the list is emptied only after every finish call has been
		// made.
		for (int i = 0; i < acts.size(); i++) {
			if (acts.get(i) != null) {
				acts.get(i).finish();
			}
		}
		acts.clear();
	}

	public static void finishOne(Activity act) {
		// Only registered screens are finished, so a second call for the same screen does nothing.
		if (acts.contains(act)) {
			acts.remove(act);
			act.finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishOne(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the registry from holding a screen that the system has already destroyed.
		acts.remove(this);
	}
}
