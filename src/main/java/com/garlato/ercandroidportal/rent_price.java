package com.garlato.ercandroidportal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.altaro.BaseAct;

/**
 * Edits the day price of car i of myapplication's car list: a positive number, kept as the text
 * typed (e.g. "200") under cardayprice with carpriceflag 1, then back to CarRegister.
 */
public class rent_price extends BaseAct {
	/** Index of the car in myapplication.getarraylist(); set by CarRegister. */
	public static int i;
	/** The car's current day price ("" when none); set by CarRegister, shown for editing. */
	public static String price;
	EditText day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rent_price);
		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		day = (EditText) findViewById(R.id.rent_price_day);
		day.setText(price == null ? "" : price);
		Button submit = (Button) findViewById(R.id.rent_price_submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = day.getText().toString().trim();
				float money;
				try {
					money = Float.parseFloat(text);
				} catch (NumberFormatException e) {
					money = 0;
				}
				if (money <= 0) {
					Toast.makeText(rent_price.this, "请输入正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
				myapplication.getarraylist().get(i).put("carpriceflag", 1);
				myapplication.getarraylist().get(i).put("cardayprice", text);
				price = text;
				Toast.makeText(rent_price.this, "设置完成！", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
