/*
 * A rental-price screen that, as the daily price is typed, derives hourly, weekly and yearly
 * prices and shows each one with its formula. Only the day field has the text listener, and
 * onTextChanged does all the work while the other two TextWatcher callbacks are empty. Back closes
 * the screen.
 */
package com.pp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

public class PPCarMoneyActivity extends Activity implements OnClickListener,TextWatcher{

	private TextView day,hour,week,year;
	private View submit,back;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.setContentView( R.layout.pp_car_money );
		
		//初始化控件
		this.day 	= (TextView) this.findViewById(R.id.pp_car_money_day); 
		this.hour 	= (TextView) this.findViewById(R.id.pp_car_money_hour); 
		this.week 	= (TextView) this.findViewById(R.id.pp_car_money_week); 
		this.year 	= (TextView) this.findViewById(R.id.pp_car_money_year); 
		this.back	= this.findViewById(R.id.pp_car_money_back);
		this.submit = this.findViewById(R.id.pp_car_money_submit);
		
		//添加Listener
		this.day.addTextChangedListener(this);
		this.submit.setOnClickListener(this);
		this.back.setOnClickListener( this );
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		
		try{
			// Reads the field itself rather than s. If parsing fails on empty or non-numeric text,
			// the exception is swallowed and the derived texts keep their last values.
			float dayPrice = Float.parseFloat(this.day.getText().toString());
			// Each result is truncated by the long cast: a day price of 100 gives y = 100*360*0.7
			// = 25200, w = 600, and h = 12.5, shown as 12.
			long y = (long) ( dayPrice * 360.0 * 0.7);
			long w = (long) ( dayPrice * 6.0);
			long h = (long) ( dayPrice / 8.0);

			
			this.hour.setText("时租价格："+h+"元/时 = 平时日租价格/8");
			this.week.setText("周租价格："+w+"元/周 = 平时日租价格*6");
			this.year.setText("年租价格："+y+"元/年 = 平时日租价格*360*0.7");
			
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		case R.id.pp_car_money_back:
			this.finish();
			break;
		}
	}
	
}
