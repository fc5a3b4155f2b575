package com.altaro;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseAct extends Activity {
	/**
	 * Every BaseAct adds itself here in onCreate. back, actFinishThis and onDestroy remove it
	 * again, so only activities not yet destroyed stay listed.
	 */
	public static List<Activity> acts = new ArrayList<Activity>();
	protected boolean isNet;// 程序是否连接网络
	protected Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acts.add(this);
		// Must run before any content view is set, so it comes before ViewUtils.inject, which can
		// set the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		ViewUtils.inject(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		acts.remove(this);
	}

	/** 返回本activity */
	public void back(View v) {
		// Only a listed activity is finished, so a second call does nothing.
		if (acts.contains(this)) {
			acts.remove(this);
			finish();
		}
	}

	public void actFinishThis() {
		if (acts.contains(this)) {
			acts.remove(this);
			finish();
		}
	}

	/** 检查TextView/EditText是否为空 */
	protected static boolean textIsEmpty(TextView t) {
		return TextUtils.isEmpty(t.getText());
	}

	/** 显示Toast */
	protected void showToast(String text) {
		// One Toast is reused, so a new message replaces the one showing instead of queuing behind
		// it.
		if (toast != null) {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

}
