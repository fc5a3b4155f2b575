package com.garlato.ercandroidportal;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.altaro.BaseAct;
import com.wheel.view.LicenseType;

/**
 * Edits one record's licence number, licence type, zip code, company name and address, and returns
 * them through static fields of DatumUpdateActivity rather than an activity result.
 */
public class DatumUpdateActivity2 extends BaseAct implements OnClickListener {


	private EditText licenseNo;
	private TextView licenseType;
	private EditText zipCode;
	private EditText companyName;
	private EditText address;
	private View back;
	private View submit;
	
	/**
	 * Keep the last submitted values for as long as the process lives, shared by every instance.
	 */
	public static String ln="";
	public static String lt="";
	public static String zc="";
	public static String cn="";
	public static String ad="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView( R.layout.datum_update2);
		// Views must be looked up before listeners are attached or the intent values are shown.
		init();
		setListener();
		initView();
	}

	private void init() {
		licenseNo=(EditText)findViewById(R.id.datum_update2_licenseno);
		licenseType=(TextView)findViewById(R.id.datum_update2_licensetype);
		zipCode=(EditText)findViewById(R.id.datum_update2_zipcode);
		companyName=(EditText)findViewById(R.id.datum_update2_companyname);
		address=(EditText)findViewById(R.id.datum_update2_address);
		back=findViewById(R.id.datum_update2_back);
		submit=findViewById(R.id.datum_update2_submit);
	}

	private void setListener() {
		licenseType.setOnClickListener(this);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initView() {
		//初始化值
		Intent i=this.getIntent();
		address.setText(i.getStringExtra("address"));
		licenseNo.setText(i.getStringExtra("licenseNo"));
		licenseType.setText(i.getStringExtra("licenseType"));
		zipCode.setText(i.getStringExtra("zipCode"));
		companyName.setText(i.getStringExtra("companyName"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.datum_update2_back://返回
			finish(); 
			break;
		case R.id.datum_update2_submit://提交
			// getText never yields null here, so an empty field writes "" and clears the value
			// already held in DatumUpdateActivity.
			ln = licenseNo.getText().toString();  
			if(ln != null&&!ln.equals("")){
				DatumUpdateActivity.licenseNo=ln; 
			}else{
				DatumUpdateActivity.licenseNo="";
			}
			
			lt = licenseType.getText().toString();  
			if(lt != null&&!lt.equals("")){
				DatumUpdateActivity.licenseType=lt; 
			}else{
				DatumUpdateActivity.licenseType="";
			} 
			zc = zipCode.getText().toString();  
			if(zc != null&&!zc.equals("")){
				DatumUpdateActivity.zipCode=zc; 
			}else{
				DatumUpdateActivity.zipCode="";
			}
			ad = address.getText().toString();  
			if(ad != null&&!ad.equals("")){
				DatumUpdateActivity.address=ad; 
			}else{
				DatumUpdateActivity.address="";
			}
			cn = companyName.getText().toString();  
			if(cn != null&&!cn.equals("")){
				DatumUpdateActivity.companyName=cn; 
			}else{
				DatumUpdateActivity.companyName="";
			}
			// Closing without submitting leaves the DatumUpdateActivity fields unchanged.
			finish();
			break;
		case R.id.datum_update2_licensetype://选择证件类型
			getType();
			break;

		default:
			break;
		}
	}
	
	
	
	public void getType() {
		 
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int width = dm.widthPixels; // 得到宽度
		 int height = dm.heightPixels; // 得到高度
		
		// Screen size sizes the picker; the chosen type replaces the licence type text but is only
		// stored on submit.
		LicenseType birthDiolog = new LicenseType(this,
				new  LicenseType.LicenseTypePriorityListener() {
					@Override
					public void refreshPriorityUI(String provice) {
						licenseType.setText(provice); 
					} 
				}, width, height, "驾照类型");
		 Window window = birthDiolog.getWindow();
		 window.setGravity( Gravity.CENTER);
		 window.setWindowAnimations(R.style.dialogstyle);
		 birthDiolog.setCancelable(true);
		 birthDiolog.show();
	}

}
