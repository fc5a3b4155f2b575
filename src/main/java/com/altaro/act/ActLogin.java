/*
 * Validates the login form and, when it passes, sends a GET request to the service on a background
 * thread. The two EditText fields are filled, and clicks reach onClick, through the xUtils
 * injection that BaseAct.onCreate runs with ViewUtils.inject on the layout named by ContentView.
 * onClick hands the login button to check. check either shows a toast for the first rule that
 * fails or starts task, whose doInBackground calls doNet.
 */
package com.altaro.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garlato.ercandroidportal.R;
import com.altaro.BaseAct;
import com.altaro.Config;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@ContentView(R.layout.act_login)
public class ActLogin extends BaseAct {
	@ViewInject(R.id.et_loing_mobile)
	private EditText mobile;
	@ViewInject(R.id.et_login_pwd)
	private EditText pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Three views are bound here, but only the login button has a case; the other two ids fall to
	 * default and do nothing.
	 */
	@OnClick({ R.id.v_login_reg, R.id.v_login_forgetpwd, R.id.btn_login_login })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login:
			check();
			break;
		default:
			break;
		}
	}

	/**
	 * Rules run in order and only the first failure is shown: both fields filled, then the mobile
	 * number matching the pattern, then a password of 6 to 16 characters inclusive. The pattern
	 * needs exactly 11 digits: a two-digit prefix from the listed 13, 14, 15 and 18 groups
	 * followed by eight digits. For example, a 5-character password shows the too-short message,
	 * while 16 characters passes and starts the task.
	 */
	private void check() {
		if (textIsEmpty(mobile) || textIsEmpty(pwd)) {
			Toast.makeText(this, "请填写完整！", Toast.LENGTH_SHORT).show();
		} else if (!mobile
				.getText()
				.toString()
				.matches(
						"^(13[0-9]|14[5|7]|15[0|1|2|3|5|6|7|8|9]|18[0|1|2|3|5|6|7|8|9])\\d{8}$")) {
			showToast("请输入正确的手机号");
		} else if (pwd.getText().toString().length() < 6) {
			showToast("亲，你的密码太短了");
		} else if (pwd.getText().toString().length() > 16) {
			showToast("亲，你的密码太长了");
		} else {
			new task().execute();
		}

	}

	/**
	 * Runs doNet in doInBackground so the blocking HTTP call stays off the main thread, where
	 * Android rejects network access.
	 */
	private class task extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			doNet();
			return null;
		}

	}

	/**
	 * Builds a GET on Config.Service plus the GetAccountDataJson path with JSON Accept and
	 * Content-type headers. It logs the status code under the sjz tag and, on 200, the entity's
	 * toString. Protocol and I/O errors are printed and swallowed, so the caller sees no failure.
	 */
	public void doNet() {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(Config.Service
				+ "/GetAccountDataJson");
		request.setHeader("User-Agent", "Mozilla/4.5");
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		HttpResponse response;
		try {
			response = httpclient.execute(request);
			int code = response.getStatusLine().getStatusCode();
			Log.d("sjz", code + "");
			if (code == 200) {
				Log.d("sjz", response.getEntity().toString());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void kSoap2() {
		String workspaceLocation = "http://203.0.113.10:9006/WcfService_AndroidHost/json";
		String function = "GetAccountDataJson";
		SoapObject request = new SoapObject(workspaceLocation, function);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.bodyOut = request;

		HttpTransportSE httpSE = new HttpTransportSE(
				"http://192.168.17.156:8080/axis2/services/SearchProductService?wsdl");
		try {
			httpSE.call(null, envelope);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		SoapObject object;
		try {
			object = (SoapObject) envelope.getResponse();
			if (object == null) {
				Log.d("sjz", "null");
			} else {
				Log.d("sjz", "Not null");
				
			}
		} catch (SoapFault e) {
			e.printStackTrace();
		}

	}
}
