/*
 * A two-choice picker reused for two questions: with the "isGear" extra at 0 (also the default) it
 * asks for the gearbox type, and with any other value it asks whether to publish or only upload.
 * onCreate fills the title and both options from that flag. onClick writes the choice into static
 * fields of PPCarMessageActivity and closes, so the calling screen reads those statics after it
 * returns rather than receiving a result intent. Back closes without changing either static.
 */
package com.pp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.garlato.ercandroidportal.R;

public class PPCarGearOrPublishActivity extends Activity implements OnClickListener{
	private View back;
	private TextView outo,manual;
	private TextView titel;
	// isGear!=0 是否发布     isPublish  1 --> 发布 0 ---> 仅上传
	//变速箱   gearType 0 -->自动挡 1 -->手动挡
	private int isGear;
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		this.setContentView( R.layout.pp_car_gearorpublish );
		
		back	= this.findViewById( R.id.pp_car_gearorpublish_back );
		titel	= (TextView) this.findViewById( R.id.pp_car_gearorpublish_titel ); 
		outo	= (TextView) this.findViewById( R.id.pp_car_gearorpublish_outo );
		manual	= (TextView) this.findViewById( R.id.pp_car_gearorpublish_manual );
		
		back.setOnClickListener( this );
		outo.setOnClickListener( this );
		manual.setOnClickListener( this );
		
		this.isGear = this.getIntent().getIntExtra("isGear",0);
		if(isGear == 0){
			this.titel.setText("变速箱");
			this.outo.setText("自动档");
			this.manual.setText("手动挡");
		}
		else{
			this.titel.setText("是否发布");
			this.outo.setText("我要发布");
			this.manual.setText("仅仅上传");
		}
	}

	@Override
	public void onClick( View v ) {
		switch ( v.getId() ) {
		//返回按钮
		case R.id.pp_car_gearorpublish_back:
			finish();
			break;
		//自动挡 / 我要发布
		case R.id.pp_car_gearorpublish_outo:
			// With the gear question, the first option stores gearType 0; otherwise the same
			// button stores isPublish 1.
			if(this.isGear == 0){
				PPCarMessageActivity.gearType = 0;
			}
			else{
				PPCarMessageActivity.isPublish = 1;
			}
			finish();
			break;
		//手动挡 / 仅仅上传
		case R.id.pp_car_gearorpublish_manual:
			// Mirror of the first option: gearType 1 or isPublish 0.
			if(this.isGear == 0){
				PPCarMessageActivity.gearType = 1;
			}
			else{
				PPCarMessageActivity.isPublish = 0;
			}
			finish();
			break;
		}
	}

}
