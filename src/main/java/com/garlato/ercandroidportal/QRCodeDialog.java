/*
 * A dialog that shows a 300-pixel QR code for a fixed app download address and dismisses itself
 * when the code image is tapped.
 */
package com.garlato.ercandroidportal;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qrcode.CreateQRCode;

public class QRCodeDialog extends AlertDialog {
	ImageView image;
	Bitmap code;
	protected QRCodeDialog(Context context) {
		super(context);
	}

	protected QRCodeDialog(Context context, int theme) {
		super(context, theme);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		image = (ImageView) findViewById(R.id.qrcode_image);
		try {
			code = CreateQRCode.createQRCode(
					"http://wap.rental.example/update/ERCAndroidPortal.apk", 300);
		} catch (Exception e) {
			// If creation fails, code stays null and the ImageView is given a null bitmap, which
			// leaves it empty.
			e.printStackTrace();
		}
		image.setImageBitmap(code);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QRCodeDialog.this.dismiss();
			}
		});
	}


}
