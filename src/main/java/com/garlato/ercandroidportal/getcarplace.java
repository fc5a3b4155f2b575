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
 * Edits the pickup place of car i of myapplication's car list: the text goes into the car's map
 * as carplace (String) with carplaceflag 1, then back to CarRegister.
 */
public class getcarplace extends BaseAct {
	/** Index of the car in myapplication.getarraylist(); set by CarRegister. */
	public static int i;
	/** The car's current place ("" when none); set by CarRegister, shown for editing. */
	public static String place;
	EditText edittext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getcarplace);
		ImageView iv = (ImageView) findViewById(R.id.fanhui);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edittext = (EditText) findViewById(R.id.getcarplace);
		edittext.setText(place == null ? "" : place);
		Button button = (Button) findViewById(R.id.gotoxx);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edittext.getText().toString().trim();
				if (text.equals("")) {
					Toast.makeText(getcarplace.this, "请输入交车地点", Toast.LENGTH_SHORT).show();
					return;
				}
				myapplication.getarraylist().get(i).put("carplaceflag", 1);
				myapplication.getarraylist().get(i).put("carplace", text);
				place = text;
				Toast.makeText(getcarplace.this, "设置完成！", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
