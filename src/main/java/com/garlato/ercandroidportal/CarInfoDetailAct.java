/*
 * Shows the details of one car, picked by the "code" intent extra, and lets the user confirm it
 * for a daily or long-term booking. On creation it starts CarInfoDetailTask with the detail query;
 * getInfo receives the text fields and returns the photo query, and getImg receives up to eight
 * bitmaps. Confirming copies the car into static fields of the daily-rent screen or
 * LongRentActivity, then closes every open instance. Instances share the static acts list: they
 * join it on creation and leave it through onDestroy, finishOne or finishAll.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.entity.CarDetailInfo;
import com.altaro.longrent.LongRentActivity;
import com.altaro.task.CarInfoDetailTask;
import com.altaro.task.CarInfoDetailTask.CallBack;
import com.util.NetConnect;

import java.util.ArrayList;
import java.util.List;

public class CarInfoDetailAct extends BaseAct implements OnClickListener,
		CallBack {
	
	/**
	 * Static registry of open detail screens shared by all instances; finishAll finishes every
	 * entry in it, and onDestroy removes each instance again.
	 */
	public static List<Activity> acts = new ArrayList<Activity>();

	private View back;
	private TextView erccode, price, ercaddress, regtime, color,
					 other, brand, license;

	/**
	 * Stays null until the task delivers the first result, so ok() ignores a confirm click made
	 * before loading finishes.
	 */
	private CarDetailInfo detail;
	/**
	 * carcode is bound into the detail query and names the cache folder that photo clicks open;
	 * displacement and gear are only passed on to the booking screen.
	 */
	private String displacement, gear, from, carcode ;
	private Button ok;

	// 8个图片控件
	private ImageView[] img = new ImageView[8];
	/**
	 * Array position is the photo index: view i shows detail.getBitmap(i) and opens file i +
	 * "d.png" when clicked.
	 */
	private int[] imgid = new int[] { R.id.carinfodetail_p1,
			R.id.carinfodetail_p2, R.id.carinfodetail_p3, R.id.carinfodetail_p4,
			R.id.carinfodetail_p5, R.id.carinfodetail_p6, R.id.carinfodetail_p7,
			R.id.carinfodetail_p8 };
	
	// 标志是否有图片 默认为FALSE
	private boolean[] imgflag = new boolean[8];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before anything else so that a later finishAll also closes this screen.
		acts.add(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carinfodetail);

		// 获取车辆编号
		initGetIntent();

		// 初始化控件
		initView();

		// With no network no task is started, detail stays null and the fields keep their layout
		// text.
		if (NetConnect.checkNetwork(this)) {
			// The single placeholder is bound to carcode against the full CarNumber, while erccode
			// is the first 9 characters of that number, used to join the station address.
			new CarInfoDetailTask(this)
					.execute(
							"SELECT  left(a.carnumber,9) AS erccode ,b.address,a.dleaseprice,d.dictname,e.model,a.UseAge,a.carlicense,a.CarCase from ERCCarInfo a,ERCBasicInfo b ,SYDictInfo d,erccarmodel e where left(a.carnumber,9)=b.erccode and a.color=d.dictvalue and a.carmodel = e.id and a.CarNumber=? ;",
							carcode);
		}

	}

	// 接收其他页面传递过来的数据
	private void initGetIntent() {
		carcode = getIntent().getStringExtra("code");
		from = getIntent().getStringExtra("from");
		displacement = getIntent().getStringExtra("displacement");
		gear = getIntent().getStringExtra("gear");
	}

	private void initView() {
		erccode = (TextView) findViewById(R.id.carinfodetail_erccode);
		ercaddress = (TextView) findViewById(R.id.carinfodetail_ercaddress);
		regtime = (TextView) findViewById(R.id.carinfodetail_regtime);
		color = (TextView) findViewById(R.id.carinfodetail_color);
		price = (TextView) findViewById(R.id.carinfodetail_price);
		other = (TextView) findViewById(R.id.carinfodetail_other);
		brand = (TextView) findViewById(R.id.carinfodetail_brand);
		license = (TextView) findViewById(R.id.carinfodetail_carlicense);
		ok = (Button) findViewById(R.id.carinfodetail_ok);
		back = findViewById(R.id.carinfodetail_back);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		for (int i = 0; i < imgid.length; i++) {
			img[i] = (ImageView) findViewById(imgid[i]);
			img[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back and confirm ids are matched; every other click falls through to a search
		// of the photo views by identity.
		switch (v.getId()) {
		case R.id.carinfodetail_back:
			finishOne(this);
			break;
		case R.id.carinfodetail_ok:
			ok();
			break;
		default:
			for (int i = 0; i < img.length; i++) {
				if (v == img[i]) {
					// A photo that did not load ignores clicks; a loaded one asks any image viewer
					// to open the cache path, e.g. index 2 of car X gives
					// .../altaro/cache/X/2d.png.
					if (imgflag[i]) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://"
										+ Environment
												.getExternalStorageDirectory()
										+ "/altaro/cache/" + carcode + "/" + i
										+ "d.png"), "image/*");
						startActivity(intent);
					}
					break;
				}
			}
			break;
		}

	}

	@Override
	public String getInfo(CarDetailInfo detail) {
		this.detail = detail;
		textViewSetText(erccode, detail.getErccode());
		// The price is shown per day, e.g. 150 shows as "150/天".
		textViewSetText(price, detail.getPrice() + "/天");
		textViewSetText(license,detail.getLicense());
		textViewSetText(other, detail.getOther());
		textViewSetText(color, detail.getColor());
		textViewSetText(ercaddress, detail.getErcaddress());
		textViewSetText(brand, detail.getModel());
		textViewSetText(regtime, detail.getUsetime() + "年");
		
		return "SELECT LeftBeforeImg,RightBeforeImg,LeftAfterImg,SideParkingImg,DriveInteriorImg,FrontInteriorImg,FrontInteriorImg1,BackInteriorImg from ERCCarInfo a,ERCCarImages b where a.carnumber=b.CarID and a.CarNumber=?";
	}

	@Override
	public void getImg(CarDetailInfo detail) {
		this.detail = detail;
		// Cleared if any index has no bitmap, so a single toast covers the whole set.
		boolean allImages = true;
		for (int i = 0; i < img.length; i++) {
			if (detail.getBitmap(i) != null) {
				img[i].setImageBitmap(detail.getBitmap(i));
				imgflag[i] = true;
			} else {
				imgflag[i] = false;
				allImages = false;
			}
		}
		if (allImages == false) {
			Toast.makeText(this, "该车没有上传详细的图片信息", Toast.LENGTH_SHORT).show();
		}

	}

	// 如果信息没有上传 则显示为 未上传
	private void textViewSetText(TextView tv, String s) {
		// Null, empty or whitespace-only text shows the "not uploaded" placeholder in grey; the
		// colour is set only in this branch.
		if (s == null||s.trim().equals("")) {
			tv.setText("未上传");
			tv.setTextColor(Color.parseColor("#cccccc"));
		} else {
			tv.setText(s);
		}
	}

	private void ok() {
		if (detail != null) {
			// Only the daily-rent label selects the first branch; any other value of from, null
			// included, goes to LongRentActivity.
			if ("日租".equals(from)) {
				yudingzuche.bianma = detail.getErccode();
				yudingzuche.carbianma = carcode;
				yudingzuche.money = detail.getPrice() + "";
				yudingzuche.gear = gear;
				yudingzuche.discharge = displacement;
				yudingzuche.carModel = detail.getModel();
				yudingzuche.isFindCar = true;
				yudingzuche.erccode=detail.getErccode();
				// Read from the view, so if the address was missing the placeholder text is what
				// gets copied.
				yudingzuche.getcarplace = ercaddress.getText().toString();
			} else {
				LongRentActivity.bianma = detail.getErccode();
				LongRentActivity.carbianma = carcode;
				// The long-term price is 30 days of the daily price, e.g. 150 per day becomes
				// 4500.
				LongRentActivity.money = (detail.getPrice() *30) + "";
				LongRentActivity.gear = gear;
				LongRentActivity.discharge = displacement;
				LongRentActivity.carModel = detail.getModel();
				LongRentActivity.isFindCar = true;
				LongRentActivity.erccode=detail.getErccode();
				LongRentActivity.getcarplace = ercaddress.getText().toString();
			}
			// Closes every registered detail screen, not only this one, and empties acts.
			this.finishAll();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the activity; finishOne then takes it out of acts.
		super.onBackPressed();
		finishOne(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		acts.remove(this);
	}
	
	public static void finishAll() {
		// Finishes in list order; the later onDestroy calls find their entries already gone after
		// the clear.
		for (int i = 0; i < acts.size(); i++) {
			if (acts.get(i) != null) {
				acts.get(i).finish();
			}
		}
		acts.clear();
	}
	public static void finishOne(final Activity act) {
		
		// An activity not in acts is left running.
		if (acts.contains(act)) {
			acts.remove(act);
			act.finish();
		}
	}
}
