/*
 * Shows a four-button dialog and reports the pressed button to the MoneyDialogCallBack given to
 * the constructor, as a number from 1 to 4. onCreate binds the buttons to onClick, which calls
 * doMoneyDialogCallBack before dismissing.
 */
package com.altaro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garlato.ercandroidportal.R;

public class FindByMoneyDialog extends AlertDialog implements View.OnClickListener {

	/**
	 * Must be non-null before any button is pressed, since onClick calls it without a check.
	 */
	private MoneyDialogCallBack callback;

	public FindByMoneyDialog(Context context, MoneyDialogCallBack callback) {
		super(context);
		this.callback = callback;
	}

	public FindByMoneyDialog(Context context, int theme,
			MoneyDialogCallBack callback) {
		super(context, theme);
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_by_money);
		button1 = (Button) findViewById(R.id.find_by_money_dialog_1);
		button2 = (Button) findViewById(R.id.find_by_money_dialog_2);
		button3 = (Button) findViewById(R.id.find_by_money_dialog_3);
		button4 = (Button) findViewById(R.id.find_by_money_dialog_4);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);

	}

	private Button button1, button2, button3, button4;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Each button maps to its position, so the third reports 3; the callback runs first, then
		// the dialog closes.
		case R.id.find_by_money_dialog_1:
			callback.doMoneyDialogCallBack(1);
			dismiss();
			break;
		case R.id.find_by_money_dialog_2:
			callback.doMoneyDialogCallBack(2);
			dismiss();
			break;
		case R.id.find_by_money_dialog_3:
			callback.doMoneyDialogCallBack(3);
			dismiss();
			break;
		case R.id.find_by_money_dialog_4:
			callback.doMoneyDialogCallBack(4);
			dismiss();
			break;

		// Unknown ids neither call back nor dismiss.
		default:
			break;
		}
	}

	public interface MoneyDialogCallBack {
		void doMoneyDialogCallBack(int moneyForDialog);
	}

}
