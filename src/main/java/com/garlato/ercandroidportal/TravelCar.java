/*
 * Shows a bundled HTML page in a WebView and passes the selected travel city as a query parameter
 * encoded by chineseToUnicode. The WebView keeps all link navigation inside itself, its default
 * zoom follows the screen density, and a progress bar tracks page loading. An image button opens
 * yudingzuche5.
 */
package com.garlato.ercandroidportal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.altaro.BaseAct;

@SuppressLint("SetJavaScriptEnabled")
public class TravelCar extends BaseAct {
	WebView web;
	ImageView iv;
	int flags = 0;
	final Activity context = this;
	ProgressBar progressBar;

	/**
	 * Back always steps back in the WebView history and never closes the activity through this
	 * path.
	 */
	@Override
	public void onBackPressed() {
		web.goBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);
		Intent intent = getIntent();
		flags = intent.getFlags();
		web = (WebView) findViewById(R.id.jiuyiweb);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		iv = (ImageView) findViewById(R.id.gotomain);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TravelCar.this, yudingzuche5.class));
			}
		});
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setJavaScriptEnabled(true);
		// The initial scale is given in percent, so pages start at 39%.
		web.setInitialScale(39);
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web.setWebViewClient(new HelloWebViewClient());
		WebSettings settings = web.getSettings();
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		DisplayMetrics mDisplayMetrics = getResources()
				.getDisplayMetrics();
		int screenDensity = mDisplayMetrics.densityDpi;
		WebSettings.ZoomDensity mDensity = WebSettings.ZoomDensity.MEDIUM;
		// Low density maps to CLOSE, medium to MEDIUM and high to FAR; any other density keeps the
		// MEDIUM default.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			mDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			mDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			mDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		web.getSettings().setDefaultZoom(mDensity);
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
			}
		});
		// yudingzuche5.travalcity is read as another screen left it, and a null value would fail
		// inside chineseToUnicode.
		web.loadUrl("file:///android_asset/ly.html?city="
				+ chineseToUnicode(yudingzuche5.travalcity));

	}

	/**
	 * Encodes each UTF-16 char as %u followed by its code in lowercase hex without zero padding.
	 * For example, "A" (0x41) becomes %u41 and "Ab" becomes %u41%u62. An empty string gives an
	 * empty result.
	 */
	public static String chineseToUnicode(String str) {
		String result = "";
		for (int i = 0; i < str.length(); i++) {
			int chr1 = str.charAt(i);
			result += "%u" + Integer.toHexString(chr1);
		}
		return result;
	}

	/**
	 * Loading every requested URL in the same view and returning true keeps navigation inside the
	 * WebView instead of handing it to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
