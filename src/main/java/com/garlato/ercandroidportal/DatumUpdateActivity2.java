/*
 * Shows a form prefilled from the launching Intent with licence number, licence type, zip code,
 * company name and address, and lets the user pick the licence type from a dialog. Submit copies
 * each field's current text into the shared static fields of DatumUpdateActivity and into this
 * class's saved statics, then closes the screen. Back closes the screen without writing anything.
 * onCreate must run init before setListener and initView, since both use the views that init looks
 * up.
 */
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

public class DatumUpdateActivity2 extends BaseAct implements OnClickListener {


	private EditText licenseNo;
	private TextView licenseType;
	private EditText zipCode;
	private EditText companyName;
	private EditText address;
	private View back;
	private View submit;
	
	/**
	 * These statics are shared by every instance and are written only when the user submits, so
	 * they keep the last submitted text.
	 */
	public static String savedLicenseNo="";
	public static String savedLicenseType="";
	public static String savedZipCode="";
	public static String savedCompanyName="";
	public static String savedAddress="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView( R.layout.datum_update2);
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
		// The extra keys must match the ones the launching Intent used.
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
			savedLicenseNo = licenseNo.getText().toString();  
			// getText().toString() does not return null here, so the test is really for empty
			// input. Both branches give DatumUpdateActivity.licenseNo the typed text, and empty
			// input is stored as "".
			if(savedLicenseNo != null&&!savedLicenseNo.equals("")){
				DatumUpdateActivity.licenseNo=savedLicenseNo; 
			}else{
				DatumUpdateActivity.licenseNo="";
			}
			
			savedLicenseType = licenseType.getText().toString();  
			if(savedLicenseType != null&&!savedLicenseType.equals("")){
				DatumUpdateActivity.licenseType=savedLicenseType; 
			}else{
				DatumUpdateActivity.licenseType="";
			} 
			savedZipCode = zipCode.getText().toString();  
			if(savedZipCode != null&&!savedZipCode.equals("")){
				DatumUpdateActivity.zipCode=savedZipCode; 
			}else{
				DatumUpdateActivity.zipCode="";
			}
			savedAddress = address.getText().toString();  
			if(savedAddress != null&&!savedAddress.equals("")){
				DatumUpdateActivity.address=savedAddress; 
			}else{
				DatumUpdateActivity.address="";
			}
			savedCompanyName = companyName.getText().toString();  
			if(savedCompanyName != null&&!savedCompanyName.equals("")){
				DatumUpdateActivity.companyName=savedCompanyName; 
			}else{
				DatumUpdateActivity.companyName="";
			}
			// The screen closes only after all five values have been copied.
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
		 
		 // The screen size is read in pixels (for example 1080 by 1920) and passed to LicenseType
		 // for sizing the dialog.
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 int width = dm.widthPixels; // 得到宽度
		 int height = dm.heightPixels; // 得到高度
		
		LicenseType typeDialog = new LicenseType(this,
				new  LicenseType.LicenseTypePriorityListener() {
					@Override
					public void refreshPriorityUI(String type) {
						// The chosen type is only shown in the TextView; it reaches
						// DatumUpdateActivity.licenseType only when the user submits.
						licenseType.setText(type); 
					} 
				}, width, height, "驾照类型");
		 // The dialog window is centred and animated before show is called.
		 Window window = typeDialog.getWindow();
		 window.setGravity( Gravity.CENTER);
		 window.setWindowAnimations(R.style.dialogstyle);
		 typeDialog.setCancelable(true);
		 typeDialog.show();
	}

}
