/*
 * Shows a brand picker dialog and reports the choice to the BrandDialogCallBack passed to the
 * constructor. onCreate inflates the layout and sends all nine brand views to onClick. onClick
 * records a brand name, dismisses the dialog, and then calls doSomeForBrand with flag and name.
 */
package com.altaro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.garlato.ercandroidportal.R;

public class FindByBrandDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Must be non-null, since every click calls it without a check.
	 */
	private BrandDialogCallBack callback;

	public FindByBrandDialog(Context context, int theme,
			BrandDialogCallBack callback) {
		super(context, theme);
		this.callback = callback;
	}

	public FindByBrandDialog(Context context, BrandDialogCallBack callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_by_brand);

		button1 = findViewById(R.id.find_by_brand_dialog_all);
		button2 = findViewById(R.id.find_by_brand_dialog_Volkswagen);
		button3 = findViewById(R.id.find_by_brand_dialog_hmc);
		button4 = findViewById(R.id.find_by_brand_dialog_TOYOTA);
		button5 = findViewById(R.id.find_by_brand_dialog_Honda);
		button6 = findViewById(R.id.find_by_brand_dialog_bmw);
		button7 = findViewById(R.id.find_by_brand_dialog_Benz);
		button8 = findViewById(R.id.find_by_brand_dialog_Audi);
		button9 = findViewById(R.id.find_by_brand_dialog_nissan);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
	}

	private View button1, button2, button3, button4, button5, button6, button7,
			button8, button9;
	/**
	 * name and flag live as long as the dialog, so each click starts from the values left by
	 * earlier ones.
	 */
	private String name = "";
	/**
	 * Starts at 1, and only the all button changes it, to 0; brand buttons leave it as it is.
	 */
	private int flag = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The all choice clears name and sets flag to 0, so the callback receives (0, "").
		case R.id.find_by_brand_dialog_all:
			flag = 0;
			name = "";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_Volkswagen:
			name = "大众";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_hmc:
			name = "现代";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_TOYOTA:
			name = "丰田";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_Honda:
			name = "本田";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_bmw:
			name = "宝马";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_Benz:
			name = "奔驰";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_Audi:
			name = "奥迪";
			dismiss();
			break;
		case R.id.find_by_brand_dialog_nissan:
			name = "日产";
			dismiss();
			break;

		default:
			break;
		}
		// Runs after the switch for every click, including ids that reach default, and after
		// dismiss has been requested. On a new dialog, picking the BMW view reports flag 1 with
		// that brand's name.
		callback.doSomeForBrand(flag, name);
	}

	public interface BrandDialogCallBack {
		void doSomeForBrand(int flag, String brand);
	}

}
