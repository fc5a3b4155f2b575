/*
 * Edits one of four free-text car fields on one screen, chosen by the integer intent extra
 * "isDescribe": 0 description, 1 pickup instructions, 2 handover place, 3 other settings. onCreate
 * sets the title and hint and prefills the text from static fields of PPCarMsgMainActivity or
 * PPCarMessageActivity. Submit copies the text back into those static fields and finishes, while
 * back finishes without saving. Any other extra value leaves title, hint and text unset and saves
 * nothing.
 */
package com.pp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

public class PPMoreSettingActivity extends Activity implements OnClickListener {
	private View back ;
	/**
	 * Selects the field being edited; it is read from the intent in onCreate and checked again on
	 * submit, so both places must use the same 0 to 3 mapping.
	 */
	private int isDescribe = 0 ;
	private Button submit ;
	private EditText textMsg ;
	private TextView title ;
	private static final String DESCRIBE ="漂亮的车辆描述内容能够让租客有更熟悉的感觉，请围绕您的车辆的优点进行阐述，文笔不限，字数限500字以内";
	private static final String GET_CAR = "租客准备和您交接车辆，那他应该提前准备什么？您又能提供什么？";
	private static final String ADDRESS = "您想要在哪里进行车辆交接呢？写的详细一点哦！";
	private static final String OTHERS = "您还有什么要添加的呢？";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题栏
		setContentView(R.layout.pp_car_description);
		textMsg = (EditText)findViewById(R.id.pp_car_description_hint);
		back = this.findViewById(R.id.pp_car_description_back);
		submit = (Button)findViewById(R.id.pp_car_description_submit);
		title = (TextView)findViewById(R.id.pp_car_description_title);
		
		// A missing extra defaults to 0, the car description.
		isDescribe = getIntent().getIntExtra("isDescribe", 0);
		if(isDescribe == 0) {
			title.setText("车辆描述");
			textMsg.setHint(DESCRIBE);
			textMsg.setText(PPCarMsgMainActivity.carDescriptionS);
		} else if (isDescribe == 1) {
			title.setText("如何取车");
			textMsg.setHint(GET_CAR);
			textMsg.setText(PPCarMsgMainActivity.carHowGetS);
		} else if (isDescribe == 2) {
			title.setText("交车地点");
			textMsg.setHint(ADDRESS);
			textMsg.setText(PPCarMsgMainActivity.carAddressS);
		} else if (isDescribe == 3) {
			title.setText("其他配置");
			textMsg.setHint(OTHERS);
			textMsg.setText(PPCarMessageActivity.others);
		}
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.pp_car_description_back:
			finish();
			break;
		case R.id.pp_car_description_submit:
			// Mode 3 is the only one that writes PPCarMessageActivity.others; update() then also
			// stores the same text in PPCarMsgMainActivity.carOtherS.
			if (isDescribe == 3) {
				PPCarMessageActivity.others = textMsg.getText().toString();
			}
			update();
			finish();
			break;
		}
	}
	
	private void update () {
		if(isDescribe == 0) {
			PPCarMsgMainActivity.carDescriptionS = textMsg.getText().toString();
			// Mode 0 writes the same text to both the description and carOtherS.
			PPCarMsgMainActivity.carOtherS = textMsg.getText().toString();
		} else if (isDescribe == 1) {
			PPCarMsgMainActivity.carHowGetS = textMsg.getText().toString();
		} else if(isDescribe == 2) {
			PPCarMsgMainActivity.carAddressS = textMsg.getText().toString();
		} else if (isDescribe == 3) {
			PPCarMsgMainActivity.carOtherS = textMsg.getText().toString();
		}
	}
}
