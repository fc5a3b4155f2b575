/*
 * Shows a full-screen WebView of the car-list page, keeps every link inside it, and updates a
 * progress bar as pages load. The intent's flags value chooses which booking activity
 * (yudingzuche, yudingzuche2 or yudingzuche3) the gotoMain image opens. Back steps through the
 * WebView's history and closes the activity only when no earlier page remains.
 */
package com.garlato.ercandroidportal;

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

public class JiuYiweb extends BaseAct {
	WebView web;
	ProgressBar progressBar = null;
	// 跳转标记
	int flag = 0;

	// 返回键返回上一页，没有上一页时关闭本页
	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 增加Activity到容器中
		myapplication.getInstance().addActivity(this);
		// Must run before the findViewById below, because myweb is what sets the content view that
		// contains gotoMain.
		myweb("http://client.rental.example/DayRent/CarList.aspx");
		ImageView img = (ImageView) findViewById(R.id.gotoMain);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (flag) {
				case 1:
					Intent intent = new Intent(JiuYiweb.this, yudingzuche.class);
					startActivity(intent);
					break;
				case 2:
					Intent intent2 = new Intent(JiuYiweb.this,
							yudingzuche2.class);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(JiuYiweb.this,
							yudingzuche3.class);
					startActivity(intent3);
					break;
				}

			}
		});
	}

	public void myweb(String url) {
		// requestWindowFeature has to come before setContentView, so myweb can only be called
		// once, and only during onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_layout);
		// 获取标记
		Intent intent = getIntent();
		// Read from the intent's flags rather than from an extra, so the caller must set the flags
		// to 1, 2 or 3.
		flag = intent.getFlags();
		web = (WebView) findViewById(R.id.jiuyiweb);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);// 网页加载进度条
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new HelloWebViewClient());
		web.getSettings().setSupportZoom(true); // 支持缩放
		web.setInitialScale(39); // 初始缩放比例
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
		web.getSettings().setUseWideViewPort(true); // 支持viewport
		web.getSettings().setLoadWithOverviewMode(true); // 以概览模式加载页面
		web.getSettings().setJavaScriptEnabled(true);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		WebSettings.ZoomDensity mZoomDensity = WebSettings.ZoomDensity.MEDIUM;
		// Low density maps to CLOSE and high density to FAR; medium and every other density keep
		// MEDIUM.
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			mZoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			mZoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			mZoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		web.getSettings().setDefaultZoom(mZoomDensity);
		web.setWebChromeClient(new WebChromeClient() {// 设置chromeClient，实现网页加载进度条

					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// newProgress runs from 0 to 100 and drives the bar directly.
						progressBar.setProgress(newProgress);
					}

				});
		web.loadUrl(url);// 加载url
	}

	/**
	 * Loads every clicked URL in the same WebView and returns true, so no link is handed to
	 * another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
