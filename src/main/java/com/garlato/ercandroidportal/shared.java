/*
 * Shows a sharing screen that invites others to install the app: it renders a QR code of the
 * download link, displays the invite code held in askcode, and wires six share buttons plus a back
 * button. Every share path except friendsImage builds the same promotional text (slogan, download
 * link, invite-code prompt, askcode), and friendsImage sends a stored image file instead. Buttons
 * that target one specific app first call checkAPP with that app's package name and show a Toast
 * when it is absent, while the SMS and generic buttons skip the check. All listeners are attached
 * once in onCreate and read askcode only when clicked.
 */
package com.garlato.ercandroidportal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altaro.BaseAct;
import com.altaro.widget.myprogressbar;
import com.qrcode.CreateQRCode;

import java.io.File;

public class shared extends BaseAct{
	private myprogressbar myprogress;
	Bitmap bitmap;
	/**
	 * Static, so one value is shared by every instance and outlives this activity; it is assigned
	 * outside this class, and onCreate swaps null for a not-logged-in placeholder that is then
	 * displayed and embedded in shared messages.
	 */
	public static String askcode;
	ImageView smsImage,qzoneImage,weixinImage,friendsImage,xinlangImage,otherImage,goback;
	ImageView qrcode;
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// requestWindowFeature has to run before setContentView, because Android throws once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shared2);
        
        smsImage=(ImageView) findViewById(R.id.sms);
        qzoneImage=(ImageView) findViewById(R.id.qzone);
        weixinImage=(ImageView) findViewById(R.id.weixin);
        friendsImage=(ImageView) findViewById(R.id.friends);
        xinlangImage=(ImageView) findViewById(R.id.xinlang);
        otherImage=(ImageView) findViewById(R.id.other);
        
        tv=(TextView) findViewById(R.id.myaskcode);//邀请码
        
        // Because askcode is static, this placeholder stays in place on later visits until other
        // code assigns a real invite code.
        if(askcode==null){
        	askcode="还没登陆哦";
        }
        
        qrcode=(ImageView) findViewById(R.id.shared2_qrcode_image);
        try {
			// Encodes the download link into a QR bitmap, with 120 passed as the size argument; if
			// encoding throws, the trace is printed and the image view stays empty, but the click
			// listener below is still attached.
			bitmap=CreateQRCode.createQRCode("http://wap.antu-rental.example/update/ERCAndroidPortal.apk", 120);
			qrcode.setImageBitmap(bitmap);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        qrcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the QR image opens a QRCodeDialog with the dialog style; a tap outside
				// closes it, and this activity is set as its owner.
				QRCodeDialog dialog= new QRCodeDialog(shared.this,R.style.dialog);
            	Window win = dialog.getWindow();  
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
                
                win.setAttributes(params);  
                dialog.setCanceledOnTouchOutside(true); 
                dialog.setOwnerActivity(shared.this); 
                dialog.show();
			}
		});
	    
        tv.setText(askcode);//邀请码
        goback=(ImageView) findViewById(R.id.fanhui);
        goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Navigates back by starting StartActivity without calling finish(), so this
				// activity instance is not closed here.
				Intent it=new Intent(shared.this, StartActivity.class);
				startActivity(it);
			}
		});
        
        smsImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				         // A smsto: Uri with no number opens a messaging app with no recipient
				         // filled in, and sms_body pre-fills the text; no installed-app check is
				         // made on this path.
				         Uri smsToUri = Uri.parse("smsto:");
				         Intent intent = new Intent(
				            android.content.Intent.ACTION_SENDTO, smsToUri);
				         intent.putExtra("sms_body", "安途租车，方便快捷，安全保障"+"http://wap.antu-rental.example/update/ERCAndroidPortal.apk"+
" 注册请输入邀请码："+askcode);
				         startActivity(intent); 
				         
			}
		});
        
        qzoneImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                // The intent names an explicit activity inside the checked package, so only that
                // app receives the ACTION_SEND text.
                if (checkAPP(shared.this,"com.qzone")){
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.qzone", "com.qzone.ui.operation.QZonePublishMoodActivity");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                
                intent.putExtra(Intent.EXTRA_TEXT, "安途租车，方便快捷，安全保障"+"http://wap.antu-rental.example/update/ERCAndroidPortal.apk"+
               " 注册请输入邀请码："+askcode);//Intent.EXTRA_TEXT使用常量来设置消息//android.intent.extra.TEXT
                startActivity(intent);
		   }else {
		Toast.makeText(shared.this, "未安装QQ空间", Toast.LENGTH_LONG).show();
		  }
             }
		});
        
        weixinImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
                // Uses the same package check as friendsImage. This one sends text, while
                // friendsImage sends an image to a different component.
                if (checkAPP(shared.this,"com.tencent.mm")) { 
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);             
                    intent.setType("text/plain");
                    // Unlike the SMS, qzone and xinlang messages, this text has no space between
                    // the link and the invite-code prompt, and the generic button below builds it
                    // the same way.
                    intent.putExtra(Intent.EXTRA_TEXT, "安途租车，方便快捷，安全保障"+"http://wap.antu-rental.example/update/ERCAndroidPortal.apk"+
                   "注册请输入邀请码："+askcode);
                   startActivity(intent);   
		   }else {
		Toast.makeText(shared.this, "未安装微信", Toast.LENGTH_LONG).show();
		  }
	 }
		});
        
        friendsImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                if (checkAPP(shared.this,"com.tencent.mm")) { 
                    Intent intent = new Intent();
                    // The shared content is whatever image file sits at this fixed storage path,
                    // passed as a file Uri in EXTRA_STREAM; the QR bitmap made in onCreate is not
                    // saved here.
                    File f = new File("/sdcard/AnTu/erweima/antu.png");
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_SEND);             
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                    startActivity(intent);      
		   }else {
		Toast.makeText(shared.this, "未安装微信", Toast.LENGTH_LONG).show();
		  }
	 }
		});
        
        xinlangImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
            if (checkAPP(shared.this,"com.sina.weibo")){
               Intent intent=new Intent(Intent.ACTION_SEND);
               ComponentName comp=new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
               intent.setComponent(comp);
               intent.setType("text/plain");
               // The subject is a fixed label, and the explicit-component intent is wrapped in a
               // chooser with a fixed title.
               intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
               intent.putExtra(Intent.EXTRA_TEXT, "安途租车，方便快捷，安全保障"+"http://wap.antu-rental.example/update/ERCAndroidPortal.apk"+
               " 注册请输入邀请码："+askcode);             //EXTRA_TEXT使用的是常量来设置告诉你的消息
               startActivity(Intent.createChooser(intent, "安途"));   //Intent.createChooser对话框选择方式。
		   }else {
		Toast.makeText(shared.this, "未安装新浪微博", Toast.LENGTH_LONG).show();
		  }
             }
		});
        
        otherImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
	               // With no component set, the chooser lists every installed app that accepts
	               // text/plain ACTION_SEND, so this button needs no installed-app check.
	               Intent intent=new Intent(Intent.ACTION_SEND);
	               intent.setType("text/plain");
	               intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
	               intent.putExtra(Intent.EXTRA_TEXT, "安途租车，方便快捷，安全保障"+"http://wap.antu-rental.example/update/ERCAndroidPortal.apk"+
	               "注册请输入邀请码："+askcode);             //EXTRA_TEXT使用的是常量来设置告诉你的消息
	               startActivity(Intent.createChooser(intent, "安途"));   //Intent.createChooser对话框选择方式。
			}
		});
        
	}
	 /**
	    * 检查某个ＡＰＰ是否安装 
	    * 
	    * @param context
	    * @param packageName
	    *            ＡＰＰ应用包名
	    * @return boolean yes/no
	    */
	   public  boolean checkAPP(Context context, String packageName) {
	      // Null or empty names return false without a lookup; otherwise getApplicationInfo either
	      // succeeds, which returns true, or throws NameNotFoundException, which is swallowed and
	      // ends in false. GET_UNINSTALLED_PACKAGES widens the lookup to packages uninstalled but
	      // still keeping their data.
	      if (packageName != null && !"".equals(packageName)) {
	         try {
	            context.getPackageManager().getApplicationInfo(packageName,
	                  PackageManager.GET_UNINSTALLED_PACKAGES);
	            return true;
	         } catch (PackageManager.NameNotFoundException e) {
	         }
	      }
	      return false;
	   }

}
