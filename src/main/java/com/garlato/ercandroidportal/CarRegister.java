/*
 * Shows one car at a time from the application's shared list of car maps, with a completion marker
 * for each registration section, and lets the user step between cars and open each section's
 * editor. getcarallimage copies the map at index i into fields and into static fields of the
 * editor activities. refresh then draws the arrows, license text, photo and markers from those
 * fields and zeroes most flags, so each refresh needs a getcarallimage call just before it.
 * onStart and both arrow buttons run that pair, and each editor gets the current index through its
 * static i before it starts.
 */
package com.garlato.ercandroidportal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CarRegister extends Activity {
	String telephone;
	String BrandID;
	/**
	 * Index of the shown car in myapplication's list; being static, it keeps its value when the
	 * activity is recreated, and refresh disables any arrow that would move it out of range.
	 */
	public static int i = 0;
	/**
	 * License of the current car; the edit handler in refresh splits it at index 2, so it needs at
	 * least two characters.
	 */
	public static String Carlicense;
	ImageView photo;
	InputStream photoinputstream;
	ImageView carbase;
	int carphotoflag;
	int carbaseflag;
	String cardayprice;
	int Gear;
	int carplaceflag;
	String carintrolduce;
	int carintrolduceflag;
	float Displacement;
	ImageView carintrolducepic;
	int carpriceflag;
	ImageView carpricrcompletepic;
	ImageView carplacepic;
	String carplace;
	TextView carlicensetext;
	/**
	 * Certification flag; refresh does not reset this one, unlike the other flags.
	 */
	public static int cercifi;
	ImageView certificationflag;
	ImageView laterone;
	ImageView backone;
	String id;
	public ProgressDialog progress;
	String buydate;
	Calendar ca;
	LinearLayout certification;
	LinearLayout carbaseLayout;
	public InputStream in;
	public InputStream in2;
	public InputStream in3;
	ImageView addcar;
	LinearLayout Lprice;
	LinearLayout Lintroduce;
	LinearLayout Lhowgetcar;
	ImageView iv;

	@Override
	protected void onStart() {
		super.onStart();
		// Order matters: refresh draws from the fields that getcarallimage fills.
		getcarallimage(i);
		refresh();
	}

	@Override
	public void onBackPressed() {
		// Starts StartActivity instead of calling super, so the back key does not finish this
		// activity.
		Intent intent = new Intent(CarRegister.this, StartActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// Must come before setContentView, as Android rejects window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_setingslayout);
		ca = Calendar.getInstance();

		iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarRegister.this, StartActivity.class);
				CarRegister.this.startActivity(intent);
			}
		});
		Lprice = (LinearLayout) findViewById(R.id.rentprice);
		Lintroduce = (LinearLayout) findViewById(R.id.carintroduce);
		carbase = (ImageView) findViewById(R.id.carbaseflag);
		carplacepic = (ImageView) findViewById(R.id.carplace_complete);
		carpricrcompletepic = (ImageView) findViewById(R.id.carprice_complete);
		certification = (LinearLayout) findViewById(R.id.carcertification);
		certificationflag = (ImageView) findViewById(R.id.certification_complete);

		carintrolducepic = (ImageView) findViewById(R.id.carintrolduce_complete);
		carlicensetext = (TextView) findViewById(R.id.carlicensetext);
		addcar = (ImageView) findViewById(R.id.caradd);
		backone = (ImageView) findViewById(R.id.backone);

		laterone = (ImageView) findViewById(R.id.laterone);
		laterone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// refresh disables this button at the last index, so i cannot pass the end of the
				// list.
				i++;
				getcarallimage(i);
				refresh();
			}
		});
		backone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// refresh disables this button at index 0, so i cannot go below zero.
				i--;
				getcarallimage(i);
				refresh();
			}
		});
		addcar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarRegister.this, Carsetings.class);
				CarRegister.this.startActivity(intent);
			}
		});

		certification.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarRegister.this, CarCertification.class);
				// The editor reads the car index from its static field, so the field is set before
				// startActivity.
				CarCertification.i = i;
				CarRegister.this.startActivity(intent);
			}
		});
		Lintroduce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarRegister.this, CarIntroduce.class);
				CarIntroduce.i = i;
				CarRegister.this.startActivity(intent);
			}
		});
		Lprice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CarRegister.this, rent_price.class);
				rent_price.i = i;
				CarRegister.this.startActivity(intent);
			}
		});
		id = Carsetings.ID;
		SharedPreferences sharedPreferences = getSharedPreferences("1", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
		// Falls back to an empty string when no telephone was stored under the "1" preferences
		// file.
		telephone = sharedPreferences.getString("usertelephone", "");

		LinearLayout lljieche = (LinearLayout) findViewById(R.id.jiecheplace);
		lljieche.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CarRegister.this, getcarplace.class);
				getcarplace.i = i;
				CarRegister.this.startActivity(intent);
			}
		});
		photo = (ImageView) findViewById(R.id.uploadphoto);// 获取图片控件

		photo.setScaleType(ImageView.ScaleType.FIT_XY);

		carbaseLayout = (LinearLayout) findViewById(R.id.carImages);
		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				car_photo.i = i;
				Intent intent = new Intent(CarRegister.this, car_photo.class);
				CarRegister.this.startActivity(intent);
			}

		});

	}

	/**
	 * Arrow states: with a single car both are disabled; at the last index only back works; at
	 * index 0 only forward works; otherwise both work. Example: with 3 cars and i = 2, forward is
	 * disabled and back is enabled. The single-car check comes first, so i = 0 with one car does
	 * not enable forward.
	 */
	public void refresh() {
		if (myapplication.getarrayLength() == 1) {
			laterone.setClickable(false);
			laterone.setBackgroundColor(android.R.color.white);
			backone.setClickable(false);
			backone.setBackgroundColor(android.R.color.white);
		} else {
			if (i == myapplication.getarrayLength() - 1) {
				laterone.setClickable(false);
				laterone.setBackgroundColor(android.R.color.white);
				backone.setClickable(true);
				backone.setBackgroundResource(R.drawable.ic_pressed_back);
			} else {
				if (i == 0) {
					laterone.setBackgroundResource(R.drawable.qianjin);
					laterone.setClickable(true);
					backone.setClickable(false);
					backone.setBackgroundColor(android.R.color.white);
				} else {
					laterone.setClickable(true);
					backone.setClickable(true);
					laterone.setBackgroundResource(R.drawable.qianjin);
					backone.setBackgroundResource(R.drawable.ic_pressed_back);
				}
			}

		}

		carlicensetext.setText(Carlicense);
		if (carbaseflag == 1)
			carbase.setImageResource(R.drawable.ic_completed_green);// 套用图片
		else
			carbase.setImageResource(R.drawable.qianjin);// 套用图片

		if (carphotoflag == 1) {
			System.out.println("怎么咋地了");
			// photoinputstream was just built from the stored bytes by getcarallimage.
			photo.setImageBitmap(BitmapFactory.decodeStream(photoinputstream));// 設定到Bitmap圖片

		} else {
			photo.setImageBitmap(null);

		}

		if (carplaceflag == 1) {
			System.out.println("怎么咋地了2");
			carplacepic.setImageResource(R.drawable.ic_completed_green);// 套用图片

		} else {
			carplacepic.setImageResource(R.drawable.qianjin);// 套用图片
		}
		if (carpriceflag == 1) {
			System.out.println("怎么咋地了3");
			carpricrcompletepic.setImageResource(R.drawable.ic_completed_green);// 套用图片

		} else {
			carpricrcompletepic.setImageResource(R.drawable.qianjin);// 套用图片
		}
		if (cercifi == 1) {
			certificationflag.setImageResource(R.drawable.ic_completed_green);// 套用图片

		} else {
			certificationflag.setImageResource(R.drawable.qianjin);// 套用图片
		}

		if (carintrolduceflag == 1) {
			System.out.println("怎么咋地了4");
			carintrolducepic.setImageResource(R.drawable.ic_completed_green);// 套用图片

		} else {
			carintrolducepic.setImageResource(R.drawable.qianjin);// 套用图片
		}
		// After this reset, a refresh without a new getcarallimage call shows these sections as
		// incomplete and clears the photo; cercifi is kept.
		carphotoflag = carbaseflag = carplaceflag = carpriceflag = carintrolduceflag = 0 ;
		
		// Set again on every refresh, replacing the previous listener; it reads the fields when
		// clicked, so it always uses the car currently shown.
		carbaseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CarRegister.this, UpdateCarseting.class);
				UpdateCarseting.i = i;
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Example: license "AB1234" gives chars "AB" and plateText "1234".
				UpdateCarseting.chars = Carlicense.substring(0, 2);// 车牌号前两个字符
				UpdateCarseting.plateText = Carlicense.substring(2, Carlicense.length());// 字母+数字
				// Any Gear other than 1 or 2 leaves gearText as it was.
				if (Gear == 1) {
					UpdateCarseting.gearText = "自动挡";
				} else if (Gear == 2) {
					UpdateCarseting.gearText = "手动挡";
				}

				// Exact float comparisons; a Displacement matching none of these leaves
				// displacementText as it was.
				if (Displacement == 1.5) {
					UpdateCarseting.displacementText = "1.5L及以下";
				}
				if (Displacement == 2.0) {
					UpdateCarseting.displacementText = "1.6L-2.0或1.6T及以下";
				}
				if (Displacement == 2.5) {
					UpdateCarseting.displacementText = "2.1L-2.5L或1.7T-2.0T";
				}
				if (Displacement == 2.6f) {
					UpdateCarseting.displacementText = "2.6L或2.1T及以上";
				}
				UpdateCarseting.brandText = BrandID;
				// Takes the first four characters of buydate as the year, so buydate must have at
				// least four characters.
				UpdateCarseting.yearText = buydate.substring(0, 4);

				CarRegister.this.startActivity(intent);
			}
		});
	}

	/**
	 * The parameter shadows the static i. Every flag is unboxed from an Integer cast, so a missing
	 * key throws NullPointerException, and an index outside the list makes cars.get throw
	 * IndexOutOfBoundsException.
	 */
	public void getcarallimage(int i) {
		ArrayList<HashMap<String, Object>> cars = myapplication.getarraylist();
		HashMap<String, Object> items = new HashMap<String, Object>();

		byte jiaoqingxian[];
		byte xingshizheng[];
		byte shenfenzheng[];
		System.out.println(cars.size());
		System.out.println(i + "fgfgfgerer");
		items = cars.get(i);// 取出第i个map的值
		carbaseflag = (Integer) items.get("carbaseflag");
		Carlicense = (String) items.get("Carlicense");
		BrandID = (String) items.get("Brand");
		System.out.println("失败率1");
		Gear = (Integer) items.get("Gear");
		Displacement = (Float) items.get("Displacement");
		buydate = (String) items.get("buydate");
		System.out.println("wwwwwwwwwwwwww");
		carphotoflag = (Integer) items.get("carphotoflag");
		System.out.println(carphotoflag + "yyyyyyyyyyyyyyyyyyyy");
		if (carphotoflag == 1) {
			System.out.println("scv$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
			// The bytes are wrapped in a new stream on each load so that refresh has a fresh
			// stream to decode.
			byte[] data = (byte[]) items.get("Carfrontphoto");
			photoinputstream = new ByteArrayInputStream(data);
		} else {
			photoinputstream = null;
		}

		carplaceflag = (Integer) items.get("carplaceflag");
		System.out.println(carplaceflag + "SSSSSSSSSSSSSSSS");
		if (carplaceflag == 1) {
			carplace = (String) items.get("carplace");
			// Section values go into the editors' static fields. A cleared flag stores an empty
			// string, so the previous car's value is not carried over.
			getcarplace.place = carplace;
			System.out.println(carplace);
		} else {
			getcarplace.place = "";
		}
		carpriceflag = (Integer) items.get("carpriceflag");
		System.out.println(carpriceflag + "eeeeeeeeeeeeeeeeeeee");
		if (carpriceflag == 1) {
			System.out.println("失败2");
			// toString accepts whatever numeric type the map holds for the price.
			cardayprice = items.get("cardayprice").toString();
			rent_price.price = cardayprice;
			System.out.println("失败3");
		} else {
			rent_price.price = "";
		}
		System.out.println("失4");
		cercifi = (Integer) items.get("cercifi");
		// When cercifi is not 1, CarCertification's streams are left as they were.
		if (cercifi == 1) {
			jiaoqingxian = (byte[]) items.get("jiaoqingxian");
			in = new ByteArrayInputStream(jiaoqingxian);
			xingshizheng = (byte[]) items.get("xingshizheng");
			in2 = new ByteArrayInputStream(xingshizheng);
			shenfenzheng = (byte[]) items.get("shenfenzheng");
			in3 = new ByteArrayInputStream(shenfenzheng);
			// These same stream objects are also held in in, in2 and in3.
			CarCertification.fin1 = in;
			CarCertification.fin2 = in2;
			CarCertification.fin3 = in3;
		}

		carintrolduceflag = (Integer) items.get("carintrolduceflag");
		if (carintrolduceflag == 1) {
			carintrolduce = (String) items.get("carintrolduce");
			CarIntroduce.carintrolduce = carintrolduce;
			System.out.println("跳过了");
		} else {
			CarIntroduce.carintrolduce = "";
		}
	}
}
