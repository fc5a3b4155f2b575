package com.altaro.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.R;

public class myprogressbar extends ProgressDialog {
 private String text;


public myprogressbar(Context context,String tx ) {
	super(context);
	this.text=tx;
}

protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.drawable.nsdk_drawable_rg_ic_turn_right_s);
	TextView tv_prohint =(TextView)findViewById(com.garlato.ercandroidportal.R.id.oaprogresstitle);
	tv_prohint.setText(text);
	this.setCanceledOnTouchOutside(false);
}

public void showDialog() {
	this.show();
}

}
