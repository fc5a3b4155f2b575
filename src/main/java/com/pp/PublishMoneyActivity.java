/*
 * Screen for entering a car's daily rental price that shows derived hourly, weekly and yearly
 * prices as the user types. Each text change calls update, which recomputes the three labels from
 * the day field. Submit validates the price and stores it in static fields of PPCarMessageActivity
 * and PPCarMsgMainActivity before closing.
 */
package com.pp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlato.ercandroidportal.R;

/**
 * 设置车辆日租价格并计算时租、周租、年租价格的界面
 */
public class PublishMoneyActivity extends Activity implements View.OnClickListener,
		TextWatcher {

	private View submit;
	private ImageView back;
	private TextView year, week, hour;
	private EditText day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.publish_money);
		submit = findViewById(R.id.publish_money_submit);
		back = (ImageView) findViewById(R.id.publish_money_back);
		year = (TextView) findViewById(R.id.publish_money_year);
		week = (TextView) findViewById(R.id.publish_money_week);
		day = (EditText) findViewById(R.id.publish_money_day);
		hour = (TextView) findViewById(R.id.publish_money_hour);
		submit.setOnClickListener(this);
		back.setOnClickListener(this);
		day.addTextChangedListener(this);

		// 得到上一个启动的Activity的Intent
		day.setText(this.getIntent().getStringExtra("moneyValue"));

		// setText above already triggers onTextChanged, so this call repeats the same computation.
		update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_money_back:
			finish();
			break;
		case R.id.publish_money_submit:
			String text = day.getText().toString();
			if (text != null && !text.equals("")) {
				double money;
				try {
					money = Double.valueOf(text);
				} catch (NumberFormatException e) {
					money = 0;
				}
				// Accepted daily prices run from 50 to 1500 inclusive; anything outside (or text
				// that is no number) shows a toast and keeps the screen open.
				if (money < 50 || money > 1500) {
					Toast.makeText(this, "价格只能在50~1500元之间",
							Toast.LENGTH_SHORT).show();
				} else {
					// The raw text is stored, not the parsed number, so a value such as "1e3"
					// passes validation as 1000 but is saved exactly as typed.
					PPCarMessageActivity.moneyValue = day.getText().toString();
					PPCarMessageActivity.moneyText = day.getText().toString()
							+ "元/天";
					// 添加价格到carMsg
					PPCarMsgMainActivity.carMoneyS=day.getText().toString();
					
					finish();
				}
			} else {
				Toast.makeText(this, "价格不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		update();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Empty or non-numeric text makes parseFloat throw, and the catch leaves the three labels
	 * showing their previous values.
	 */
	private void update() {
		String text = day.getText().toString();
		try {

			float daymon = Float.parseFloat(text);
			// 计算年
			// 计算周
			// 计算时
			long yearmoney = (long) (daymon * 360.0 * 0.7);
			long weekmoney = (long) (daymon * 6.0);
			long hourmoney = (long) (daymon / 8.0);
			hour.setText("时租价格：" + hourmoney + "元/时 = 平时日租价格/8");
			week.setText("周租价格：" + weekmoney + "元/周 = 平时日租价格*6");
			year.setText("年租价格：" + yearmoney + "元/年 = 平时日租价格*360*0.7");
		} catch (Exception e) {
		}
	}

}
