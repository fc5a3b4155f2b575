/*
 * Checks for a newer app version. In the background it records the installed version in
 * UpdateActivity's static fields and fetches the server's version through UpdateBLL. Back on the
 * UI thread it copies the server's details into the same fields and opens UpdateActivity when the
 * server's version code is higher. An optional progress dialog covers the check.
 */
package com.altaro.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * 异步方式获得最新版本号
 */
public class GetNewVersionAsnycTask extends AsyncTask<Integer, Integer, BusinessResult> {

	/**
	 * 显示进度条
	 */
	private Boolean isShowProgressBar = null;

	/**
	 * 调用窗体
	 */
	private Activity activity = null;

	/**
	 * 进度条对话框
	 */
	private ProgressDialog dlg = null;

	// ---------------------------------------------
	// 构造方法
	// ---------------------------------------------

	public GetNewVersionAsnycTask(Boolean isShowProgressBar, Activity activity) {
		this.isShowProgressBar = isShowProgressBar;
		this.activity = activity;
	}

	// ---------------------------------------------
	// 重写父类的三个方法
	// ---------------------------------------------

	protected void onPreExecute() {
		// The Boolean flag is unboxed here and in onPostExecute, so it must not be null.
		if (isShowProgressBar) {
			dlg = ProgressDialog.show(activity, "检查更新", "正在查找新版本...");
		}
		super.onPreExecute();
	}

	protected BusinessResult doInBackground(Integer... params) {
		try {
			/* 获取手机当前版本信息 */
			PackageInfo pkg;
			pkg = activity.getPackageManager().getPackageInfo(
					activity.getApplication().getPackageName(), 0);
			UpdateActivity.localVersionCode = pkg.versionCode;
			UpdateActivity.localVersionName = pkg.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		/* 从服务器获取最新版本信息 */
		return UpdateBLL.getNewVersion();
	}

	protected void onPostExecute(BusinessResult result) {
		if (isShowProgressBar) {
			// dlg is only created when the flag is true, which is why dismissal is guarded by the
			// same test.
			dlg.dismiss();
		}

		// CommonCheck has already shown a toast for network, JSON and 9999 failures; only a
		// passing result reaches the switch.
		if (result.CommonCheck(activity)) {
			switch (result.getRepCode()) {
			case 1000:
				
				VersionInfo versioninfo = (VersionInfo) result.getObj();
				UpdateActivity.newAppName = versioninfo.getAppName();
				UpdateActivity.newApkName = versioninfo.getApkName();
				UpdateActivity.newVerCode = versioninfo.getVerCode();
				UpdateActivity.newVerName = versioninfo.getVerName();
				/* 判断是否需要升级 */
				if (UpdateActivity.localVersionCode < UpdateActivity.newVerCode) {
					activity.startActivity(new Intent(activity, UpdateActivity.class));
				}
				break;
			default:
				Toast.makeText(activity, "查找版本时出错",
						Toast.LENGTH_LONG).show();
				break;
			}

			super.onPostExecute(result);
		}

	}

}
