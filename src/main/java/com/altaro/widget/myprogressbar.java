/*
 * ProgressDialog that replaces its default content with a custom layout showing the message given
 * to the constructor, and stays open when the user touches outside it.
 */
package com.altaro.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

public class myprogressbar extends ProgressDialog {
 private String text;


public myprogressbar(Context context,String tx ) {
	super(context);
	this.text=tx;
}

/**
 * The stored text is applied here, so it has to be passed to the constructor before the dialog is
 * first shown.
 */
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setContentView(R.layout.myprogressbar);
	TextView tv_prohint =(TextView)findViewById(R.id.oaprogresstitle);
	tv_prohint.setText(text);
	this.setCanceledOnTouchOutside(false);
}

public void showDialog() {
	this.show();
}

}
