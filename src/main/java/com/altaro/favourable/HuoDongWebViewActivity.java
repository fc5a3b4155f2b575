/*
 * Shows one web page, whose address comes from the "url" Intent extra, inside a WebView. onCreate
 * registers the activity with the application instance and then calls myweb. myweb sets the
 * layout, configures zoom, JavaScript and caching, ties the progress bar to page loading, and
 * loads the page. The back key moves back through the page history and does not call super, so the
 * activity is closed through the gotoMain image.
 */
package com.altaro.favourable;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.altaro.BaseAct;
import com.garlato.ercandroidportal.R;
import com.garlato.ercandroidportal.myapplication;

public class HuoDongWebViewActivity extends BaseAct {
	String url = "";
	WebView web;
	ProgressBar progressBar;

	@Override
	public void onBackPressed() {
		// Because super is not called, this never finishes the activity; when there is no history
		// to go back to, it has no effect.
		web.goBack();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myapplication.getInstance().addActivity(this);
		// myweb sets the content view, so findViewById for gotoMain only works after this call.
		myweb();

		ImageView img = (ImageView) findViewById(R.id.gotoMain);
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void myweb() {
		// The feature request has to come before setContentView, which is why myweb performs both
		// steps in this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.webview_layout);
		// The address is read once here, at creation.
		url = getIntent().getStringExtra("url");
		web = (WebView) this.findViewById(R.id.jiuyiweb);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new HelloWebViewClient());
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.setInitialScale(39);
		web.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// Wide viewport together with overview mode lays the page out at its full width and then
		// fits it to the screen.
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);

		web.getSettings().setJavaScriptEnabled(true);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		WebSettings.ZoomDensity zoomDensity = ZoomDensity.MEDIUM;

		// Chooses the default zoom from the screen density: low gives CLOSE, medium gives MEDIUM
		// and high gives FAR. Any other density, for example 320 dpi, falls to default and keeps
		// the MEDIUM value set above.
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;

		default:
			break;
		}

		web.getSettings().setDefaultZoom(zoomDensity);

		// Each progress report, from 0 to 100, is copied straight onto the progress bar.
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}
		});
		web.loadUrl(url);

	}

	/**
	 * Loads every clicked link in this same WebView. Returning true tells the WebView the
	 * navigation has been handled.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
